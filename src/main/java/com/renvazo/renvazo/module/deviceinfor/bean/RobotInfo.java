/*
 * Models one robot's full record as a tree of beans. The top level holds device fields, Robot
 * describes the model, Robot's Modules list its features and cleaning modes, and Update describes
 * pending firmware. Every value, numbers such as battery and port included, is held as text, so
 * readers parse values or compare strings such as "1" themselves. The nested classes are static
 * and Serializable, so each can be built without an outer instance and the whole tree serializes
 * together.
 */
package com.renvazo.renvazo.module.deviceinfor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Full info of one robot: its state, model (robot, with its modules) and pending firmware update.
 * Stored with fastjson and Gson, so every part has a no-arg constructor, getters and setters.
 */
public class RobotInfo implements Serializable {
    /**
     * Identifies the device itself, as opposed to Robot.robotId, which belongs to the model.
     */
    private String deviceId;
    private String deviceName;
    private String authCode;
    /**
     * Address and port are both text, so devicePort must be parsed before it is used as a number.
     */
    private String deviceIp;
    private String devicePort;
    /**
     * State and charge level are text rather than numbers, and either may be null.
     */
    private String workState;
    private String battery;
    /**
     * Feature flags held as one string; NewAppointmentFragment's doc ties its third character
     * being "1" to schedules with mode, suction and water.
     */
    private String funDefine;
    /**
     * Kept as raw JSON text so the bean holds fields it does not model; it must be parsed into
     * ParamBean before SN can be read, and it may be null.
     */
    private String param;
    /**
     * Raw JSON text as well, parsed into VoiceExtparm when its switches are needed.
     */
    private String extParam;
    /**
     * Like the other flags, a string that may be null, so it should be compared as
     * "1".equals(value) rather than value.equals(...).
     */
    private String openVoice;
    private String hadNoReadError;
    /**
     * No initializer creates it, so it stays null unless the source data had a robot object.
     */
    private Robot robot;
    /**
     * May be null like robot, so check it before reading isNeedUpdate.
     */
    private Update update;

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

    public String getWorkState() {
        return workState;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getFunDefine() {
        return funDefine;
    }

    public void setFunDefine(String funDefine) {
        this.funDefine = funDefine;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getExtParam() {
        return extParam;
    }

    public void setExtParam(String extParam) {
        this.extParam = extParam;
    }

    public String getOpenVoice() {
        return openVoice;
    }

    public void setOpenVoice(String openVoice) {
        this.openVoice = openVoice;
    }

    public String getHadNoReadError() {
        return hadNoReadError;
    }

    public void setHadNoReadError(String hadNoReadError) {
        this.hadNoReadError = hadNoReadError;
    }

    public Robot getRobot() {
        return robot;
    }

    public void setRobot(Robot robot) {
        this.robot = robot;
    }

    public Update getUpdate() {
        return update;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }

    /**
     * The robot model.
     */
    public static class Robot implements Serializable {
        /**
         * Identifies the model, not the device.
         */
        private String robotId;
        private String robotName;
        private String robotModel;
        private String robotType;
        private String robotImg;
        /**
         * May be null when the data has no modules object.
         */
        private Modules modules;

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

        public String getRobotType() {
            return robotType;
        }

        public void setRobotType(String robotType) {
            this.robotType = robotType;
        }

        public String getRobotImg() {
            return robotImg;
        }

        public void setRobotImg(String robotImg) {
            this.robotImg = robotImg;
        }

        public Modules getModules() {
            return modules;
        }

        public void setModules(Modules modules) {
            this.modules = modules;
        }
    }

    /**
     * What the model has: map, radar, camera, voice, water tank, fan and its cleaning modes.
     */
    public static class Modules implements Serializable {
        /**
         * Each module flag is a string that is null when absent.
         */
        private String map;
        private String radar;
        private String camera;
        private String suportVoice;
        private String waterTank;
        private String fan;
        /**
         * Element type ClearModel; the list may be null or empty, so a loop over it needs a null
         * check.
         */
        private List<ClearModel> clearModel;

        public String getMap() {
            return map;
        }

        public void setMap(String map) {
            this.map = map;
        }

        public String getRadar() {
            return radar;
        }

        public void setRadar(String radar) {
            this.radar = radar;
        }

        public String getCamera() {
            return camera;
        }

        public void setCamera(String camera) {
            this.camera = camera;
        }

        public String getSuportVoice() {
            return suportVoice;
        }

        public void setSuportVoice(String suportVoice) {
            this.suportVoice = suportVoice;
        }

        public String getWaterTank() {
            return waterTank;
        }

        public void setWaterTank(String waterTank) {
            this.waterTank = waterTank;
        }

        public String getFan() {
            return fan;
        }

        public void setFan(String fan) {
            this.fan = fan;
        }

        public List<ClearModel> getClearModel() {
            return clearModel;
        }

        public void setClearModel(List<ClearModel> clearModel) {
            this.clearModel = clearModel;
        }
    }

    /**
     * Pending firmware update: isNeedUpdate / isForce "1", updateNames = the modules.
     */
    public static class Update implements Serializable {
        /**
         * Comparing with "1".equals(...) makes a null field read as no update.
         */
        private String isNeedUpdate;
        private String isForce;
        /**
         * Held as one string rather than a list.
         */
        private String updateNames;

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

        public String getUpdateNames() {
            return updateNames;
        }

        public void setUpdateNames(String updateNames) {
            this.updateNames = updateNames;
        }
    }
}
