/*
 * Holds a product's details as nested objects: RobotBean wraps one Robot, whose Modules carry the
 * camera string and a RobotNetwork. Every level implements Serializable so the whole tree can go
 * into an Intent extra or Bundle, and that also requires every field type, RobotNetwork included,
 * to be serializable. Fields stay null until set, so an answer without a level leaves its getter
 * returning null.
 */
package com.renvazo.renvazo.module.adddevice.bean;

import java.io.Serializable;

/**
 * A robot product's details: data.robot.modules.{camera, network}.
 */
public class RobotBean implements Serializable {
    /**
     * Null when the answer had no robot object, so callers check it before stepping into modules.
     */
    private Robot robot;

    public Robot getRobot() {
        return robot;
    }

    public void setRobot(Robot robot) {
        this.robot = robot;
    }

    /**
     * The product.
     */
    public static class Robot implements Serializable {
        private String robotId;
        private String robotName;
        private String robotModel;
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

        public Modules getModules() {
            return modules;
        }

        public void setModules(Modules modules) {
            this.modules = modules;
        }
    }

    /**
     * Its camera type and how it pairs.
     */
    public static class Modules implements Serializable {
        /**
         * Stored as received; nothing here checks or interprets its value.
         */
        private String camera;
        private RobotNetwork network;

        public String getCamera() {
            return camera;
        }

        public void setCamera(String camera) {
            this.camera = camera;
        }

        public RobotNetwork getNetwork() {
            return network;
        }

        public void setNetwork(RobotNetwork network) {
            this.network = network;
        }
    }
}
