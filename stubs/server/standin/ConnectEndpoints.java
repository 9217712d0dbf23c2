package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.State.row;
import static standin.State.str;

/**
 * Stand-in for the maker's cloud, written from the app's callers: the paths of ConnectApi
 * (connect/...): is a paired robot online, bind it, pairing reports and logs, forced firmware.
 */
final class ConnectEndpoints {
    private ConnectEndpoints() {
    }

    static void register(Map<String, Endpoint> m, final State s) {
        // {deviceId, appKey, authCode, errorCode} -> RobotSate {online "1"/"0"}
        m.put("connect/getRobotOnLineState.do", c -> {
            Map<String, Object> d = s.devices.get(c.need("deviceId"));
            if (d == null) {
                throw new Refused("1", "This robot has not reached the cloud yet");
            }
            if (!str(d, "authCode").equals(c.p("authCode"))) {
                throw new Refused("1", "The robot's authorisation code does not match");
            }
            return row("deviceId", d.get("deviceId"), "online", "1".equals(d.get("online")) ? "1" : "0");
        });
        // {deviceId, robotId, uid, desPassWord} -> the deviceId; the robot joins the account, default if none
        m.put("connect/bindRobotAndSedDefaultIfNot.do", c -> {
            String user = s.userId(c);
            Map<String, Object> d = s.devices.get(c.need("deviceId"));
            if (d == null || !"1".equals(d.get("online"))) {
                throw new Refused("1", "This robot is not online");
            }
            if (!str(d, "userId").isEmpty() && !user.equals(d.get("userId"))) {
                throw new Refused("1", "This robot is bound to another account");
            }
            if (!c.p("robotId").isEmpty() && s.products.containsKey(c.p("robotId"))) {
                d.put("robotId", c.p("robotId"));
            }
            d.put("userId", user);
            Map<String, Object> a = s.accounts.get(user);
            if (RobotEndpoints.defaultDevice(s, user) == d || str(a, "defaultDeviceId").isEmpty()) {
                a.put("defaultDeviceId", d.get("deviceId"));
            }
            return d.get("deviceId");
        });
        // {deviceId, robotId, connectCode, status, code, robotErrorCode, wifiSsid, wifiFrequency} -> null (logged)
        m.put("connect/submitConnectInfo.do", c -> {
            StandInServer.log("pairing report " + c.params);
            return null;
        });
        // {imei, key, level, text} -> null (logged)
        m.put("connect/uploadLog.do", c -> {
            StandInServer.log("app log [" + c.p("level") + "] " + c.p("text"));
            return null;
        });
        // {robotId, deviceId} -> [VersionData] the robot must install (isForce "1")
        m.put("connect/getRobotVersionForceInfoList.do", c -> {
            Map<String, Object> d = s.devices.get(c.p("deviceId"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (d != null) {
                for (Map<String, Object> f : Views.newerFirmware(s, d)) {
                    if ("1".equals(str(f, "isForce"))) {
                        out.add(f);
                    }
                }
            }
            return out;
        });
    }
}
