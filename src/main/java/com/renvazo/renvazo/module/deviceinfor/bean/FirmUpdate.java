package com.renvazo.renvazo.module.deviceinfor.bean;

import java.io.Serializable;

/**
 * The robot a firmware update is for: its LAN ip and whether it has a laser or camera module.
 */
public class FirmUpdate implements Serializable {
    private String ip;
    private boolean laserOrCamera;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isLaserOrCamera() {
        return laserOrCamera;
    }

    public void setLaserOrCamera(boolean laserOrCamera) {
        this.laserOrCamera = laserOrCamera;
    }
}
