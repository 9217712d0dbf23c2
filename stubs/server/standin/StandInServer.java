package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the maker's cloud, written from the app's callers: an HTTP server on 127.0.0.1 that
 * answers every POST "REGION/module/name.do" the app's API classes send (JSON body, session in the
 * Cookie header) with {"result","msg","version","data"}, from a State seeded by stubs/server/seed.json.
 * It also serves the pages, uploaded files, firmware files and model pictures its answers link to (GET).
 * With it start, on the same State: the IM server (ImServer), a stand-in robot for each device
 * (Robots) and the hotspot side of one robot waiting to be paired (Hotspot). main prints the
 * addresses and takes console lines: fault ID CODE, finish ID, offline ID, online ID, reset ID,
 * schedule ID, status ID, kick USERID, drop USERID,
 * notice USERID TEXT, update VERSION [forced].
 */
public class StandInServer {
    /** Seed file; the setting renvazo.seed overrides it. */
    public static final String SEED = "stubs/server/seed.json";

    public final State state;
    /** The robot waiting to be paired (its deviceId, robotId, version may be changed before pairing). */
    public final Hotspot hotspot;
    private final Robots robots;
    private final ImServer im;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StandInServer(State state, int port, int imPort, int robotPort) throws IOException {
        this.state = state;
        UserEndpoints.register(endpoints, state);
        DeviceEndpoints.register(endpoints, state);
        ConnectEndpoints.register(endpoints, state);
        RobotEndpoints.register(endpoints, state);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        robots = new Robots(state);
        im = new ImServer(state, robots, imPort);
        robots.setIm(im);
        String pairId;
        Map<String, Object> model;
        synchronized (state) {
            pairId = state.newId("RV");
            model = state.products.values().iterator().next();
        }
        hotspot = new Hotspot(state, robots, robotPort, pairId, State.str(model, "robotId"),
                State.str(model, "firmwareVer"));
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with the seed file's state; IM and robot on free ports. */
    public static StandInServer start(int port) throws IOException {
        return start(port, 0, 0);
    }

    /** Starts the cloud, IM server and robot hotspot on the given ports (0 = a free one). */
    public static StandInServer start(int port, int imPort, int robotPort) throws IOException {
        State state = State.load(Paths.get(System.getProperty("renvazo.seed", SEED)));
        return new StandInServer(state, port, imPort, robotPort);
    }

    /** Starts on 127.0.0.1 with a given state; IM and robot on free ports. */
    public static StandInServer start(int port, State state) throws IOException {
        return new StandInServer(state, port, 0, 0);
    }

    /** The cloud's HTTP port. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** The IM server's TCP port (the app's renvazo.im.port). */
    public int imPort() {
        return im.port();
    }

    /** The robot hotspot's UDP and HTTP port (the app's renvazo.robot.port). */
    public int robotPort() {
        return hotspot.port();
    }

    public void stop() {
        hotspot.stop();
        im.stop();
        robots.stop();
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- controls (console lines and tests) ----

    /** The robot reports fault CODE (notes 100, 109 and its status). False for an unknown robot. */
    public boolean fault(String deviceId, String code) {
        return control(deviceId, r -> r.fault(code));
    }

    /** The robot ends its run now (recorded, then home); without a run it goes home. */
    public boolean finish(String deviceId) {
        return control(deviceId, Robot::finish);
    }

    /** A scheduled run of the robot starts now (note 109, push type 100; its end sends type 101). */
    public boolean schedule(String deviceId) {
        return control(deviceId, Robot::scheduledStart);
    }

    /** The cloud's operations note to an account (note 109, push type 103, shown in the app with a link). */
    public boolean notice(String userId, String text) {
        String deviceId;
        synchronized (state) {
            deviceId = State.str(RobotEndpoints.defaultDevice(state, userId), "deviceId");
        }
        if (deviceId.isEmpty()) {
            return false;
        }
        im.push(userId, deviceId, State.row("noteCmd", "109", "pushType", "103", "pushMsg", text, "noticeInApp", "1",
                "shopUrl", "http://127.0.0.1:" + port() + "/EU/page/app", "materialId", "A1"));
        return true;
    }

    /** The robot's map, track and settings are erased (note 103). */
    public boolean reset(String deviceId) {
        return control(deviceId, Robot::reset);
    }

    /** The robot drops off the network: offline in the cloud, refused over IM. */
    public boolean offline(String deviceId) {
        return control(deviceId, r -> {
            state.setRobotOnline(deviceId, false);
            r.pushIfChanged();
        });
    }

    /** The robot is back: online (workState 100), then its own state again. */
    public boolean online(String deviceId) {
        return control(deviceId, r -> {
            state.setRobotOnline(deviceId, true);
            r.pushIfChanged();
        });
    }

    /** Sends 4135 "logged in elsewhere" to the account's app and ends its IM log-in. */
    public int kick(String userId) {
        synchronized (state) {
            Map<String, Object> a = state.accounts.get(userId);
            if (a != null) {
                a.remove("token");
            }
        }
        return im.kick(userId);
    }

    /** Closes the account's IM connections as a lost network would (no 4135); the app connects again. */
    public int drop(String userId) {
        return im.drop(userId);
    }

    /** The newest app version the cloud offers (checkNewVersionLogo); forced: the app cannot be used without it. */
    public void appUpdate(String version, boolean forced) {
        synchronized (state) {
            state.appVersion.put("systemVersion", version);
            state.appVersion.put("isForce", forced ? "true" : "false");
        }
    }

    /** The robot's status as it would answer 98 (workState, battery, fan, waterTank, workMode, ...), or null. */
    public Map<String, Object> status(String deviceId) {
        synchronized (state) {
            Robot r = robots.robot(deviceId);
            return r == null ? null : r.status();
        }
    }

    /** The robot's cell on the map grid {x, y} and the times it beeped (143): {x, y, beeps}, or null. */
    public int[] robotPlace(String deviceId) {
        synchronized (state) {
            Robot r = robots.robot(deviceId);
            return r == null ? null : new int[]{r.position()[0], r.position()[1], r.beeps};
        }
    }

    /** The robot's clock ("yyyyMMddHHmm", as command 139 set it), or null. */
    public String clock(String deviceId) {
        synchronized (state) {
            Robot r = robots.robot(deviceId);
            return r == null ? null : r.clock();
        }
    }

    /** The time the app last set on the robot's clock (139, "yyyyMMddHHmm00ww"), or null. */
    public String setTime(String deviceId) {
        synchronized (state) {
            Robot r = robots.robot(deviceId);
            return r == null ? null : r.setTime();
        }
    }

    private boolean control(String deviceId, java.util.function.Consumer<Robot> action) {
        synchronized (state) {
            Robot r = robots.robot(deviceId);
            if (r == null) {
                return false;
            }
            action.accept(r);
            return true;
        }
    }

    /** Args: [cloud port [IM port [robot port]]] (0 = a free one). Then reads control lines. */
    public static void main(String[] args) throws IOException {
        int[] ports = new int[3];
        for (int i = 0; i < Math.min(3, args.length); i++) {
            ports[i] = Integer.parseInt(args[i]);
        }
        StandInServer s = start(ports[0], ports[1], ports[2]);
        System.out.println("cloud stand-in on http://127.0.0.1:" + s.port() + "/");
        System.out.println("IM server on 127.0.0.1:" + s.imPort());
        System.out.println("robot hotspot (UDP and HTTP) on 127.0.0.1:" + s.robotPort() + ", robot "
                + s.hotspot.deviceId + " " + s.hotspot.versionLine());
        System.out.println("app settings: -Drenvazo.server.EU=http://127.0.0.1:" + s.port() + "/EU/ (likewise CN, AS, NA)"
                + " -Drenvazo.im.host=127.0.0.1 -Drenvazo.im.port=" + s.imPort()
                + " -Drenvazo.robot.host=127.0.0.1 -Drenvazo.robot.port=" + s.robotPort()
                + " -Drenvazo.udp.port=<another free port>");
        System.out.println("commands: fault ID CODE | finish ID | offline ID | online ID | reset ID | schedule ID | status ID\n"
                + "  | kick USERID | drop USERID | notice USERID TEXT | update VERSION [forced]");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                System.out.println("> " + s.command(line));
            }
        }
    }

    /** Runs one console line (also the start's "server ..." step) and returns what it did. */
    public String command(String line) {
        String[] w = line.trim().split("\\s+");
        String a = w.length > 1 ? w[1] : "";
        Object done;
        switch (w[0]) {
            case "fault":
                done = fault(a, w.length > 2 ? w[2] : "1");
                break;
            case "finish":
                done = finish(a);
                break;
            case "offline":
                done = offline(a);
                break;
            case "online":
                done = online(a);
                break;
            case "reset":
                done = reset(a);
                break;
            case "status":
                done = status(a);
                break;
            case "kick":
                done = kick(a) + " connection(s)";
                break;
            case "schedule":
                done = schedule(a);
                break;
            case "notice":
                done = notice(a, w.length > 2 ? line.trim().split("\\s+", 3)[2] : "News");
                break;
            case "drop":
                done = drop(a) + " connection(s)";
                break;
            case "update":
                appUpdate(a, w.length > 2 && "forced".equals(w[2]));
                done = "app version " + a + (w.length > 2 && "forced".equals(w[2]) ? " (forced)" : " (optional)");
                break;
            default:
                done = "unknown command";
        }
        return Boolean.FALSE.equals(done) || done == null ? "no such robot" : String.valueOf(done);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] parts = path.replaceFirst("^/+", "").split("/", 2);
            if (parts.length < 2) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String region = parts[0];
            String rest = parts[1];
            String base = "http://127.0.0.1:" + port() + "/" + region + "/";
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, rest);
                return;
            }
            Endpoint e = endpoints.get(rest);
            if (e == null) {
                log("POST " + path + " -> no such endpoint");
                send(ex, 404, "text/plain", ("no endpoint " + rest).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseBody(body, params);
            Call call = new Call(region, rest, params, ex.getRequestHeaders().getFirst("Cookie"), base);
            Map<String, Object> out = new LinkedHashMap<>();
            try {
                Object data;
                synchronized (state) {
                    data = e.answer(call);
                    out.put("result", "0");
                    out.put("msg", call.msg);
                    out.put("version", "1");
                    out.put("data", data == null ? null : State.copy(data));
                    if (call.page != null) {
                        out.put("page", call.page);
                    }
                }
            } catch (Refused r) {
                out.clear();
                out.put("result", r.code);
                out.put("msg", r.getMessage());
                out.put("version", "1");
            }
            String json = gson.toJson(out).replace("{base}", base);
            log("POST " + path + " " + params.keySet() + " -> " + out.get("result") + " " + out.get("msg"));
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException err) {
            err.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(err).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** GET page/NAME (an HTML page of the seed) and file/NAME (an upload, or a firmware image). */
    private void serveFile(HttpExchange ex, String rest) throws IOException {
        byte[] bytes = null;
        String type = "application/octet-stream";
        synchronized (state) {
            if (rest.startsWith("page/") && state.pages.containsKey(rest.substring(5))) {
                bytes = state.pages.get(rest.substring(5)).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (rest.startsWith("file/")) {
                String name = rest.substring(5);
                bytes = state.files.get(name);
                if (bytes == null && name.endsWith(".bin")) {
                    bytes = ("stand-in firmware image " + name + "\n").getBytes(StandardCharsets.UTF_8);
                }
                if (bytes == null && name.endsWith(".png")) {
                    bytes = png(name);
                    type = "image/png";
                }
                if (bytes != null) {
                    ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + name + "\"");
                }
            }
        }
        log("GET " + ex.getRequestURI().getPath() + (bytes == null ? " -> 404" : ""));
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    /** Fills params from the JSON object of the body. */
    private static void parseBody(byte[] body, Map<String, String> params) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> x : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = x.getValue();
                params.put(x.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
    }

    /** A plain square picture (a robot model's image): one colour chosen by the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (name.hashCode() & 0x7F7F7F)));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static void log(String line) {
        System.out.println("[cloud] " + line);
    }
}
