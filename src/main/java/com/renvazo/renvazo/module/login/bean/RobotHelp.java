/*
 * Two kinds of entry share one shape. A manual entry fills the robot and URL fields, while a
 * question entry fills qTitle and qUrl. The fields of the other kind stay null.
 */
package com.renvazo.renvazo.module.login.bean;

import java.io.Serializable;

/**
 * A help entry: a robot model's manual (helpTextUrl, htmlVideoUrl) or a question (qTitle, qUrl).
 */
public class RobotHelp implements Serializable {
    /**
     * This and the model and name fields are null for a question entry.
     */
    private String robotId;
    private String robotModel;
    private String robotName;
    private String robotImg;
    /**
     * A URL, robotModel and robotName match the three arguments of TextUrlFragment.newInstance and
     * VideoUrlFragment.newInstance.
     */
    private String helpTextUrl;
    private String htmlVideoUrl;
    /**
     * Gson reads the key qTitle by field name. The accessors keep the lower-case q, as in
     * getqTitle and setqTitle.
     */
    private String qTitle;
    /**
     * This is null for a manual entry.
     */
    private String qUrl;

    public String getRobotId() {
        return robotId;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public String getRobotModel() {
        return robotModel;
    }

    public void setRobotModel(String robotModel) {
        this.robotModel = robotModel;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public String getRobotImg() {
        return robotImg;
    }

    public void setRobotImg(String robotImg) {
        this.robotImg = robotImg;
    }

    public String getHelpTextUrl() {
        return helpTextUrl;
    }

    public void setHelpTextUrl(String helpTextUrl) {
        this.helpTextUrl = helpTextUrl;
    }

    public String getHtmlVideoUrl() {
        return htmlVideoUrl;
    }

    public void setHtmlVideoUrl(String htmlVideoUrl) {
        this.htmlVideoUrl = htmlVideoUrl;
    }

    public String getqTitle() {
        return qTitle;
    }

    public void setqTitle(String qTitle) {
        this.qTitle = qTitle;
    }

    public String getqUrl() {
        return qUrl;
    }

    public void setqUrl(String qUrl) {
        this.qUrl = qUrl;
    }
}
