package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.State.str;

/**
 * Stand-in for the maker's cloud, written from the app's callers: the paths of DeviceConnectApi
 * (robot/..., index/...; DeviceInforApi asks for the robot's details and the default robot here too):
 * robot models and their network settings, reset instructions, default robot.
 */
final class RobotEndpoints {
    private RobotEndpoints() {
    }

    static void register(Map<String, Endpoint> m, final State s) {
        // {cuPage, pageSize} -> [SelectDeviceBean]
        m.put("robot/getAllRobotGoodsList.do", c -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> p : s.products.values()) {
                all.add(Views.goods(p));
            }
            int size = c.p("pageSize").isEmpty() ? 10 : Integer.parseInt(c.p("pageSize"));
            return State.page(c, all, c.pageNo("cuPage"), size);
        });
        // {robotId} -> RobotResetInfoBean
        m.put("robot/getRobotResetInfo.do", c -> Views.resetInfo(product(s, c.need("robotId"))));
        // {robotModel} -> RobotBean {robot: {..., modules: {camera, network: RobotNetwork, ...}}}
        m.put("robot/getRobotGoodInfo.do", c -> State.row("robot", Views.model(byModel(s, c.need("robotModel")))));
        // {robotModel} -> RobotNetwork: the model's modules.network
        m.put("robot/getRobotNetwork.do", c -> ((Map<?, ?>) byModel(s, c.need("robotModel")).get("modules")).get("network"));
        // {deviceId} -> RobotInfo
        m.put("robot/getRobotInfo.do", c -> Views.robotInfo(s, s.myDevice(c, c.need("deviceId"))));
        // {deviceId} -> null; the robot becomes the account's default
        m.put("robot/setMyDefaultRobot.do", c -> {
            Map<String, Object> d = s.myDevice(c, c.need("deviceId"));
            s.accounts.get(s.userId(c)).put("defaultDeviceId", str(d, "deviceId"));
            return null;
        });
        // {} -> MyDefaultRobotInfoBean, null when the account has no robot
        m.put("index/getMyDefaultRobotInfo.do", c -> {
            Map<String, Object> d = defaultDevice(s, s.userId(c));
            return d == null ? null : Views.defaultInfo(s, d);
        });
    }

    static Map<String, Object> byModel(State s, String robotModel) {
        for (Map<String, Object> p : s.products.values()) {
            if (str(p, "robotModel").equals(robotModel)) {
                return p;
            }
        }
        throw new Refused("1", "Unknown robot model: " + robotModel);
    }

    static Map<String, Object> product(State s, String robotId) {
        Map<String, Object> p = s.products.get(robotId);
        if (p == null) {
            throw new Refused("1", "Unknown robot model: " + robotId);
        }
        return p;
    }

    /** The account's default robot: the one it chose if still bound, else the first bound. */
    static Map<String, Object> defaultDevice(State s, String userId) {
        List<Map<String, Object>> mine = s.devicesOf(userId);
        String chosen = str(s.accounts.get(userId), "defaultDeviceId");
        for (Map<String, Object> d : mine) {
            if (str(d, "deviceId").equals(chosen)) {
                return d;
            }
        }
        return mine.isEmpty() ? null : mine.get(0);
    }
}
