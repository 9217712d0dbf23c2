package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.State.str;

/**
 * Stand-in for the maker's IM server, written from the app's callers: TCP on 127.0.0.1 in the app's
 * framing (16-byte head "YR", version 1, 0, cmd, body length, seq, all ints big-endian; a UTF-8 JSON
 * body). It logs the app in (4097: userId and token of an account logged in on a cloud session),
 * answers the heartbeat (256), relays each transit request (4099) to the stand-in robot control.targetId
 * and answers with the robot's reply under the same seq, answers checkRobotState (4101) from the robot,
 * pushes the robots' notes (4103, seq 0) to their owner's connections, and sends 4135 to a connection
 * whose account logged in elsewhere or is kicked.
 */
final class ImServer {
    static final int HEARTBEAT = 256;
    static final int LOGIN = 4097;
    static final int TRANSIT = 4099;
    static final int CHECK_STATE = 4101;
    static final int PUSH = 4103;
    static final int KICKED = 4135;

    private final State s;
    private final Robots robots;
    private final ServerSocket server;
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** One app connection; userId is set once it logged in. */
    private final class Link {
        final Socket socket;
        final OutputStream out;
        volatile String userId;
        volatile String imei;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(int cmd, int seq, Object body) {
            byte[] data = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            byte[] head = new byte[16];
            head[0] = 'Y';
            head[1] = 'R';
            head[2] = 1;
            put(head, 4, cmd);
            put(head, 8, data.length);
            put(head, 12, seq);
            try {
                synchronized (this) {
                    out.write(head);
                    out.write(data);
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            links.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // gone already
            }
        }
    }

    ImServer(State s, Robots robots, int port) throws IOException {
        this.s = s;
        this.robots = robots;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon("im-accept", this::accept);
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closed
        }
        for (Link l : links) {
            l.close();
        }
    }

    /** Sends a robot's note to every logged-in connection of the account. */
    void push(String userId, String deviceId, Map<String, Object> value) {
        Map<String, Object> body = State.row("control", State.row("targetId", deviceId), "value", value);
        int n = 0;
        for (Link l : links) {
            if (userId.equals(l.userId)) {
                l.send(PUSH, 0, body);
                n++;
            }
        }
        if (n > 0 && !"101".equals(value.get("noteCmd"))) {
            log("push to " + userId + ": " + deviceId + " " + gson.toJson(value));
        }
    }

    /** Tells the account's connections that it logged in elsewhere (4135) and closes them. */
    int kick(String userId) {
        int n = 0;
        for (Link l : links) {
            if (userId.equals(l.userId)) {
                l.send(KICKED, 0, new JsonObject());
                l.close();
                n++;
            }
        }
        log("kicked " + userId + " (" + n + " connection(s))");
        return n;
    }

    /** Closes the account's connections without a word, as a lost network would; the app connects again. */
    int drop(String userId) {
        int n = 0;
        for (Link l : links) {
            if (userId.equals(l.userId)) {
                l.close();
                n++;
            }
        }
        log("dropped " + userId + " (" + n + " connection(s))");
        return n;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Link l = new Link(server.accept());
                links.add(l);
                daemon("im-link", () -> read(l));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Link l) {
        try {
            DataInputStream in = new DataInputStream(l.socket.getInputStream());
            byte[] head = new byte[16];
            while (true) {
                in.readFully(head);
                if (head[0] != 'Y' || head[1] != 'R') {
                    log("bad frame head, closing");
                    break;
                }
                byte[] data = new byte[get(head, 8)];
                in.readFully(data);
                String text = new String(data, StandardCharsets.UTF_8).trim();
                JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
                answer(l, get(head, 4), get(head, 12), body);
            }
        } catch (IOException | RuntimeException e) {
            // the app went away, or sent something broken
        }
        l.close();
    }

    @SuppressWarnings("unchecked")
    private void answer(Link l, int cmd, int seq, JsonObject body) {
        switch (cmd) {
            case HEARTBEAT:
                l.send(HEARTBEAT, seq, new JsonObject());
                return;
            case LOGIN:
                login(l, seq, body);
                return;
            case TRANSIT:
            case CHECK_STATE:
                Map<String, Object> out = new LinkedHashMap<>();
                try {
                    synchronized (s) {
                        if (l.userId == null) {
                            throw Refused.notLoggedIn();
                        }
                        Map<String, Object> value = (Map<String, Object>) State.plain(body.get("value"));
                        value = value == null ? new LinkedHashMap<String, Object>() : value;
                        String target = cmd == TRANSIT ? str((Map<String, Object>) State.plain(body.get("control")), "targetId")
                                : str(value, "deviceId");
                        Map<String, Object> d = s.devices.get(target);
                        if (d == null || !l.userId.equals(d.get("userId"))) {
                            throw new Refused("1", "This robot is not bound to your account");
                        }
                        Robot robot = robots.robot(target);
                        out.put("result", "0");
                        out.put("msg", "success");
                        out.put("control", State.row("targetId", target));
                        if (cmd == CHECK_STATE) {
                            if (!str(d, "authCode").equals(str(value, "authCode"))) {
                                throw new Refused("1", "The robot's authorisation code does not match");
                            }
                            out.put("value", robot.status());
                        } else {
                            if (!"1".equals(d.get("online"))) {
                                throw new Refused("1", "The robot is offline");
                            }
                            out.put("value", robot.command(value));
                            String tc = str(value, "transitCmd");
                            if (!"98".equals(tc) && !"131".equals(tc)) {
                                log(l.userId + " -> " + target + " " + gson.toJson(value) + " -> " + str(d, "workState"));
                            }
                        }
                    }
                } catch (Refused r) {
                    out.clear();
                    out.put("result", r.code);
                    out.put("msg", r.getMessage());
                    log("cmd " + cmd + " " + body + " refused: " + r.getMessage());
                }
                l.send(cmd, seq, out);
                return;
            default:
                log("cmd " + cmd + " not known, ignored");
        }
    }

    /** 4097: {userId, token, imei, terminalType}; another phone's connection of the account gets 4135. */
    private void login(Link l, int seq, JsonObject body) {
        String userId = text(body.get("userId"));
        String token = text(body.get("token"));
        String imei = text(body.get("imei"));
        boolean ok;
        synchronized (s) {
            Map<String, Object> a = s.accounts.get(userId);
            ok = a != null && !token.isEmpty() && token.equals(str(a, "token")) && s.sessions.containsValue(userId);
        }
        if (!ok) {
            log("log-in of " + userId + " refused");
            l.send(LOGIN, seq, State.row("result", "1", "msg", "Please log in again"));
            return;
        }
        List<Link> others = new ArrayList<>();
        for (Link o : links) {
            if (o != l && userId.equals(o.userId)) {
                others.add(o);
            }
        }
        for (Link o : others) {
            if (!imei.equals(o.imei)) {
                o.send(KICKED, 0, new JsonObject());
                log(userId + " logged in elsewhere: 4135 to the old connection");
            }
            o.close();
        }
        l.userId = userId;
        l.imei = imei;
        log(userId + " logged in (imei " + imei + ")");
        l.send(LOGIN, seq, State.row("result", "0", "msg", "success"));
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void put(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static int get(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    static void log(String line) {
        System.out.println("[im] " + line);
    }
}
