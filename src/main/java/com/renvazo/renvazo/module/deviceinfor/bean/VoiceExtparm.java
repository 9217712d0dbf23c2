package com.renvazo.renvazo.module.deviceinfor.bean;

import java.io.Serializable;

/**
 * Extra switches of a robot, parsed from RobotInfo.extParam: carpetpressure "1" = on.
 */
public class VoiceExtparm implements Serializable {
    private String carpetpressure;

    public String getCarpetpressure() {
        return carpetpressure;
    }

    public void setCarpetpressure(String carpetpressure) {
        this.carpetpressure = carpetpressure;
    }
}
