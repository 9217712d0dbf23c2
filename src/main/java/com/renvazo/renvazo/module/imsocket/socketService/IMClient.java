package com.renvazo.renvazo.module.imsocket.socketService;

import com.renvazo.renvazo.module.imsocket.PacketUtils;
import com.renvazo.renvazo.utils.YRLog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The TCP link to the IM server: connects, logs in (userId, token, IMEI), sends the heartbeat,
 * reads frames and connects again after a drop. Frames go out in order through one
 * MessageWorker, run on a single sender thread after each packet is queued. Everything that is
 * not log-in or heartbeat goes to the FrameListener, together with the link notices
 * (seq -1 logged in, -2 link lost, -3 connect failed, -4 log-in refused).
 */
public class IMClient implements WorkerInterface {
    private static final String TAG = "IMClient";
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 90 * 1000;//三次心跳收不到数据视为断开
    private static final int HEART_TIME = 30;//心跳间隔(秒)
    private static final int RECONNECT_TIME = 3;//重连间隔(秒)

    /**
     * Receives what the server sends and the state of the link. Called on the reader thread.
     */
    public interface FrameListener {
        void onFrame(int cmd, int seq, String body);

        void onNotice(int seq);

        void onSendError(int seq, String msg);
    }

    /**
     * The link's threads do not keep the process alive.
     */
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    };

    private final FrameListener listener;
    private final MessageWorker worker;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(DAEMON);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(DAEMON);
    private final AtomicInteger seqMaker = new AtomicInteger(0);

    private Socket socket;
    private OutputStream out;
    private volatile boolean isLogin;
    private boolean wanted;//是否需要保持连接
    private int generation;//每次登录或断开加一,旧连接的线程据此退出
    private ScheduledFuture<?> heartFuture;
    private String host;
    private int port;
    private String loginBody;

    public IMClient(FrameListener listener) {
        this.listener = listener;
        this.worker = new MessageWorker(this);
    }

    /**
     * The next sequence number (never 0, which pushes use).
     */
    public int nextSeq() {
        int seq = seqMaker.incrementAndGet();
        if (seq <= 0) {
            seqMaker.set(1);
            seq = 1;
        }
        return seq;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Connects and logs in. Without force an open or opening link with the same account is kept.
     */
    public synchronized void login(String host, int port, String loginBody, boolean force) {
        if (!force && wanted && loginBody.equals(this.loginBody) && host.equals(this.host) && port == this.port) {
            return;
        }
        this.host = host;
        this.port = port;
        this.loginBody = loginBody;
        this.wanted = true;
        generation++;
        stopLink();
        startLink(generation);
    }

    /**
     * Closes the link for good (log-out, account kicked, service stopped).
     */
    public synchronized void logout() {
        wanted = false;
        generation++;
        stopLink();
    }

    /**
     * Queues one frame; it is written by the MessageWorker on the sender thread.
     */
    public void send(byte[] packet) {
        worker.addPacket(packet);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // run() drains the queue and returns; calling it here keeps one writer at a time.
                worker.run();
            }
        });
    }

    @Override
    public boolean writeBuf(byte[] data) throws IOException {
        OutputStream os;
        synchronized (this) {
            os = out;
        }
        if (os == null) {
            return false;
        }
        os.write(data);
        os.flush();
        return true;
    }

    @Override
    public synchronized void closeSocket() {
        // Closing makes the reader thread fail, which reports the drop and connects again.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int seq, String msg) {
        listener.onSendError(seq, msg);
    }

    private void stopLink() {
        isLogin = false;
        if (heartFuture != null) {
            heartFuture.cancel(false);
            heartFuture = null;
        }
        closeSocket();
        socket = null;
        out = null;
    }

    private void startLink(final int gen) {
        final String linkHost = host;
        final int linkPort = port;
        final String body = loginBody;
        DAEMON.newThread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(linkHost, linkPort), CONNECT_TIMEOUT);
                    s.setSoTimeout(READ_TIMEOUT);
                } catch (IOException e) {
                    YRLog.e(TAG, "连接IM失败 " + e);
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                    if (isCurrent(gen)) {
                        listener.onNotice(-3);
                        reconnect(gen);
                    }
                    return;
                }
                DataInputStream in;
                synchronized (IMClient.this) {
                    if (gen != generation) {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                        }
                        return;
                    }
                    socket = s;
                    try {
                        out = s.getOutputStream();
                        in = new DataInputStream(s.getInputStream());
                    } catch (IOException e) {
                        in = null;
                    }
                }
                if (in != null) {
                    send(PacketUtils.buildPacket(PacketUtils.CMD_LOGIN, nextSeq(), body));
                    readLoop(gen, in);
                }
                dropped(gen);
            }
        }).start();
    }

    private void readLoop(int gen, DataInputStream in) {
        byte[] head = new byte[PacketUtils.HEAD_LENGTH];
        try {
            while (isCurrent(gen)) {
                in.readFully(head);
                if (!PacketUtils.isHead(head)) {
                    YRLog.e(TAG, "IM数据头错误");
                    return;
                }
                byte[] data = new byte[PacketUtils.bytesToLength(head)];
                in.readFully(data);
                int cmd = PacketUtils.bytesToCmd(head);
                int seq = PacketUtils.bytesToSeq(head);
                String body = PacketUtils.bytesToBody(data);
                if (cmd == PacketUtils.CMD_HEARTBEAT) {
                    continue;
                }
                if (cmd == PacketUtils.CMD_LOGIN) {
                    if (!onLoginReply(gen, body)) {
                        return;
                    }
                    continue;
                }
                listener.onFrame(cmd, seq, body);
            }
        } catch (IOException e) {
            YRLog.e(TAG, "IM连接断开 " + e);
        }
    }

    private boolean onLoginReply(int gen, String body) {
        String result = null;
        try {
            JsonObject obj = JsonParser.parseString(body).getAsJsonObject();
            if (obj.has("result") && !obj.get("result").isJsonNull()) {
                result = obj.get("result").getAsString();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        boolean ok = "0".equals(result);
        synchronized (this) {
            if (gen != generation) {
                return false;
            }
            if (ok) {
                isLogin = true;
                heartFuture = timer.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        if (isLogin) {
                            send(PacketUtils.buildPacket(PacketUtils.CMD_HEARTBEAT, nextSeq(), "{}"));
                        }
                    }
                }, 0, HEART_TIME, TimeUnit.SECONDS);
            } else {
                // A refused log-in is not retried: the account has to log in again.
                YRLog.e(TAG, "IM登录被拒绝 " + body);
                wanted = false;
                generation++;
                stopLink();
            }
        }
        listener.onNotice(ok ? -1 : -4);
        return ok;
    }

    private synchronized boolean isCurrent(int gen) {
        return gen == generation && wanted;
    }

    private void dropped(int gen) {
        synchronized (this) {
            if (gen != generation || !wanted) {
                return;
            }
            stopLink();
        }
        listener.onNotice(-2);
        reconnect(gen);
    }

    private void reconnect(final int gen) {
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (IMClient.this) {
                    if (gen == generation && wanted) {
                        startLink(gen);
                    }
                }
            }
        }, RECONNECT_TIME, TimeUnit.SECONDS);
    }
}
