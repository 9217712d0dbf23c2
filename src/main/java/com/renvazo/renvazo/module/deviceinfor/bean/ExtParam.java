package com.renvazo.renvazo.module.deviceinfor.bean;

import java.io.Serializable;

/**
 * Extra settings of a cleaning record (fan and water level), parsed from its extParam text.
 */
public class ExtParam implements Serializable {
    private String fan;
    private String waterTank;

    public String getFan() {
        return fan;
    }

    public void setFan(String fan) {
        this.fan = fan;
    }

    public String getWaterTank() {
        return waterTank;
    }

    public void setWaterTank(String waterTank) {
        this.waterTank = waterTank;
    }
}
