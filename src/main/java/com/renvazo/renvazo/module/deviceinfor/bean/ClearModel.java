package com.renvazo.renvazo.module.deviceinfor.bean;

import java.io.Serializable;

/**
 * A cleaning mode a robot model offers: sign ("clearModel_1" ..) and display name.
 */
public class ClearModel implements Serializable {
    private String clearSign;
    private String clearName;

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
