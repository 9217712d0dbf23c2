/*
 * A holder for two version strings, with no parsing or comparison of its own; both are null until
 * set.
 */
package com.renvazo.renvazo.module.login.bean;

import java.io.Serializable;

/**
 * Firmware versions of a robot's modules, parsed from RobotInfoData.robotVers.
 */
public class FirmwareVer implements Serializable {
    private String wifi;
    private String mcu;

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getMcu() {
        return mcu;
    }

    public void setMcu(String mcu) {
        this.mcu = mcu;
    }
}
