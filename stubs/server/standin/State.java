package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's cloud, written from the app's callers: everything the cloud knows, in plain
 * collections of string-keyed rows, seeded from stubs/server/seed.json. Whoever changes it (the HTTP
 * endpoints, later the IM server and stand-in robots) holds the lock of this object while doing so.
 */
public class State {
    /** userId -> account (email, password, nickName, faceImg, ..., defaultDeviceId). */
    public final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    /** Session cookie issued by initSoft -> userId logged in on it ("" = none). */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** email + "/" + mail type -> the code last mailed. */
    public final Map<String, String> mailCodes = new LinkedHashMap<>();
    /** robotId -> robot model ("goods"): names, image, reset texts, modules, consumable templates. */
    public final Map<String, Map<String, Object>> products = new LinkedHashMap<>();
    /** deviceId -> one robot: robotId, userId of its owner ("" = not bound), online, workState, ... */
    public final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    /** Cleaning records, each with its deviceId and clearId. */
    public final List<Map<String, Object>> records = new ArrayList<>();
    /** Faults the robots reported (errRecordId, deviceId, errorCode, errorMsg, createTime), oldest first. */
    public final List<Map<String, Object>> errors = new ArrayList<>();
    /** deviceId -> consumables (materialId, materialName, usedTime, totalTime). */
    public final Map<String, List<Map<String, Object>>> consumables = new LinkedHashMap<>();
    /** deviceId -> saved schedules. */
    public final Map<String, List<Map<String, Object>>> schedules = new LinkedHashMap<>();
    /** Firmware versions per robot model (robotId, softName, softVer, isForce, updateUrls). */
    public final List<Map<String, Object>> firmware = new ArrayList<>();
    /** FAQ entries (qTitle, qUrl). */
    public final List<Map<String, Object>> questions = new ArrayList<>();
    /** Feedback sent by users (userId, iTitle, content, isPass, ...). */
    public final List<Map<String, Object>> feedbacks = new ArrayList<>();
    /** Latest user agreement (agTitle, agContent, publishTime). */
    public final Map<String, Object> agreement = new LinkedHashMap<>();
    /** initSoft's "soft" block (lg, sl, isHadAgreement) and "system" block without the cookie. */
    public final Map<String, Object> soft = new LinkedHashMap<>();
    public final Map<String, Object> system = new LinkedHashMap<>();
    /** Newest app version for checkNewVersionLogo. */
    public final Map<String, Object> appVersion = new LinkedHashMap<>();
    /** Web pages served under REGION/page/NAME (help texts, FAQ answers, videos). */
    public final Map<String, String> pages = new LinkedHashMap<>();
    /** Uploaded files served under REGION/file/ID. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private long nextId = 1000;

    /** Reads the seed file (see stubs/server/seed.json for its keys). */
    @SuppressWarnings("unchecked")
    public static State load(Path seed) throws IOException {
        State s = new State();
        Map<String, Object> m;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            m = (Map<String, Object>) plain(JsonParser.parseReader(r));
        }
        for (Map<String, Object> a : rows(m.get("accounts"))) {
            s.accounts.put(str(a, "userId"), a);
        }
        for (Map<String, Object> p : rows(m.get("products"))) {
            s.products.put(str(p, "robotId"), p);
        }
        for (Map<String, Object> d : rows(m.get("devices"))) {
            List<Map<String, Object>> own = rows(d.remove("consumables"));
            List<Map<String, Object>> plan = rows(d.remove("schedules"));
            s.devices.put(str(d, "deviceId"), d);
            s.consumables.put(str(d, "deviceId"), own.isEmpty() ? s.materialsOf(str(d, "robotId")) : own);
            s.schedules.put(str(d, "deviceId"), plan);
        }
        s.records.addAll(rows(m.get("records")));
        s.firmware.addAll(rows(m.get("firmware")));
        s.questions.addAll(rows(m.get("questions")));
        s.feedbacks.addAll(rows(m.get("feedbacks")));
        s.agreement.putAll((Map<String, Object>) m.get("agreement"));
        s.soft.putAll((Map<String, Object>) m.get("soft"));
        s.system.putAll((Map<String, Object>) m.get("system"));
        s.appVersion.putAll((Map<String, Object>) m.get("appVersion"));
        for (Map.Entry<String, Object> e : ((Map<String, Object>) m.get("pages")).entrySet()) {
            s.pages.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return s;
    }

    /** Marks a robot online or offline (offline shows as workState "0"). */
    public synchronized void setRobotOnline(String deviceId, boolean online) {
        Map<String, Object> d = devices.get(deviceId);
        if (d == null) {
            return;
        }
        d.put("online", online ? "1" : "0");
        if (online && "0".equals(d.get("workState"))) {
            d.put("workState", "100");
        } else if (!online) {
            d.put("workState", "0");
        }
    }

    /**
     * Records a robot that has just been paired (the robot's hotspot side calls this when it gets the
     * home Wi-Fi): not bound to anyone yet, offline until setRobotOnline. An existing robot is kept
     * and given the new authCode.
     */
    public synchronized Map<String, Object> addRobot(String deviceId, String robotId, String authCode) {
        Map<String, Object> d = devices.get(deviceId);
        if (d == null) {
            d = new LinkedHashMap<>();
            d.put("deviceId", deviceId);
            d.put("userId", "");
            d.put("deviceName", "");
            d.put("deviceIp", "");
            d.put("devicePort", "");
            d.put("workState", "0");
            d.put("battery", "100");
            d.put("online", "0");
            devices.put(deviceId, d);
            consumables.put(deviceId, materialsOf(robotId));
            schedules.put(deviceId, new ArrayList<Map<String, Object>>());
        }
        d.put("robotId", robotId);
        d.put("authCode", authCode);
        Map<String, Object> p = products.get(robotId);
        if (p != null) {
            for (String k : new String[]{"funDefine", "param", "extParam", "openVoice", "firmwareVer", "robotVers"}) {
                if (!d.containsKey(k) && p.containsKey(k)) {
                    d.put(k, p.get(k));
                }
            }
        }
        d.put("hadNoReadError", "0");
        return d;
    }

    /** A robot model's consumables, all unused. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> materialsOf(String robotId) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> p = products.get(robotId);
        if (p != null) {
            for (Map<String, Object> t : rows(p.get("materials"))) {
                Map<String, Object> c = (Map<String, Object>) copy(t);
                c.put("usedTime", "0");
                out.add(c);
            }
        }
        return out;
    }

    /** The userId logged in on the call's session; refused when there is none. */
    public String userId(Call c) {
        String u = sessionUser(c);
        if (u == null || u.isEmpty() || !accounts.containsKey(u)) {
            throw Refused.notLoggedIn();
        }
        return u;
    }

    /** The session cookie named by the call's Cookie header, or null. */
    public String session(Call c) {
        if (c.cookie == null) {
            return null;
        }
        for (String part : c.cookie.split(";")) {
            String value = part.substring(part.indexOf('=') + 1).trim();
            if (sessions.containsKey(value)) {
                return value;
            }
        }
        return null;
    }

    String sessionUser(Call c) {
        String s = session(c);
        return s == null ? null : sessions.get(s);
    }

    /** A robot of the caller's account, refused when unknown or bound to someone else. */
    public Map<String, Object> myDevice(Call c, String deviceId) {
        String u = userId(c);
        Map<String, Object> d = devices.get(deviceId);
        if (d == null || !u.equals(d.get("userId"))) {
            throw new Refused("1", "This robot is not bound to your account");
        }
        return d;
    }

    /** The robots bound to an account, in binding order. */
    public List<Map<String, Object>> devicesOf(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : devices.values()) {
            if (userId.equals(d.get("userId"))) {
                out.add(d);
            }
        }
        return out;
    }

    public String newId(String prefix) {
        return prefix + (++nextId);
    }

    // ---- plain-collection helpers ----

    /** JSON to LinkedHashMap / ArrayList / String (numbers and booleans as their text). */
    public static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                m.put(x.getKey(), plain(x.getValue()));
            }
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) {
                l.add(plain(x));
            }
            return l;
        }
        return e.getAsString();
    }

    /** Deep copy of a plain value. */
    @SuppressWarnings("unchecked")
    public static Object copy(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                m.put(e.getKey(), copy(e.getValue()));
            }
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<Object>) o) {
                l.add(copy(x));
            }
            return l;
        }
        return o;
    }

    /** A list of rows, empty for null. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> rows(Object o) {
        return o == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) o;
    }

    public static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** A new row of the given keys and values, skipping null values. */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    /** Only the named keys of a row, copied. */
    public static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) {
            if (m.containsKey(k)) {
                out.put(k, copy(m.get(k)));
            }
        }
        return out;
    }

    /** One page (1-based) of a list, and sets the call's paging block. */
    public static <T> List<T> page(Call c, List<T> all, int pageNo, int pageSize) {
        Map<String, Object> pg = new LinkedHashMap<>();
        pg.put("count", all.size());
        pg.put("cuPage", pageNo);
        pg.put("pageSize", pageSize);
        c.page = pg;
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }
}
