package com.renvazo.renvazo.module.login.bean;

import java.io.Serializable;

/**
 * The language the user chose ("meiyoushezhi" = not set).
 */
public class Language implements Serializable {
    private String languageCode;

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
