package com.renvazo.renvazo.module.adddevice.bean;

/**
 * Who asks a robot for its state over IM: app key, robot auth code, deviceId and type.
 */
public class ImMapBean {
    private String appKey;
    private String authCode;
    private String deviceId;
    private String deviceType;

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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
