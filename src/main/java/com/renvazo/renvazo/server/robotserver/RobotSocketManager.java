package com.renvazo.renvazo.server.robotserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers, per robot, whether the app may talk to it directly on the home network ("1") or
 * not ("2": firmware too old, only through the IM server).
 */
public class RobotSocketManager {
    public static final String CAN_CONNECT = "1";
    public static final String CAN_NOT_CONNECT = "2";

    private static volatile RobotSocketManager instance;
    private final Map<String, String> canConnect = new ConcurrentHashMap<>();

    public static RobotSocketManager getInstance() {
        if (instance == null) {
            synchronized (RobotSocketManager.class) {
                if (instance == null) {
                    instance = new RobotSocketManager();
                }
            }
        }
        return instance;
    }

    public void setCanConnetRobot(String deviceId, String flag) {
        if (deviceId != null && flag != null) {
            canConnect.put(deviceId, flag);
        }
    }

    /**
     * False only for a robot marked "2".
     */
    public boolean isCanConnetRobot(String deviceId) {
        return deviceId == null || !CAN_NOT_CONNECT.equals(canConnect.get(deviceId));
    }
}
