package com.renvazo.renvazo.module.imsocket.bean;

/**
 * One IM message as the app sees it: cmd and seq from the frame head (see PacketUtils), the
 * robot it concerns (control), the server's text (msg) and the value: a JSON string for pushes,
 * a parsed bean for replies.
 */
public class ImMessage<T> {
    private int cmd;
    private int seq;
    private String result;
    private String msg;
    private ControlBean control;
    private T value;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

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

    public ControlBean getControl() {
        return control;
    }

    public void setControl(ControlBean control) {
        this.control = control;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * Which robot a message goes to or comes from, and how to reach it.
     */
    public static class ControlBean {
        private String targetId;
        private String authCode;
        private String deviceIp;
        private String devicePort;

        public ControlBean() {
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getAuthCode() {
            return authCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public String getDeviceIp() {
            return deviceIp;
        }

        public void setDeviceIp(String deviceIp) {
            this.deviceIp = deviceIp;
        }

        public String getDevicePort() {
            return devicePort;
        }

        public void setDevicePort(String devicePort) {
            this.devicePort = devicePort;
        }
    }
}
