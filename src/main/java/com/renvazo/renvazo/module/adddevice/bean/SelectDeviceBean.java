/*
 * One product row of the model list. SelectDeviceActivity fills a list of these from the cloud
 * answer and hands the tapped one whole to ResetDeviceActivity.launch. Implementing Serializable
 * lets such an object travel in an Intent extra.
 */
package com.renvazo.renvazo.module.adddevice.bean;

import java.io.Serializable;

/**
 * A robot product the user can add: id, picture, name and model.
 */
public class SelectDeviceBean implements Serializable {
    private String robotId;
    private String robotImg;
    private String robotName;
    private String robotModel;

    public String getRobotId() {
        return robotId;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public String getRobotImg() {
        return robotImg;
    }

    public void setRobotImg(String robotImg) {
        this.robotImg = robotImg;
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
}
