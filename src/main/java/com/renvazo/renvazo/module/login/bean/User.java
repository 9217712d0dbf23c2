/*
 * A plain profile holder whose fields are all Strings, including the alert flag, sex and birthday;
 * nothing is parsed or validated here. Fields stay null until set or until Gson finds the key.
 * Only one of email or phone may be filled, so readers should null-check both.
 */
package com.renvazo.renvazo.module.login.bean;

import java.io.Serializable;

/**
 * The user's profile. errorMsg "1" = the user wants fault alerts.
 */
public class User implements Serializable {
    private String userId;
    private String nickName;
    /**
     * The picture is held here as faceImg, while Account and AllData call it face; copying it
     * between them needs the names mapped by hand.
     */
    private String faceImg;
    private String email;
    private String phone;
    private String sex;
    /**
     * The date is kept as raw text; any date arithmetic must parse it first, and parsing fails if
     * the text is empty.
     */
    private String birthday;
    private String address;
    private String country;
    /**
     * This is kept separate from country; nothing here keeps the two consistent.
     */
    private String countryCode;
    /**
     * This is text, so compare versions by parsing them, not by string order.
     */
    private String version;
    /**
     * This is a text flag: alerts are on only when "1".equals(getErrorMsg()).
     */
    private String errorMsg;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
