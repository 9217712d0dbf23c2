/*
 * A plain holder for one consumable. The times are Strings, so any arithmetic or progress display
 * must parse them first. The class never derives one time from another.
 */
package com.renvazo.renvazo.module.login.bean;

import java.io.Serializable;

/**
 * A consumable of a robot (filter, brush, ...) with its used and total time in hours.
 */
public class Material implements Serializable {
    private String materialId;
    private String materialName;
    private String materialImg;
    /**
     * This is text in hours, for example "30". Parse it before comparing, because "100" sorts
     * before "30" as a string.
     */
    private String usedTime;
    private String totalTime;
    /**
     * This is stored as given, not computed from the other two times. A totalTime of "100" and a
     * usedTime of "30" would suggest 70, but nothing here enforces that.
     */
    private String remainTime;
    /**
     * This is stored without any check on its format.
     */
    private String shopUrl;

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getMaterialImg() {
        return materialImg;
    }

    public void setMaterialImg(String materialImg) {
        this.materialImg = materialImg;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }
}
