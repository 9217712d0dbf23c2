package com.renvazo.renvazo.module.common.bean;

/**
 * Value of a plain IM command reply: result "0" means the robot accepted the command.
 */
public class ImValus {
    private String result;
    private String msg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
