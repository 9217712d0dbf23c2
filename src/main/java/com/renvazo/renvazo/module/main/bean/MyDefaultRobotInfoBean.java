/*
 * Serializable holder that pairs the default robot's details with its update record; both parts
 * are plain fields set through setters and may be null. Robot is a nested value class of Strings
 * only, so its address, port and version carry no type or range checks. Because the whole object
 * is serialized as one unit, a set update must itself be serializable, or writing the object
 * fails.
 */
package com.renvazo.renvazo.module.main.bean;

import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfo;

import java.io.Serializable;

/**
 * The user's default robot (robot) and its pending firmware update (update).
 */
public class MyDefaultRobotInfoBean implements Serializable {
    /**
     * Null until setRobot is called; nothing here builds a default.
     */
    private Robot robot;
    /**
     * Pending firmware update, the same shape as in the robot's info.
     */
    private RobotInfo.Update update;

    public Robot getRobot() {
        return robot;
    }

    public void setRobot(Robot robot) {
        this.robot = robot;
    }

    public RobotInfo.Update getUpdate() {
        return update;
    }

    public void setUpdate(RobotInfo.Update update) {
        this.update = update;
    }

    /**
     * The default robot.
     */
    public static class Robot implements Serializable {
        private String deviceId;
        private String deviceName;
        private String robotId;
        private String robotName;
        private String robotModel;
        /**
         * The version is kept as a String, so any comparison with the update's version depends on
         * how the reader parses it.
         */
        private String firmwareVer;
        private String authCode;
        /**
         * The address and port are separate Strings; a caller that needs a port number must parse
         * devicePort itself and handle a null or non-numeric value.
         */
        private String deviceIp;
        private String devicePort;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getRobotId() {
            return robotId;
        }

        public void setRobotId(String robotId) {
            this.robotId = robotId;
        }

        public String getRobotName() {
            return robotName;
        }

        public void setRobotName(String robotName) {
            this.robotName = robotName;
        }

        public String getRobotModel() {
            return robotModel;
        }

        public void setRobotModel(String robotModel) {
            this.robotModel = robotModel;
        }

        public String getFirmwareVer() {
            return firmwareVer;
        }

        public void setFirmwareVer(String firmwareVer) {
            this.firmwareVer = firmwareVer;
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
