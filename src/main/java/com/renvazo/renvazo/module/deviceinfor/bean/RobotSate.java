/*
 * Wraps the cloud's online flag and offers robotIsOnline() as its boolean test.
 */
package com.renvazo.renvazo.module.deviceinfor.bean;

import java.io.Serializable;

/**
 * Whether the cloud sees a robot online (online "1").
 */
public class RobotSate implements Serializable {
    private String online;

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * Null or any value but "1" gives false.
     */
    public boolean robotIsOnline() {
        return "1".equals(online);
    }
}
