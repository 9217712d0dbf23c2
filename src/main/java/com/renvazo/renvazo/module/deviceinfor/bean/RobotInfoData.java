/*
 * Holds one entry of the user's robot list as flat text fields: device identity and address, the
 * model's id, name, model and image, bind state, battery and work state. Unlike RobotInfo, it
 * carries the model fields directly instead of in a nested Robot, and it keeps firmware versions
 * as unparsed JSON in robotVers. Every value is a string and may be null.
 */
package com.renvazo.renvazo.module.deviceinfor.bean;

import java.io.Serializable;

/**
 * A robot in the user's robot list. robotVers is JSON text of FirmwareVer.
 */
public class RobotInfoData implements Serializable {
    private String deviceId;
    private String deviceName;
    private String robotId;
    private String robotName;
    private String robotModel;
    private String robotImg;
    private String deviceIp;
    private String devicePort;
    private String authCode;
    /**
     * Stays raw text; a null or empty value must be checked before it is parsed into FirmwareVer.
     */
    private String robotVers;
    /**
     * Bind state as text, so it should be compared as a string with the literal first, since it
     * may be null.
     */
    private String isBind;
    /**
     * Battery and work state hold the same kind of text as the fields of RobotInfo with these
     * names.
     */
    private String battery;
    private String workState;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRobotId() {
        return robotId;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public String getRobotModel() {
        return robotModel;
    }

    public void setRobotModel(String robotModel) {
        this.robotModel = robotModel;
    }

    public String getRobotImg() {
        return robotImg;
    }

    public void setRobotImg(String robotImg) {
        this.robotImg = robotImg;
    }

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

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getRobotVers() {
        return robotVers;
    }

    public void setRobotVers(String robotVers) {
        this.robotVers = robotVers;
    }

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getWorkState() {
        return workState;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }
}
