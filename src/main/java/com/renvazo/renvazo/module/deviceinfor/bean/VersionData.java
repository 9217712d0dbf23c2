/*
 * Describes one downloadable firmware package as text fields plus a list of UpdateUrl entries, one
 * for each download address.
 */
package com.renvazo.renvazo.module.deviceinfor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A firmware package for a robot module: name, version, whether forced ("1"), notes and its download urls.
 */
public class VersionData implements Serializable {
    private String softName;
    private String softVer;
    /**
     * Text rather than a boolean; comparing with "1".equals(...) makes null read as not forced.
     */
    private String isForce;
    private String content;
    /**
     * May be null or empty, so check its size before reading an address from it.
     */
    private List<UpdateUrl> updateUrls;

    public String getSoftName() {
        return softName;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public String getSoftVer() {
        return softVer;
    }

    public void setSoftVer(String softVer) {
        this.softVer = softVer;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<UpdateUrl> getUpdateUrls() {
        return updateUrls;
    }

    public void setUpdateUrls(List<UpdateUrl> updateUrls) {
        this.updateUrls = updateUrls;
    }
}
