package standin;

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.State.row;
import static standin.State.str;

/**
 * Stand-in for one robot vacuum, written from the app's callers: a plain state object whose state
 * follows the IM commands it gets (transitCmd 98 status, 100 start, 102 pause, 104 dock, 106 mode,
 * 108 drive, 110 fan, 123/125 voice, 127 firmware, 131 map, 139 clock, 143 find, 145 water, opCmd
 * carpetPressure). Each tick it moves along its path in a room that RoomMap draws: the track grows,
 * the battery drops, and it pushes its notes (100 fault, 101 progress, 102 status, 103 reset, 109
 * schedule and fault notices) through the fleet. workState and battery live in the cloud's device
 * row, so the cloud shows what the robot does. Callers hold the State lock.
 */
final class Robot {
    /** Cells the robot moves per tick. */
    static final int CELLS_PER_TICK = 2;
    /** Cleaning seconds one tick counts (the robot's clock runs faster than the wall clock). */
    static final int SECONDS_PER_TICK = 10;
    private static final Gson GSON = new Gson();

    final String deviceId;
    final RoomMap room = new RoomMap(60, 40);
    private final State s;
    private final Robots fleet;
    private final boolean[][] known = new boolean[RoomMap.SIZE][RoomMap.SIZE];
    private final boolean[][] cleaned = new boolean[RoomMap.SIZE][RoomMap.SIZE];
    /** Way points still ahead; the path left over when it went to charge in the middle of a run. */
    private List<int[]> path = new ArrayList<>();
    private List<int[]> resume = new ArrayList<>();
    /** Points passed in this run (the current position is added when it is sent). */
    private final List<int[]> track = new ArrayList<>();
    private int x;
    private int y;
    private String workMode;
    private boolean runActive;
    private boolean scheduled;
    private int clearSeconds;
    private long startTime;
    private int ticks;
    /** Times it beeped for "find the robot" (143). */
    int beeps;
    private long clockOffset;
    /** The time the app last set (139), null until it does. */
    private String setTime;
    private String lastMinute = "";
    private Map<String, Object> lastPushed;
    /** Firmware update in progress: updateMode "1", updatePro percent, updateModule the module; else null. */
    private String updateMode;
    private String updatePro;
    private String updateModule;

    Robot(State s, Robots fleet, String deviceId) {
        this.s = s;
        this.fleet = fleet;
        this.deviceId = deviceId;
        int[] dock = room.dock();
        x = dock[0];
        y = dock[1];
        workMode = firstMode();
        boolean mapped = false;
        for (Map<String, Object> r : s.records) {
            mapped |= deviceId.equals(str(r, "deviceId"));
        }
        see(x, y, mapped ? RoomMap.SIZE : 4);
        lastPushed = snapshot();
    }

    // ---- commands ----

    /** Answers one IM request value ({"transitCmd":..., ...}); refused commands throw Refused. */
    @SuppressWarnings("unchecked")
    Map<String, Object> command(Map<String, Object> v) {
        String cmd = str(v, "transitCmd");
        if (cmd.isEmpty() && "carpetPressure".equals(str(v, "opCmd"))) {
            setExt("carpetpressure", "1".equals(str(v, "isOpen")) ? "1" : "0");
            return done();
        }
        if (updateMode != null && !"98".equals(cmd) && !"131".equals(cmd)) {
            throw new Refused("1", "The robot is updating its firmware");
        }
        switch (cmd) {
            case "98":
                Map<String, Object> st = status();
                st.put("result", "0");
                return st;
            case "131":
                return mapReply();
            case "100":
                start();
                break;
            case "102":
                if (moving()) {
                    setState("2");
                }
                break;
            case "104":
                dock();
                break;
            case "143":
                beeps++;
                StandInServer.log("robot " + deviceId + " beeps: here I am");
                break;
            case "106":
                String mode = need(v, "mode");
                if (!Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "10", "11").contains(mode)) {
                    throw new Refused("1", "Unknown cleaning mode " + mode);
                }
                workMode = mode;
                if (runActive) {
                    newRun();
                }
                break;
            case "110":
                String fan = need(v, "fan");
                if (!Arrays.asList("1", "2", "3", "4").contains(fan)) {
                    throw new Refused("1", "Unknown suction " + fan);
                }
                setExt("fan", fan);
                break;
            case "145":
                String water = need(v, "waterTank");
                int w = Integer.parseInt(water);
                if (w != 255 && (w < 1 || w > 199)) {
                    throw new Refused("1", "Unknown water flow " + water);
                }
                setExt("waterTank", water);
                break;
            case "108":
                drive(str(v, "direction"));
                break;
            case "123":
            case "125":
                device().put("openVoice", "123".equals(cmd) ? "2" : "1");
                break;
            case "139":
                setClock(need(v, "setTime"));
                break;
            case "127":
                update((List<Map<String, Object>>) v.get("update"));
                break;
            default:
                throw new Refused("1", "The robot does not know command " + cmd);
        }
        pushIfChanged();
        return done();
    }

    private void start() {
        if (Integer.parseInt(str(device(), "battery")) < 10) {
            throw new Refused("1", "The battery is too low to clean");
        }
        if (runActive && path.isEmpty() && !resume.isEmpty()) {
            path = resume;
            resume = new ArrayList<>();
        }
        if (!runActive || path.isEmpty()) {
            newRun();
        }
        setState("1");
    }

    /** Sends it home; a run that was going on ends here and is recorded. */
    private void dock() {
        if (docked()) {
            if (!Arrays.asList("5", "6", "10").contains(workState())) {
                setState(charged());
            }
            return;
        }
        if (runActive) {
            finishRun();
        }
        path = new ArrayList<>(Arrays.asList(room.dock()));
        setState("4");
    }

    /** Manual drive: direction 1 up, 2 down, 3 left, 4 right (3 cells), 5 stop. A run is paused. */
    private void drive(String direction) {
        int dx = "3".equals(direction) ? -3 : "4".equals(direction) ? 3 : 0;
        int dy = "1".equals(direction) ? -3 : "2".equals(direction) ? 3 : 0;
        if (dx == 0 && dy == 0) {
            return;
        }
        String ws = workState();
        if (!"2".equals(ws) && !"7".equals(ws)) {
            setState("2");
        }
        for (int i = 0; i < 3; i++) {
            int nx = x + Integer.signum(dx);
            int ny = y + Integer.signum(dy);
            if (room.cell(nx, ny) == 1) {
                step(nx, ny, false);
            }
        }
        track.add(new int[]{x, y});
    }

    private void setClock(String setTime) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
            clockOffset = f.parse(setTime.substring(0, 12)).getTime() - System.currentTimeMillis();
            this.setTime = setTime;
        } catch (ParseException | StringIndexOutOfBoundsException e) {
            throw new Refused("1", "Bad time " + setTime);
        }
    }

    /** The robot's clock as 139 sets it: "yyyyMMddHHmm". */
    String clock() {
        return new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(System.currentTimeMillis() + clockOffset);
    }

    /**
     * The cloud firmware update (127): one module after the other, it downloads the module's files
     * (workState 30, updateMode "1", updatePro percent), then reports 31 (the module is updated, its
     * new version in robotVers and, for wifi, firmwareVer) or 32 (a file could not be fetched; the
     * rest is dropped). updateModule names the module at hand.
     */
    private void update(final List<Map<String, Object>> list) {
        if (moving()) {
            throw new Refused("1", "Put the robot on its dock to update the firmware");
        }
        if (list == null || list.isEmpty()) {
            throw new Refused("1", "No firmware given");
        }
        final String before = workState();
        updateModule = str(list.get(0), "softName");
        progress("30", "1", "0");
        Thread t = new Thread(() -> runUpdate(list, before), "robot-update-" + deviceId);
        t.setDaemon(true);
        t.start();
    }

    private void runUpdate(List<Map<String, Object>> list, String before) {
        for (Map<String, Object> f : list) {
            synchronized (s) {
                updateModule = str(f, "softName");
                progress("30", "1", "0");
            }
            boolean ok = true;
            int parts = 0;
            for (Map<String, Object> u : State.rows(f.get("updateUrls"))) {
                ok &= fetch(str(u, "url"));
                parts++;
            }
            ok &= parts > 0;
            for (int p = 25; p <= 100; p += 25) {
                pause(300);
                synchronized (s) {
                    progress("30", "1", String.valueOf(p));
                }
            }
            pause(300);
            synchronized (s) {
                if (ok) {
                    Map<String, Object> d = device();
                    Map<String, Object> vers = new LinkedHashMap<>();
                    for (Map.Entry<?, ?> e : Views.versions(d).entrySet()) {
                        vers.put(String.valueOf(e.getKey()), e.getValue());
                    }
                    vers.put(str(f, "softName"), str(f, "softVer"));
                    if ("wifi".equals(str(f, "softName"))) {
                        d.put("firmwareVer", str(f, "softVer"));
                    }
                    d.put("robotVers", GSON.toJson(vers));
                    progress("31", null, null);
                    StandInServer.log("robot " + deviceId + " updated " + updateModule + " -> " + d.get("robotVers"));
                } else {
                    progress("32", null, null);
                    StandInServer.log("robot " + deviceId + ": firmware " + updateModule + " could not be fetched");
                }
            }
            pause(1000);
            if (!ok) {
                break;
            }
        }
        synchronized (s) {
            updateMode = null;
            updatePro = null;
            updateModule = null;
            device().put("workState", "0".equals(workState()) ? "0" : before);
            pushIfChanged();
        }
    }

    private void progress(String state, String mode, String pro) {
        device().put("workState", state);
        updateMode = mode == null ? "" : mode;
        updatePro = pro;
        pushIfChanged();
    }

    // ---- console controls ----

    /** A fault: the robot stops and reports it (notes 100 and 109 type 102, then its status). */
    void fault(String code) {
        Map<String, Object> e = row("errRecordId", s.newId("E"), "deviceId", deviceId, "errorCode", code,
                "errorMsg", faultText(code), "createTime", String.valueOf(System.currentTimeMillis()));
        s.errors.add(e);
        device().put("hadNoReadError", "1");
        setState("7");
        fleet.push(deviceId, row("noteCmd", "100", "workState", "7", "errorCode", code,
                "errRecordId", e.get("errRecordId"), "pushMsg", e.get("errorMsg")));
        fleet.push(deviceId, row("noteCmd", "109", "pushType", "102", "errorCode", code,
                "errRecordId", e.get("errRecordId"), "pushMsg", e.get("errorMsg")));
        pushIfChanged();
    }

    /** Ends the run now (recorded, then home), or sends it home when no run is going on. */
    void finish() {
        if (runActive) {
            finishRun();
            setState("3");
        } else if (!docked()) {
            dock();
        }
        pushIfChanged();
    }

    /** A reset: map, track and settings are gone (note 103). */
    void reset() {
        for (int i = 0; i < RoomMap.SIZE; i++) {
            Arrays.fill(known[i], false);
            Arrays.fill(cleaned[i], false);
        }
        runActive = false;
        path.clear();
        resume.clear();
        track.clear();
        clearSeconds = 0;
        workMode = firstMode();
        setExt("fan", "2");
        setExt("waterTank", "40");
        see(x, y, 4);
        if (moving()) {
            setState("2");
        }
        fleet.push(deviceId, row("noteCmd", "103"));
        pushIfChanged();
    }

    // ---- time ----

    void tick() {
        if (!"1".equals(device().get("online")) || updateMode != null) {
            return;
        }
        ticks++;
        runSchedules();
        String ws = workState();
        switch (ws) {
            case "100":
                setState(docked() ? charged() : "2");
                break;
            case "1":
                move(true);
                drain();
                if (Integer.parseInt(battery()) <= 15) {
                    resume = path;
                    path = new ArrayList<>(Arrays.asList(room.dock()));
                    setState("9");
                } else if (path.isEmpty()) {
                    finishRun();
                    setState("3");
                } else if (ticks % 5 == 0) {
                    fleet.push(deviceId, row("noteCmd", "101", "workState", "1", "clearArea", area(),
                            "clearTime", String.valueOf(clearSeconds)));
                }
                break;
            case "3":
                path = new ArrayList<>(Arrays.asList(room.dock()));
                setState("4");
                break;
            case "4":
            case "9":
                move(false);
                drain();
                if (path.isEmpty()) {
                    setState("9".equals(ws) ? "10" : "5");
                }
                break;
            case "5":
            case "10":
                int b = Math.min(100, Integer.parseInt(battery()) + 2);
                device().put("battery", String.valueOf(b));
                if ("10".equals(ws) && b >= 80) {
                    path = new ArrayList<>(resume);
                    setState("1");
                } else if ("5".equals(ws) && b >= 100) {
                    setState("6");
                }
                break;
            default:
                break;
        }
        pushIfChanged();
    }

    /** Starts the schedules of the cloud whose time and week day the robot's clock has reached. */
    private void runSchedules() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        String minute = String.format(Locale.US, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        if (minute.equals(lastMinute)) {
            return;
        }
        lastMinute = minute;
        String day = String.valueOf(now.get(Calendar.DAY_OF_WEEK) - 1);
        List<Map<String, Object>> plan = s.schedules.get(deviceId);
        for (Map<String, Object> t : plan == null ? new ArrayList<Map<String, Object>>() : plan) {
            String week = str(t, "week");
            if (!"0".equals(str(t, "isOpen")) && minute.equals(str(t, "setTime"))
                    && (week.isEmpty() || Arrays.asList(week.split(",")).contains(day)) && !moving()) {
                if (!str(t, "mode").isEmpty()) {
                    workMode = str(t, "mode");
                }
                if (!str(t, "fan").isEmpty()) {
                    setExt("fan", str(t, "fan"));
                }
                if (!str(t, "waterTank").isEmpty()) {
                    setExt("waterTank", str(t, "waterTank"));
                }
                scheduledStart();
                return;
            }
        }
    }

    /** A scheduled run starts now (its time came, or the console says so): note 109, push type 100. */
    void scheduledStart() {
        if (moving()) {
            return;
        }
        newRun();
        setState("1");
        scheduled = true;
        fleet.push(deviceId, row("noteCmd", "109", "pushType", "100", "pushMsg", "Scheduled cleaning started"));
    }

    private void move(boolean cleaning) {
        for (int n = 0; n < CELLS_PER_TICK && !path.isEmpty(); n++) {
            int[] to = path.get(0);
            step(x + Integer.signum(to[0] - x), y + Integer.signum(to[1] - y), cleaning);
            if (x == to[0] && y == to[1]) {
                track.add(path.remove(0));
            }
        }
        if (cleaning) {
            clearSeconds += SECONDS_PER_TICK;
        }
    }

    private void step(int nx, int ny, boolean cleaning) {
        x = nx;
        y = ny;
        see(x, y, 3);
        for (int i = x - 2; cleaning && i <= x + 2; i++) {
            for (int j = y - 2; j <= y + 2; j++) {
                if (room.cell(i, j) == 1) {
                    cleaned[i][j] = true;
                }
            }
        }
    }

    /** One percent every third tick on the move. */
    private void drain() {
        if (ticks % 3 == 0) {
            device().put("battery", String.valueOf(Math.max(0, Integer.parseInt(battery()) - 1)));
        }
    }

    private void newRun() {
        for (boolean[] row : cleaned) {
            Arrays.fill(row, false);
        }
        List<int[]> sweep = room.sweep(4);
        path = new ArrayList<>(sweep.subList(0, sweep.size() - 1));
        resume = new ArrayList<>();
        track.clear();
        track.add(new int[]{x, y});
        clearSeconds = 0;
        startTime = System.currentTimeMillis();
        runActive = true;
        scheduled = false;
    }

    /** Records the run in the cloud, wears the consumables, and tells a scheduled run's end. */
    private void finishRun() {
        runActive = false;
        path = new ArrayList<>();
        Map<String, Object> ext = ext();
        Map<String, Object> r = row("clearId", s.newId("C"), "deviceId", deviceId, "clearModule", workMode,
                "clearArea", area(), "clearTime", String.valueOf(clearSeconds), "startTime", String.valueOf(startTime),
                "room", room.width + "x" + room.height,
                "extParam", GSON.toJson(row("fan", ext.get("fan"), "waterTank", ext.get("waterTank"))),
                "map", map(), "track", RoomMap.track(trackNow()));
        s.records.add(r);
        int hours = Math.max(1, (clearSeconds + 1800) / 3600);
        for (Map<String, Object> c : State.rows(s.consumables.get(deviceId))) {
            c.put("usedTime", String.valueOf(Integer.parseInt(str(c, "usedTime")) + hours));
        }
        if (scheduled) {
            fleet.push(deviceId, row("noteCmd", "109", "pushType", "101", "pushMsg", "Scheduled cleaning finished",
                    "clearId", r.get("clearId")));
        }
        scheduled = false;
        StandInServer.log("robot " + deviceId + " finished a run: " + r.get("clearId") + " " + r.get("clearArea")
                + " m2 in " + clearSeconds + " s");
    }

    // ---- what it reports ----

    /** The status fields (98 reply, 102 push, checkRobotState): MapDetailInfo / IMValue names. */
    Map<String, Object> status() {
        Map<String, Object> d = device();
        Map<String, Object> ext = ext();
        Map<String, Object> m = row("workState", workState(), "battery", battery(), "fan", ext.get("fan"),
                "waterTank", ext.get("waterTank"), "workMode", workMode, "clearComponent", hasTank() ? "1" : "2",
                "clearArea", area(), "clearTime", String.valueOf(clearSeconds), "extParam", str(d, "extParam"),
                "openVoice", str(d, "openVoice"), "firmwareVer", str(d, "firmwareVer"));
        if (updateMode != null) {
            m.put("updateModule", updateModule);
            if (!updateMode.isEmpty()) {
                m.put("updateMode", updateMode);
                m.put("updatePro", updatePro);
            }
        }
        return m;
    }

    String setTime() {
        return setTime;
    }

    /** The 131 reply: area, time, dock, track and the map it knows. */
    Map<String, Object> mapReply() {
        return row("result", "0", "clearArea", area(), "clearTime", String.valueOf(clearSeconds),
                "chargerPos", room.chargerPos(), "track", RoomMap.track(trackNow()), "map", map());
    }

    /** Pushes 102 when the status differs from the last one pushed (see snapshot). */
    void pushIfChanged() {
        Map<String, Object> now = snapshot();
        if (!now.equals(lastPushed)) {
            lastPushed = now;
            Map<String, Object> note = row("noteCmd", "102");
            note.putAll(status());
            fleet.push(deviceId, note);
        }
    }

    /** The status that decides a push: area and time left out, battery in steps of 5. */
    private Map<String, Object> snapshot() {
        Map<String, Object> m = status();
        m.remove("clearArea");
        m.remove("clearTime");
        m.put("battery", Integer.parseInt(battery()) / 5);
        return m;
    }

    private String map() {
        return RoomMap.encode((cx, cy) -> known[cx][cy] ? room.cell(cx, cy) : 0);
    }

    /** Its cell on the map grid: {x, y}. */
    int[] position() {
        return new int[]{x, y};
    }

    private List<int[]> trackNow() {
        List<int[]> pts = new ArrayList<>(track);
        pts.add(new int[]{x, y});
        return pts;
    }

    private void see(int cx, int cy, int radius) {
        for (int i = Math.max(0, cx - radius); i < Math.min(RoomMap.SIZE, cx + radius + 1); i++) {
            for (int j = Math.max(0, cy - radius); j < Math.min(RoomMap.SIZE, cy + radius + 1); j++) {
                known[i][j] = true;
            }
        }
    }

    /** Cleaned floor in square metres (a cell is 10 cm). */
    private String area() {
        int n = 0;
        for (boolean[] col : cleaned) {
            for (boolean c : col) {
                n += c ? 1 : 0;
            }
        }
        return String.valueOf((n + 50) / 100);
    }

    // ---- state in the cloud's device row ----

    Map<String, Object> device() {
        return s.devices.get(deviceId);
    }

    String workState() {
        return str(device(), "workState");
    }

    private String battery() {
        return str(device(), "battery").isEmpty() ? "100" : str(device(), "battery");
    }

    private void setState(String ws) {
        device().put("workState", ws);
    }

    private boolean moving() {
        String ws = workState();
        return "1".equals(ws) || "4".equals(ws) || "9".equals(ws);
    }

    private boolean docked() {
        int[] dock = room.dock();
        return x == dock[0] && y == dock[1];
    }

    private String charged() {
        return Integer.parseInt(battery()) >= 100 ? "6" : "5";
    }

    /** extParam JSON text as a map ({"fan","waterTank","carpetpressure"}). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> ext() {
        String text = str(device(), "extParam");
        Map<String, Object> m = text.isEmpty() ? null : GSON.fromJson(text, LinkedHashMap.class);
        return m == null ? new LinkedHashMap<String, Object>() : m;
    }

    private void setExt(String key, String value) {
        Map<String, Object> m = ext();
        m.put(key, value);
        device().put("extParam", GSON.toJson(m));
    }

    @SuppressWarnings("unchecked")
    private boolean hasTank() {
        Map<String, Object> p = s.products.get(str(device(), "robotId"));
        Map<String, Object> modules = p == null ? null : (Map<String, Object>) p.get("modules");
        return modules != null && "1".equals(str(modules, "waterTank"));
    }

    /** The number of the model's first cleaning mode ("clearModel_1" -> "1"). */
    @SuppressWarnings("unchecked")
    private String firstMode() {
        Map<String, Object> p = s.products.get(str(device(), "robotId"));
        Map<String, Object> modules = p == null ? null : (Map<String, Object>) p.get("modules");
        List<Map<String, Object>> modes = modules == null ? null : State.rows(modules.get("clearModel"));
        return modes == null || modes.isEmpty() ? "1" : str(modes.get(0), "clearSign").replace("clearModel_", "");
    }

    private static Map<String, Object> done() {
        return row("result", "0", "msg", "success");
    }

    private static String need(Map<String, Object> v, String key) {
        if (str(v, key).isEmpty()) {
            throw new Refused("1", "Missing " + key);
        }
        return str(v, key);
    }

    private static String faultText(String code) {
        switch (code) {
            case "1":
                return "A wheel is stuck";
            case "2":
                return "The side brush is stuck";
            case "3":
                return "The main brush is stuck";
            case "4":
                return "The dust bin is missing";
            default:
                return "Fault " + code;
        }
    }

    /** GETs a URL; true when it answers 200 with a body. */
    static boolean fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            if (c.getResponseCode() != 200) {
                return false;
            }
            long n = 0;
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int k; (k = in.read(buf)) > 0; ) {
                    n += k;
                }
            }
            return n > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
