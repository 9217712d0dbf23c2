package com.renvazo.renvazo.module.deviceinfor.bean;

import java.io.Serializable;

/**
 * A download address of a firmware file.
 */
public class UpdateUrl implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
