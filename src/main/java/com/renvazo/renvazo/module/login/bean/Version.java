/*
 * A plain holder for update information whose flags are text, not booleans. Callers decide on an
 * update and on forcing it by parsing those strings.
 */
package com.renvazo.renvazo.module.login.bean;

import java.io.Serializable;

/**
 * App update info: isNeedUpdate / isForce are "true" or "false".
 */
public class Version implements Serializable {
    /**
     * Use Boolean.parseBoolean: "true" and "TRUE" give true, while null, "1" or any other text
     * give false.
     */
    private String isNeedUpdate;
    /**
     * This has the same parsing rule as isNeedUpdate; a forced update only matters when
     * isNeedUpdate is also true.
     */
    private String isForce;
    private String systemVersion;
    private String title;
    private String content;
    /**
     * This is stored without any check that it is a valid link.
     */
    private String androidUrl;

    public String getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setIsNeedUpdate(String isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }
}
