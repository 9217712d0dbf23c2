/*
 * A plain data holder for the account: every field is a String with a getter and setter, and no
 * setter checks or converts its value. Fields start out null, and Gson leaves any key that is
 * missing from the JSON as null, so readers must expect null for any field.
 */
package com.renvazo.renvazo.module.login.bean;

import java.io.Serializable;

/**
 * The signed-in (or remembered) account, stored encrypted as Gson JSON.
 * select "1" = remember the password; accountType "1" phone, "2" e-mail.
 */
public class Account implements Serializable {
    private String account;
    private String passWord;
    private String remberAccount;
    private String remberPassWord;
    /**
     * This flag is stored as text, so compare it as text, for example "1".equals(getSelect());
     * that form also copes with a null value.
     */
    private String select;
    /**
     * This is a text code as well, so compare it with "1" and "2" using equals and not ==.
     */
    private String accountType;
    private String version;
    private String face;
    /**
     * The value is stored exactly as it is given; nothing here checks whether it is empty or null.
     */
    private String token;
    private String nickName;
    /**
     * This user id is kept apart from the one in AllData and User; nothing here keeps those copies
     * in step.
     */
    private String userId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getRemberAccount() {
        return remberAccount;
    }

    public void setRemberAccount(String remberAccount) {
        this.remberAccount = remberAccount;
    }

    public String getRemberPassWord() {
        return remberPassWord;
    }

    public void setRemberPassWord(String remberPassWord) {
        this.remberPassWord = remberPassWord;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
