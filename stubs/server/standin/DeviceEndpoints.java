package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static standin.State.pick;
import static standin.State.str;

/**
 * Stand-in for the maker's cloud, written from the app's callers: the paths of DeviceInforApi and
 * RobotSetApi (device/...): the account's robots, their names, schedules, firmware, cleaning records.
 */
final class DeviceEndpoints {
    private DeviceEndpoints() {
    }

    static void register(Map<String, Endpoint> m, final State s) {
        // {deviceId, deviceName} -> null (RobotSetApi); the robot's new name shows everywhere
        m.put("device/updateDeviceName.do", c -> {
            s.myDevice(c, c.need("deviceId")).put("deviceName", c.need("deviceName"));
            return null;
        });
        // {deviceId} -> [AppointmentTime] in slot order (RobotSetApi)
        m.put("device/getRobotAppointmentList.do", c -> {
            s.myDevice(c, c.need("deviceId"));
            return s.schedules.get(c.p("deviceId"));
        });
        // {deviceId, index, setTime, week, isOpen, mode?, fan?, waterTank?} -> null (RobotSetApi):
        // slot index is replaced; a slot past the end adds a schedule (seven at most)
        m.put("device/setRobotAppointment.do", c -> {
            s.myDevice(c, c.need("deviceId"));
            List<Map<String, Object>> plan = s.schedules.get(c.p("deviceId"));
            int index = Integer.parseInt(c.need("index"));
            if (index < 0 || index > plan.size() || index > 6) {
                throw new Refused("1", "No such schedule slot");
            }
            Map<String, Object> t = State.row("deviceId", c.p("deviceId"), "setTime", c.need("setTime"),
                    "week", c.p("week"), "isOpen", c.p("isOpen").isEmpty() ? "1" : c.p("isOpen"),
                    "mode", c.params.get("mode"), "fan", c.params.get("fan"), "waterTank", c.params.get("waterTank"));
            if (index < plan.size()) {
                plan.set(index, t);
            } else {
                plan.add(t);
            }
            return null;
        });
        // {cuPage, pageSize} -> [RobotInfoData]
        m.put("device/getMyRobotList.do", c -> {
            String user = s.userId(c);
            Map<String, Object> def = RobotEndpoints.defaultDevice(s, user);
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> d : s.devicesOf(user)) {
                all.add(Views.robotRow(s, d, str(def, "deviceId")));
            }
            return State.page(c, all, c.pageNo("cuPage"), UserEndpoints.size(c));
        });
        // {deviceId, robotId} -> [VersionData]: the newest firmware of each module of the robot's model
        m.put("device/getRobotUpdateInfoList.do", c -> {
            Map<String, Object> d = s.myDevice(c, c.need("deviceId"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : s.firmware) {
                if (str(f, "robotId").equals(str(d, "robotId"))) {
                    out.add(Views.versionData(f));
                }
            }
            return out;
        });
        // {deviceId} -> null; the robot leaves the account
        m.put("device/unBindRobot.do", c -> {
            Map<String, Object> d = s.myDevice(c, c.need("deviceId"));
            d.put("userId", "");
            Map<String, Object> a = s.accounts.get(s.userId(c));
            if (str(a, "defaultDeviceId").equals(c.p("deviceId"))) {
                a.put("defaultDeviceId", "");
            }
            return null;
        });
        // {deviceId, cuPage, pageSize} -> [CleanRecord], newest first
        m.put("device/getRobotClearList.do", c -> {
            s.myDevice(c, c.need("deviceId"));
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> r : s.records) {
                if (str(r, "deviceId").equals(c.p("deviceId"))) {
                    all.add(0, cleanRecord(r));
                }
            }
            return State.page(c, all, c.pageNo("cuPage"), UserEndpoints.size(c));
        });
        // {clearId} -> MapDetailInfo: the record with its room map and track
        m.put("device/getRobotClearRecordInfo.do", c -> {
            Map<String, Object> r = myRecord(s, c, c.need("clearId"));
            Map<String, Object> out = cleanRecord(r);
            out.putAll(pick(r, "extParam"));
            RoomMap room = RoomMap.parse(str(r, "room").isEmpty() ? "60x40" : str(r, "room"));
            // a run a stand-in robot recorded keeps its own map and track
            out.put("map", r.containsKey("map") ? r.get("map") : room.map());
            out.put("track", r.containsKey("track") ? r.get("track") : RoomMap.track(room.sweep(4)));
            out.put("chargerPos", room.chargerPos());
            return out;
        });
        // {deviceId, cuPage, pageSize} -> [RobotError], newest first; the robot's faults count as read
        m.put("device/getRobotErrorList.do", c -> {
            Map<String, Object> d = s.myDevice(c, c.need("deviceId"));
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> e : s.errors) {
                if (str(e, "deviceId").equals(c.p("deviceId"))) {
                    all.add(0, e);
                }
            }
            d.put("hadNoReadError", "0");
            return State.page(c, all, c.pageNo("cuPage"), UserEndpoints.size(c));
        });
        // {clearId} -> null; the record is gone from the list
        m.put("device/delRobotClearRecord.do", c -> {
            s.records.remove(myRecord(s, c, c.need("clearId")));
            return null;
        });
        // {deviceId} -> null; all the robot's records are gone
        m.put("device/delRobotAllClearRecord.do", c -> {
            s.myDevice(c, c.need("deviceId"));
            for (Iterator<Map<String, Object>> it = s.records.iterator(); it.hasNext(); ) {
                if (str(it.next(), "deviceId").equals(c.p("deviceId"))) {
                    it.remove();
                }
            }
            return null;
        });
    }

    /** CleanRecord: one cleaning run. */
    static Map<String, Object> cleanRecord(Map<String, Object> r) {
        return pick(r, "clearId", "deviceId", "clearModule", "clearArea", "clearTime", "startTime");
    }

    static Map<String, Object> myRecord(State s, Call c, String clearId) {
        for (Map<String, Object> r : s.records) {
            if (str(r, "clearId").equals(clearId)) {
                s.myDevice(c, str(r, "deviceId"));
                return r;
            }
        }
        throw new Refused("1", "This cleaning record does not exist");
    }
}
