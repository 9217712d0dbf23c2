/*
 * Serializable bean that carries robot status, push notes and the detail of one cleaning record in
 * one flat set of fields, every value held as text. It has only getters and setters and never
 * parses or checks anything, so callers convert numbers, decode map and track, and read extParam
 * themselves. getRobotClearRecordInfo in DeviceInforApi hands one back for a single record.
 */
package com.renvazo.renvazo.module.deviceinfor.bean;

import java.io.Serializable;

/**
 * Robot status, push note and cleaning-record detail (all text; map and track are Base64).
 */
public class MapDetailInfo implements Serializable {
    private String noteCmd;
    private String pushMsg;
    private String pushType;
    /**
     * Same id as CleanRecord.clearId, and the key that getRobotClearRecordInfo takes.
     */
    private String clearId;
    private String errRecordId;
    private String errorCode;
    private String noticeInApp;
    private String shopUrl;
    private String materialId;
    private String deviceIp;
    /**
     * Port kept as text; parse it to int before use, and allow for null when the answer carries
     * none.
     */
    private String devicePort;
    private String firmwareVer;
    private String updateModule;
    private String updateMode;
    private String updatePro;
    private String workState;
    private String workMode;
    /**
     * Battery level as text; parse it before comparing, since "9" sorts after "10" as a string.
     */
    private String battery;
    private String fan;
    private String waterTank;
    private String clearComponent;
    private String clearModule;
    /**
     * Area in m2, with clearTime below in seconds, as in CleanRecord.
     */
    private String clearArea;
    private String clearTime;
    /**
     * Raw extParam text, which ExtParam holds once it is parsed into fan and water level; this
     * class does not parse it.
     */
    private String extParam;
    private String chargerPos;
    /**
     * Base64 text; decode it into bytes before drawing, and allow for null on answers without a
     * map.
     */
    private String map;
    /**
     * Base64 like map but decoded on its own; the two fields have separate setters and may be
     * filled independently.
     */
    private String track;

    public String getNoteCmd() {
        return noteCmd;
    }

    public void setNoteCmd(String noteCmd) {
        this.noteCmd = noteCmd;
    }

    public String getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(String pushMsg) {
        this.pushMsg = pushMsg;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getClearId() {
        return clearId;
    }

    public void setClearId(String clearId) {
        this.clearId = clearId;
    }

    public String getErrRecordId() {
        return errRecordId;
    }

    public void setErrRecordId(String errRecordId) {
        this.errRecordId = errRecordId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getNoticeInApp() {
        return noticeInApp;
    }

    public void setNoticeInApp(String noticeInApp) {
        this.noticeInApp = noticeInApp;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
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

    public String getFirmwareVer() {
        return firmwareVer;
    }

    public void setFirmwareVer(String firmwareVer) {
        this.firmwareVer = firmwareVer;
    }

    public String getUpdateModule() {
        return updateModule;
    }

    public void setUpdateModule(String updateModule) {
        this.updateModule = updateModule;
    }

    public String getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(String updateMode) {
        this.updateMode = updateMode;
    }

    public String getUpdatePro() {
        return updatePro;
    }

    public void setUpdatePro(String updatePro) {
        this.updatePro = updatePro;
    }

    public String getWorkState() {
        return workState;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }

    public String getWorkMode() {
        return workMode;
    }

    public void setWorkMode(String workMode) {
        this.workMode = workMode;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getFan() {
        return fan;
    }

    public void setFan(String fan) {
        this.fan = fan;
    }

    public String getWaterTank() {
        return waterTank;
    }

    public void setWaterTank(String waterTank) {
        this.waterTank = waterTank;
    }

    public String getClearComponent() {
        return clearComponent;
    }

    public void setClearComponent(String clearComponent) {
        this.clearComponent = clearComponent;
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

    public String getExtParam() {
        return extParam;
    }

    public void setExtParam(String extParam) {
        this.extParam = extParam;
    }

    public String getChargerPos() {
        return chargerPos;
    }

    public void setChargerPos(String chargerPos) {
        this.chargerPos = chargerPos;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getTrack() {
        return track;
    }

    /**
     * Stored as given with no copy or check, so passing null clears the track.
     */
    public void setTrack(String track) {
        this.track = track;
    }
}
