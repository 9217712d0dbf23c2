package com.renvazo.renvazo.server.bean;

import javax.net.SocketFactory;

/**
 * Where pairing stands: the robot's address (ip, and the socket factory of the robot's
 * network when it is known), the robot's answer (robotMsg) and the text to show (msg).
 */
public class ConnectResult {
    private String ip;
    private String msg;
    private SocketFactory socketFactory;
    private RobotMsg robotMsg;

    public ConnectResult(String msg) {
        this.msg = msg;
    }

    public ConnectResult(String ip, String msg) {
        this.ip = ip;
        this.msg = msg;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SocketFactory getSocketFactory() {
        return socketFactory;
    }

    public void setSocketFactory(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public RobotMsg getRobotMsg() {
        return robotMsg;
    }

    public void setRobotMsg(RobotMsg robotMsg) {
        this.robotMsg = robotMsg;
    }
}
