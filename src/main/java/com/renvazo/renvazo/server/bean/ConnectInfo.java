/*
 * Holds the pairing inputs in a mutable Serializable object. The constructor fills in the home
 * network and the model; robotId, bin and camera are set afterwards and stay null or false until
 * then.
 */
package com.renvazo.renvazo.server.bean;

import java.io.Serializable;

/**
 * What pairing needs: the home Wi-Fi (apSsid, apBssid, apPassword), the robot model and id,
 * whether it is a re-bind (bin) and the camera setting of the model.
 */
public class ConnectInfo implements Serializable {
    /**
     * Values are stored exactly as passed, with no checking or trimming, so null or empty values
     * reach whoever reads them.
     */
    private String apSsid;
    private String apBssid;
    private String apPassword;
    private String robotModel;
    private String robotId;
    /**
     * Defaults to false, so a pairing counts as a first bind unless the caller sets this.
     */
    private boolean bin;
    private String camera;

    /**
     * robotId, bin and camera are not parameters here; set them with their setters before the
     * object is passed to a ConnectClient.
     */
    public ConnectInfo(String apSsid, String apBssid, String apPassword, String robotModel) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword;
        this.robotModel = robotModel;
    }

    public String getApSsid() {
        return apSsid;
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }

    public String getApBssid() {
        return apBssid;
    }

    public void setApBssid(String apBssid) {
        this.apBssid = apBssid;
    }

    public String getApPassword() {
        return apPassword;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public String getRobotModel() {
        return robotModel;
    }

    public void setRobotModel(String robotModel) {
        this.robotModel = robotModel;
    }

    public String getRobotId() {
        return robotId;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public boolean isBin() {
        return bin;
    }

    public void setBin(boolean bin) {
        this.bin = bin;
    }

    public String getCamera() {
        return camera;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }
}
