/*
 * Serializable row of the cleaning-record list. All values are kept as text and passed through
 * plain getters and setters without conversion.
 */
package com.renvazo.renvazo.module.deviceinfor.bean;

import java.io.Serializable;

/**
 * One cleaning record of a robot: clearTime in seconds, clearArea in m2, startTime in ms.
 */
public class CleanRecord implements Serializable {
    /**
     * Key for fetching the detail of this one record or deleting it through DeviceInforApi.
     */
    private String clearId;
    private String deviceId;
    private String clearModule;
    private String clearArea;
    /**
     * In seconds, so "90" is one minute thirty; convert it before showing minutes.
     */
    private String clearTime;
    /**
     * Milliseconds as text; parse it before any date arithmetic.
     */
    private String startTime;

    public String getClearId() {
        return clearId;
    }

    public void setClearId(String clearId) {
        this.clearId = clearId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClearModule() {
        return clearModule;
    }

    public void setClearModule(String clearModule) {
        this.clearModule = clearModule;
    }

    public String getClearArea() {
        return clearArea;
    }

    public void setClearArea(String clearArea) {
        this.clearArea = clearArea;
    }

    public String getClearTime() {
        return clearTime;
    }

    public void setClearTime(String clearTime) {
        this.clearTime = clearTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
