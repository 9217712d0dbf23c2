/*
 * Serializable holder for one cleaning schedule. Every value is kept as text, with plain getters
 * and setters and no check of format or range.
 */
package com.renvazo.renvazo.module.deviceinfor.bean;

import java.io.Serializable;

/**
 * A scheduled cleaning of a robot: start time "HH:mm", repeat days ("0"=Sunday .. "6", comma list),
 * mode, fan, water and whether it is on ("1").
 */
public class AppointmentTime implements Serializable {
    private String deviceId;
    /**
     * Two-digit "HH:mm" form, for example "07:30", so a plain string comparison orders such times
     * correctly.
     */
    private String setTime;
    /**
     * Example: "1,3,5" runs on Monday, Wednesday and Friday; split on commas to read the days.
     */
    private String week;
    private String mode;
    private String fan;
    private String waterTank;
    /**
     * Text, not boolean: test it against "1" with equals instead of parsing it.
     */
    private String isOpen;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSetTime() {
        return setTime;
    }

    public void setSetTime(String setTime) {
        this.setTime = setTime;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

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

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }
}
