package com.renvazo.renvazo.module.common.bean;

/**
 * Why a request got no answer (network failure, timeout, lost IM link): a code and the text
 * shown to the user.
 */
public class YRErrorCode {
    private int errorCode;
    private String errorMsg;

    public YRErrorCode() {
    }

    public YRErrorCode(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public YRErrorCode(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "YRErrorCode{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
