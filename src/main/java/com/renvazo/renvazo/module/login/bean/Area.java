package com.renvazo.renvazo.module.login.bean;

import java.io.Serializable;

/**
 * A server region for the region picker: code ("CN", "AS", "EU", "NA") and display name.
 */
public class Area implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
