/*
 * A plain holder whose fields are all Strings, including the answered flag and the time; each
 * field is null until it is set.
 */
package com.renvazo.renvazo.module.login.bean;

import java.io.Serializable;

/**
 * One of the user's feedback entries: title, text, whether it was answered (isPass "1") and its answer page (iUrl).
 */
public class Feed implements Serializable {
    private String feedId;
    /**
     * Gson maps keys by field name, so the JSON key is iTitle. The accessors keep the lower-case
     * i, as in getiTitle and setiTitle.
     */
    private String iTitle;
    private String content;
    /**
     * Check this with "1".equals(getIsPass()); a null value or any other text counts as not
     * answered.
     */
    private String isPass;
    private String iUrl;
    /**
     * The time is kept as text with no parsing, so any sorting or date display must parse it
     * first.
     */
    private String createTime;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getiTitle() {
        return iTitle;
    }

    public void setiTitle(String iTitle) {
        this.iTitle = iTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsPass() {
        return isPass;
    }

    public void setIsPass(String isPass) {
        this.isPass = isPass;
    }

    public String getiUrl() {
        return iUrl;
    }

    public void setiUrl(String iUrl) {
        this.iUrl = iUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
