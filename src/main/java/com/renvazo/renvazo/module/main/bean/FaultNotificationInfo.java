/*
 * Plain serializable record of one fault alert: device id, error code, its id and a time, all kept
 * as Strings with unchecked getters and setters, so any field stays null until it is set.
 */
package com.renvazo.renvazo.module.main.bean;

import java.io.Serializable;

/**
 * A robot fault alert that was shown, kept so the same fault is not shown twice.
 */
public class FaultNotificationInfo implements Serializable {
    private String deviceId;
    private String errorCode;
    private String errorCodeId;
    /**
     * The time is stored as the text it was given; nothing here parses or orders it.
     */
    private String time;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCodeId() {
        return errorCodeId;
    }

    public void setErrorCodeId(String errorCodeId) {
        this.errorCodeId = errorCodeId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
