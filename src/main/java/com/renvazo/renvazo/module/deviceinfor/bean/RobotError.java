/*
 * Holds one fault record of a robot as plain text fields with getters and setters, so a JSON
 * parser can fill it and it can be passed on as a Serializable object.
 */
package com.renvazo.renvazo.module.deviceinfor.bean;

import java.io.Serializable;

/**
 * A fault a robot reported: its record id, code, text and time (ms).
 */
public class RobotError implements Serializable {
    private String errRecordId;
    /**
     * Ties the record to the device that reported it.
     */
    private String deviceId;
    private String errorCode;
    private String errorMsg;
    /**
     * Held as text, so a reader must parse it before using it as milliseconds; it may be null when
     * the data lacks it.
     */
    private String createTime;

    public String getErrRecordId() {
        return errRecordId;
    }

    public void setErrRecordId(String errRecordId) {
        this.errRecordId = errRecordId;
    }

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

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
