/*
 * One type holds the fields of two different answers. After Gson fills it, the fields of the other
 * answer stay null. A reader of login fields must not assume that fileId or url are set, and the
 * reverse also holds.
 */
package com.renvazo.renvazo.module.login.bean;

import java.io.Serializable;

/**
 * Login answer (userId, token, nickName, face) and upload answer (fileId, url).
 */
public class AllData implements Serializable {
    private String userId;
    private String token;
    private String nickName;
    private String face;
    /**
     * This is filled only by the upload answer, so it is null after a login.
     */
    private String fileId;
    private String url;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
