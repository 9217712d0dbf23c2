package standin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.State.copy;
import static standin.State.pick;
import static standin.State.row;
import static standin.State.str;

/**
 * Stand-in for the maker's cloud, written from the app's callers: the answer shapes built from the
 * state's rows, named after the app's bean classes (Gson reads them by field name).
 */
final class Views {
    private static final Gson GSON = new Gson();

    private Views() {
    }

    /** SelectDeviceBean: one robot model of the product list. */
    static Map<String, Object> goods(Map<String, Object> p) {
        return pick(p, "robotId", "robotName", "robotModel", "robotImg");
    }

    /** RobotResetInfoBean: the reset and Wi-Fi instructions of a model. */
    static Map<String, Object> resetInfo(Map<String, Object> p) {
        return pick(p, "robotId", "robotModel", "resetExplain", "resetVideo", "linkExplain", "pwdVideo");
    }

    /** The "robot" block: a model with its modules. */
    static Map<String, Object> model(Map<String, Object> p) {
        return pick(p, "robotId", "robotName", "robotModel", "robotImg", "robotType", "modules");
    }

    /** RobotInfo: one robot with its model and update state. */
    static Map<String, Object> robotInfo(State s, Map<String, Object> d) {
        Map<String, Object> out = pick(d, "deviceId", "deviceName", "authCode", "deviceIp", "devicePort",
                "workState", "battery", "funDefine", "param", "extParam", "openVoice", "hadNoReadError",
                "firmwareVer", "robotVers");
        out.put("robot", model(s.products.get(str(d, "robotId"))));
        out.put("update", update(s, d));
        return out;
    }

    /** RobotInfoData: one row of the robot list (robot and model fields side by side). */
    static Map<String, Object> robotRow(State s, Map<String, Object> d, String defaultId) {
        Map<String, Object> out = goods(s.products.get(str(d, "robotId")));
        out.putAll(pick(d, "deviceId", "deviceName", "authCode", "deviceIp", "devicePort", "workState",
                "battery", "firmwareVer", "robotVers"));
        out.put("isBind", str(d, "deviceId").equals(defaultId) ? "1" : "0");
        return out;
    }

    /** MyDefaultRobotInfoBean: {robot: robot and model fields, update}. */
    static Map<String, Object> defaultInfo(State s, Map<String, Object> d) {
        Map<String, Object> robot = model(s.products.get(str(d, "robotId")));
        robot.putAll(pick(d, "deviceId", "deviceName", "authCode", "deviceIp", "devicePort", "workState",
                "battery", "funDefine", "firmwareVer", "robotVers"));
        return row("robot", robot, "update", update(s, d));
    }

    /** The firmware of a model newer than the robot has: [VersionData]. */
    static List<Map<String, Object>> newerFirmware(State s, Map<String, Object> d) {
        Map<?, ?> vers = versions(d);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : s.firmware) {
            if (str(f, "robotId").equals(str(d, "robotId"))
                    && compare(String.valueOf(vers.get(str(f, "softName"))), str(f, "softVer")) < 0) {
                out.add(versionData(f));
            }
        }
        return out;
    }

    /** {isNeedUpdate "1"/"0", isForce "1"/"0", updateNames "wifi,mcu"}. */
    static Map<String, Object> update(State s, Map<String, Object> d) {
        List<Map<String, Object>> newer = newerFirmware(s, d);
        StringBuilder names = new StringBuilder();
        String force = "0";
        for (Map<String, Object> f : newer) {
            names.append(names.length() == 0 ? "" : ",").append(str(f, "softName"));
            if ("1".equals(str(f, "isForce"))) {
                force = "1";
            }
        }
        return row("isNeedUpdate", newer.isEmpty() ? "0" : "1", "isForce", force, "updateNames", names.toString());
    }

    /** VersionData: softName, softVer, isForce, content, updateUrls [{url}]. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> versionData(Map<String, Object> f) {
        return (Map<String, Object>) copy(pick(f, "softName", "softVer", "isForce", "content", "updateUrls"));
    }

    /** The robot's module versions, from its robotVers JSON text ({"wifi":"1.0.60","mcu":"1.0.3"}). */
    static Map<?, ?> versions(Map<String, Object> d) {
        return GSON.fromJson(str(d, "robotVers").isEmpty() ? "{}" : str(d, "robotVers"), Map.class);
    }

    /** Compares dotted versions: negative when a is older than b; a missing version is oldest. */
    static int compare(String a, String b) {
        if (a == null || a.isEmpty() || "null".equals(a)) {
            return -1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0;
            int q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
