package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import static standin.State.row;
import static standin.State.str;

/**
 * Stand-in for a robot's hotspot side, written from the app's callers: one robot waiting to be paired,
 * on 127.0.0.1 at one port number for UDP and HTTP (the app's setting renvazo.robot.port).
 * UDP "version:?" is answered "version:MODEL_x.y.z,ok"; "upgrade:URL" fetches the firmware from the
 * phone (URL, else URL_1.bin and URL_2.bin), answers "upgrade:start" then "upgrade:OK" or
 * "upgrade:FAIL", and the new version is reported from then on. HTTP POST robot/getRobotInfo.do takes
 * the home Wi-Fi and server addresses, answers HttpResult&lt;RobotMsg&gt;, and a moment later the robot
 * shows in the cloud (State.addRobot) and comes online, so that the app can bind it; a robot whose
 * Wi-Fi firmware is older than a required (isForce "1") one of its model is not taken by the cloud;
 * with a wrong password for a network listed in homeWifi it stays offline. Its hotspot's name is ssid().
 */
public final class Hotspot {
    /** The app key the app accepts from a robot of its maker. */
    public static final String APP_KEY = "YOUR_ROBOT_APP_KEY";
    /** Delay between handing over the Wi-Fi and showing online in the cloud. */
    static final long JOIN_MS = 1000;
    /** Between answering "upgrade:start" and fetching the firmware from the phone. */
    static final long UPGRADE_READY_MS = 500;

    private final State s;
    private final Robots robots;
    private final HttpServer http;
    private final DatagramSocket udp;
    private final Gson gson = new Gson();

    /** The robot's identity; tests may change them before pairing. */
    public volatile String deviceId;
    public volatile String robotId;
    public volatile String authCode;
    public volatile String version;
    /** The app key it reports: its maker's (APP_KEY) unless a test makes it another maker's robot. */
    public volatile String appKey = APP_KEY;
    /** False: the robot answers nothing on its hotspot (no UDP reply, the HTTP call is dropped). */
    public volatile boolean answers = true;
    /** Home networks near the robot, SSID -> password; a listed one is joined only with its password. */
    public final Map<String, String> homeWifi = new java.util.concurrent.ConcurrentHashMap<>();
    /** What the last getRobotInfo.do handed over (wifiSsid, serverHost, imHost, ...), or empty. */
    public final Map<String, String> received = new LinkedHashMap<>();

    Hotspot(State s, Robots robots, int port, String deviceId, String robotId, String version) throws IOException {
        this.s = s;
        this.robots = robots;
        this.deviceId = deviceId;
        this.robotId = robotId;
        this.version = version;
        this.authCode = "A" + Long.toHexString(new Random().nextLong() & 0xffffffffL);
        HttpServer h = null;
        DatagramSocket u = null;
        for (int tries = 0; u == null; tries++) {
            h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            try {
                u = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), h.getAddress().getPort()));
            } catch (BindException e) {
                h.stop(0);
                if (port != 0 || tries > 20) {
                    throw e;
                }
            }
        }
        http = h;
        udp = u;
        http.createContext("/", this::handle);
        http.start();
        ImServer.daemon("hotspot-udp", this::listen);
    }

    public int port() {
        return udp.getLocalPort();
    }

    void stop() {
        http.stop(0);
        udp.close();
    }

    private void listen() {
        byte[] buf = new byte[2048];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                String text = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.US_ASCII).trim();
                SocketAddress from = p.getSocketAddress();
                log("udp " + text + " from " + from);
                if (!answers) {
                    continue;
                }
                if (text.startsWith("version:")) {
                    reply(from, versionLine());
                } else if (text.startsWith("upgrade:")) {
                    String url = text.substring("upgrade:".length());
                    ImServer.daemon("hotspot-upgrade", () -> upgrade(url, from));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The robot's open hotspot: its model's softApWiFiSSID followed by the end of its deviceId. */
    public String ssid() {
        Map<String, Object> p;
        synchronized (s) {
            p = s.products.get(robotId);
        }
        Object network = p == null || !(p.get("modules") instanceof Map) ? null : ((Map<?, ?>) p.get("modules")).get("network");
        String head = network instanceof Map ? String.valueOf(((Map<?, ?>) network).get("softApWiFiSSID")) : "CLEANBOT_";
        return head + deviceId.substring(Math.max(0, deviceId.length() - 4));
    }

    /** "version:RVM100_1.0.60,ok": the app takes the text between the last '_' and the first ','. */
    String versionLine() {
        Map<String, Object> p;
        synchronized (s) {
            p = s.products.get(robotId);
        }
        return "version:" + (p == null ? "ROBOT" : str(p, "robotModel")) + "_" + version + ",ok";
    }

    private void upgrade(String url, SocketAddress phone) {
        reply(phone, "upgrade:start");
        try {
            Thread.sleep(UPGRADE_READY_MS);
        } catch (InterruptedException e) {
            return;
        }
        boolean ok = Robot.fetch(url);
        if (!ok && Robot.fetch(url + "_1.bin")) {
            Robot.fetch(url + "_2.bin");
            ok = true;
        }
        String name = url.substring(url.lastIndexOf('/') + 1).replace("_1.bin", "").replace("_2.bin", "");
        String newVersion = name.substring(name.lastIndexOf('_') + 1);
        if (ok && newVersion.matches("\\d+(\\.\\d+)+")) {
            version = newVersion;
            synchronized (s) {
                Map<String, Object> d = s.devices.get(deviceId);
                if (d != null) {
                    Map<String, Object> vers = new LinkedHashMap<>();
                    for (Map.Entry<?, ?> e : Views.versions(d).entrySet()) {
                        vers.put(String.valueOf(e.getKey()), e.getValue());
                    }
                    vers.put("wifi", newVersion);
                    d.put("robotVers", gson.toJson(vers));
                    d.put("firmwareVer", newVersion);
                }
            }
        }
        log("firmware from " + url + (ok ? " installed, version " + version : " not fetched"));
        reply(phone, ok ? "upgrade:OK" : "upgrade:FAIL");
    }

    private void reply(SocketAddress to, String text) {
        byte[] b = (text + "\n").getBytes(StandardCharsets.US_ASCII);
        try {
            udp.send(new DatagramPacket(b, b.length, to));
        } catch (IOException e) {
            log("udp reply failed: " + e);
        }
    }

    /** POST robot/getRobotInfo.do {wifiSsid, wifiPassword, serverHost, serverPort, imHost, imPort, type}. */
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!answers) {
            log("drops " + path);
            ex.close();
            return;
        }
        Map<String, Object> out;
        if (!"POST".equals(ex.getRequestMethod()) || !path.endsWith("robot/getRobotInfo.do")) {
            out = row("result", "1", "msg", "no such call: " + path);
        } else {
            Map<String, String> in = new LinkedHashMap<>();
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    in.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
                }
            }
            if (in.get("wifiSsid") == null || in.get("wifiSsid").isEmpty()) {
                out = row("result", "1", "msg", "No Wi-Fi name given");
            } else {
                synchronized (received) {
                    received.clear();
                    received.putAll(in);
                }
                out = row("result", "0", "msg", "success", "version", "1", "data", row("deviceId", deviceId,
                        "appKey", appKey, "authCode", authCode, "errorCode", "0", "deviceType", "1"));
                log("paired: joins Wi-Fi '" + in.get("wifiSsid") + "', cloud " + in.get("serverHost")
                        + ", IM " + in.get("imHost") + " as " + deviceId);
                String known = homeWifi.get(in.get("wifiSsid"));
                if (known != null && !known.equals(in.get("wifiPassword"))) {
                    log("cannot join Wi-Fi '" + in.get("wifiSsid") + "': wrong password; stays offline");
                } else {
                    ImServer.daemon("hotspot-join", this::join);
                }
            }
        }
        byte[] b = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** On the home Wi-Fi: the robot registers with the cloud and comes online. */
    private void join() {
        try {
            Thread.sleep(JOIN_MS);
        } catch (InterruptedException e) {
            return;
        }
        synchronized (s) {
            for (Map<String, Object> f : s.firmware) {
                if (robotId.equals(str(f, "robotId")) && "wifi".equals(str(f, "softName"))
                        && "1".equals(str(f, "isForce")) && Views.compare(version, str(f, "softVer")) < 0) {
                    log(deviceId + " runs Wi-Fi firmware " + version + ", older than the required "
                            + str(f, "softVer") + ": the cloud does not take it");
                    return;
                }
            }
            Map<String, Object> d = s.addRobot(deviceId, robotId, authCode);
            d.put("firmwareVer", version);
            Map<String, Object> vers = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : Views.versions(d).entrySet()) {
                vers.put(String.valueOf(e.getKey()), e.getValue());
            }
            vers.put("wifi", version);
            d.put("robotVers", gson.toJson(vers));
            s.setRobotOnline(deviceId, true);
            robots.robot(deviceId).pushIfChanged();
        }
        log(deviceId + " is online in the cloud");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void log(String line) {
        System.out.println("[robot hotspot] " + line);
    }
}
