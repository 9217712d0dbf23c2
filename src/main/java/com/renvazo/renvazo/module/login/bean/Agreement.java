/*
 * A plain holder for three strings with getters and setters; no value is parsed or checked.
 */
package com.renvazo.renvazo.module.login.bean;

import java.io.Serializable;

/**
 * The latest privacy agreement: title, HTML content and publish time.
 */
public class Agreement implements Serializable {
    private String agTitle;
    /**
     * The markup is kept as raw text, with no escaping or parsing.
     */
    private String agContent;
    /**
     * The time is kept as the raw string; no date parsing or format check happens here.
     */
    private String publishTime;

    public String getAgTitle() {
        return agTitle;
    }

    public void setAgTitle(String agTitle) {
        this.agTitle = agTitle;
    }

    public String getAgContent() {
        return agContent;
    }

    public void setAgContent(String agContent) {
        this.agContent = agContent;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}
