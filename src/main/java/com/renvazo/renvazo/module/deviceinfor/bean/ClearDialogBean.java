/*
 * Plain, non-serializable holder for one row of the mode chooser; the setters only store values.
 */
package com.renvazo.renvazo.module.deviceinfor.bean;

/**
 * A row of the cleaning-mode chooser: grey and blue icon, mode sign and name.
 */
public class ClearDialogBean {
    private int image;
    /**
     * Icon shown when the row is chosen; image is shown otherwise.
     */
    private int imageSelect;
    /**
     * Same kind of sign as ClearModel.clearSign, such as "clearModel_1", and ties the row to a
     * mode.
     */
    private String clearSign;
    private String clearName;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getImageSelect() {
        return imageSelect;
    }

    public void setImageSelect(int imageSelect) {
        this.imageSelect = imageSelect;
    }

    public String getClearSign() {
        return clearSign;
    }

    public void setClearSign(String clearSign) {
        this.clearSign = clearSign;
    }

    public String getClearName() {
        return clearName;
    }

    public void setClearName(String clearName) {
        this.clearName = clearName;
    }
}
