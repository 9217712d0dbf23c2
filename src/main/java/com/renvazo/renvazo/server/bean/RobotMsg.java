package com.renvazo.renvazo.server.bean;

import java.io.Serializable;

/**
 * What the robot answers when it is handed the home Wi-Fi (deviceId, appKey, authCode,
 * errorCode, deviceType), plus what the app adds while pairing (version from UDP, uid,
 * desPassWord). Stored with fastjson and passed in Intents.
 */
public class RobotMsg implements Serializable {
    private String deviceId;
    private String appKey;
    private String authCode;
    private String errorCode;
    private String deviceType;
    private String uid;
    private String desPassWord;
    private String version;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDesPassWord() {
        return desPassWord;
    }

    public void setDesPassWord(String desPassWord) {
        this.desPassWord = desPassWord;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
