/*
 * Holds the network settings returned by the robot network request as seven plain fields with
 * getters and setters. It is Serializable, so it can be placed in an Intent or Bundle.
 */
package com.renvazo.renvazo.module.adddevice.bean;

import java.io.Serializable;

public class RobotNetwork implements Serializable {
    private String smartLink;
    private String softAp;
    private String softApWiFiPwd;
    /**
     * This is the only numeric field, so a new instance starts with 0 here and null in every
     * string field.
     */
    private int noiseLink;
    private String softApWiFiSSID;
    private String wifiSSid;
    private String wifiFrequency;

    public String getSmartLink() {
        return smartLink;
    }

    public void setSmartLink(String smartLink) {
        this.smartLink = smartLink;
    }

    public String getSoftAp() {
        return softAp;
    }

    public void setSoftAp(String softAp) {
        this.softAp = softAp;
    }

    public String getSoftApWiFiPwd() {
        return softApWiFiPwd;
    }

    public void setSoftApWiFiPwd(String softApWiFiPwd) {
        this.softApWiFiPwd = softApWiFiPwd;
    }

    public int getNoiseLink() {
        return noiseLink;
    }

    public void setNoiseLink(int noiseLink) {
        this.noiseLink = noiseLink;
    }

    public String getSoftApWiFiSSID() {
        return softApWiFiSSID;
    }

    public void setSoftApWiFiSSID(String softApWiFiSSID) {
        this.softApWiFiSSID = softApWiFiSSID;
    }

    public String getWifiSSid() {
        return wifiSSid;
    }

    public void setWifiSSid(String wifiSSid) {
        this.wifiSSid = wifiSSid;
    }

    public String getWifiFrequency() {
        return wifiFrequency;
    }

    public void setWifiFrequency(String wifiFrequency) {
        this.wifiFrequency = wifiFrequency;
    }

    /**
     * The output shows five of the seven fields; wifiSSid and wifiFrequency are left out, so logs
     * of this object never show them.
     */
    @Override
    public String toString() {
        return "RobotNetwork{" +
                "smartLink='" + smartLink + '\'' +
                ", softAp='" + softAp + '\'' +
                ", softApWiFiPwd='" + softApWiFiPwd + '\'' +
                ", noiseLink=" + noiseLink +
                ", softApWiFiSSID='" + softApWiFiSSID + '\'' +
                '}';
    }
}
