/*
 * Request value that Gson serializes by field name, so every field name is a key on the wire and
 * renaming one changes what the robot receives. A sender sets transitCmd plus just the arguments
 * that command uses. Reading the reply reuses the same class and leaves the request-only fields
 * null.
 */
package com.renvazo.renvazo.module.imsocket.bean;

/**
 * The value of an IM request to a robot (transitCmd and its arguments; unset fields are not
 * sent, since Gson leaves nulls out), and also the robot's reply to "131" (clearArea, clearTime,
 * chargerPos, track, map).
 */
public class ImRequestValue<T> {
    /**
     * Names the command; which of the following fields matter depends on its value.
     */
    private String transitCmd;
    private String opCmd;
    private String mode;
    private String fan;
    private String waterTank;
    private String direction;
    private String tag;
    private String setTime;
    private String isOpen;
    /**
     * The only non-String field: Gson writes whatever T holds as a nested value under update. When
     * parsing, Gson needs the full generic type, since with the raw class it fills update with its
     * own map or list objects.
     */
    private T update;
    /**
     * Like every field here these reply values are Strings, so any number or encoded map data in
     * them stays text until the reader converts it.
     */
    private String clearArea;
    private String clearTime;
    private String chargerPos;
    private String track;
    private String map;

    public String getTransitCmd() {
        return transitCmd;
    }

    public void setTransitCmd(String transitCmd) {
        this.transitCmd = transitCmd;
    }

    public String getOpCmd() {
        return opCmd;
    }

    public void setOpCmd(String opCmd) {
        this.opCmd = opCmd;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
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

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSetTime() {
        return setTime;
    }

    public void setSetTime(String setTime) {
        this.setTime = setTime;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public T getUpdate() {
        return update;
    }

    public void setUpdate(T update) {
        this.update = update;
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

    public String getChargerPos() {
        return chargerPos;
    }

    public void setChargerPos(String chargerPos) {
        this.chargerPos = chargerPos;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }
}
