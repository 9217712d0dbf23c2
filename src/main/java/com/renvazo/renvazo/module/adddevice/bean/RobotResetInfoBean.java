/*
 * A plain serializable holder of four strings: two explanation texts and two video references for
 * one robot model. Each field stays null until set. Because it is Serializable, the object can be
 * put whole into an Intent extra.
 */
package com.renvazo.renvazo.module.adddevice.bean;

import java.io.Serializable;

/**
 * How to reset a robot model and join its hotspot: explanation texts and help videos.
 */
public class RobotResetInfoBean implements Serializable {
    private String resetExplain;
    private String resetVideo;
    private String pwdVideo;
    private String linkExplain;

    public String getResetExplain() {
        return resetExplain;
    }

    public void setResetExplain(String resetExplain) {
        this.resetExplain = resetExplain;
    }

    public String getResetVideo() {
        return resetVideo;
    }

    public void setResetVideo(String resetVideo) {
        this.resetVideo = resetVideo;
    }

    public String getPwdVideo() {
        return pwdVideo;
    }

    public void setPwdVideo(String pwdVideo) {
        this.pwdVideo = pwdVideo;
    }

    public String getLinkExplain() {
        return linkExplain;
    }

    public void setLinkExplain(String linkExplain) {
        this.linkExplain = linkExplain;
    }
}
