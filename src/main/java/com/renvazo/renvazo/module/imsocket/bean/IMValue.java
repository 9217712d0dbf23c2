/*
 * A plain data holder that a JSON library fills by matching keys to field names, so each field
 * name is the wire key and renaming one breaks parsing. Every field is a String, so numeric
 * readings such as battery stay text until the reader converts them.
 */
package com.renvazo.renvazo.module.imsocket.bean;

/**
 * The value of a robot push (ImMessage&lt;String&gt; value, parsed with Gson or fastjson):
 * noteCmd says what it is ("102" status, "101" progress, "100" fault, "103" reset).
 */
public class IMValue {
    /**
     * Read first by whoever handles a push, because it decides which of the other fields that push
     * carries; keys absent from the JSON leave their fields null.
     */
    private String noteCmd;
    private String workState;
    private String battery;
    private String fan;
    private String waterTank;
    private String workMode;
    /**
     * The clear* fields are Strings as well, so any number or time in them has to be parsed where
     * it is used.
     */
    private String clearComponent;
    private String clearArea;
    private String clearTime;

    public String getNoteCmd() {
        return noteCmd;
    }

    public void setNoteCmd(String noteCmd) {
        this.noteCmd = noteCmd;
    }

    public String getWorkState() {
        return workState;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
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

    public String getWorkMode() {
        return workMode;
    }

    public void setWorkMode(String workMode) {
        this.workMode = workMode;
    }

    public String getClearComponent() {
        return clearComponent;
    }

    public void setClearComponent(String clearComponent) {
        this.clearComponent = clearComponent;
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
}
