package com.renvazo.renvazo.module.common.bean;

/**
 * A robot's LAN address (ip and port) as last reported; stored as JSON per deviceId.
 */
public class DeviceInfo {
    private String deviceIp;
    private String devicePort;

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getDevicePort() {
        return devicePort;
    }

    public void setDevicePort(String devicePort) {
        this.devicePort = devicePort;
    }
}
