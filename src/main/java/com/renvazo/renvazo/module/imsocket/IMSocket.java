/*
 * request gives each outgoing frame a fresh seq, stores its callback under that seq and starts a
 * 15 s timer before IMClient sends the frame. IMClient then calls back onFrame, onNotice or
 * onSendError. The reply, the timer, a link notice or a send error each try to remove the seq from
 * requests, and only the one that gets the entry delivers an outcome, so a callback fires at most
 * once. Every outcome is posted to the main thread. Frames that are not replies become
 * ImMessage<String> and go out through the local broadcast.
 */
package com.renvazo.renvazo.module.imsocket;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.module.adddevice.bean.ImMapBean;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.ImCallback;
import com.renvazo.renvazo.module.imsocket.bean.ImMessage;
import com.renvazo.renvazo.module.imsocket.bean.ImRequestValue;
import com.renvazo.renvazo.module.imsocket.socketService.IMClient;
import com.renvazo.renvazo.utils.YRLog;
import com.renvazo.renvazo.utils.YouRenSdkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The app's IM entry point: sends requests to robots through the IM server and hands each reply,
 * matched by seq, to its callback on the main thread; pushes and link notices go out as the
 * local "YRBoadcast" broadcast to the YRPushManager listeners. The link itself is IMClient.
 */
public class IMSocket implements IMClient.FrameListener {
    private static final String TAG = "IMSocket";
    public static final String ACTION_PUSH = "YRBoadcast";
    public static final String KEY_MESSAGE = "message";
    /**
     * This is the delay in seconds before the timer fails a request that is still waiting, using
     * the timeout text.
     */
    private static final int REPLY_TIME = 15;//等待回复的时间(秒)

    private static volatile IMSocket instance;

    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The map is keyed by seq. Removing an entry is the single claim on a request, and whichever
     * path removes it first decides its outcome.
     */
    private final Map<Integer, Request> requests = new ConcurrentHashMap<>();
    private final IMClient client;
    /**
     * This one daemon thread only runs the reply timeouts and does not keep the process alive.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * A request waiting for its reply.
     */
    private static class Request {
        /**
         * Raw type, so one map can hold callbacks of any T. For a request failed before sending,
         * type is null, which is harmless because fail never reads it.
         */
        final ImCallback callback;
        final Type type;

        Request(ImCallback callback, Type type) {
            this.callback = callback;
            this.type = type;
        }
    }

    private IMSocket() {
        // IMSocket passes itself as the FrameListener, so every frame and link event from IMClient
        // lands in onFrame, onNotice or onSendError.
        client = new IMClient(this);
    }

    public static IMSocket getInstance() {
        // The double check relies on instance being volatile, so another thread never sees a
        // half-built object.
        if (instance == null) {
            synchronized (IMSocket.class) {
                if (instance == null) {
                    instance = new IMSocket();
                }
            }
        }
        return instance;
    }

    /**
     * Connects to the IM server (YouRenSdkUtil.getIMUrl(), port setting renvazo.im.port) and logs
     * in. force drops an open link first.
     */
    public void login(String userId, String token, String imei, boolean force) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        body.addProperty("token", token);
        body.addProperty("imei", imei);
        body.addProperty("terminalType", PacketUtils.TERMINAL_TYPE);
        // Integer.getInteger reads a JVM system property and falls back to 20008 when it is unset
        // or not a number.
        client.login(YouRenSdkUtil.getIMUrl(), Integer.getInteger("renvazo.im.port", 20008), body.toString(), force);
    }

    /**
     * Closes the link; no reconnect until the next login.
     */
    public void logout() {
        client.logout();
    }

    public boolean isLogin() {
        return client.isLogin();
    }

    public static void addNoticeLing(YRPushManager.NoticeListening listening) {
        YRPushManager.getInstance().addNoticeLing(listening);
    }

    public static void removeNoticeLing(YRPushManager.NoticeListening listening) {
        YRPushManager.getInstance().removeNoticeLing(listening);
    }

    /**
     * Sends value to the robot control.targetId; the reply is parsed into the callback's type
     * argument (for example ImMessage&lt;MapDetailInfo&gt;).
     */
    public static <T> void addSendQueue(ImRequestValue<?> value, ImMessage.ControlBean control, ImCallback<T> callback) {
        JsonObject body = new JsonObject();
        IMSocket socket = getInstance();
        body.add("control", socket.gson.toJsonTree(control));
        body.add("value", socket.gson.toJsonTree(value));
        socket.request(PacketUtils.CMD_TRANSIT, body, callback);
    }

    /**
     * Asks the IM server for a robot's last known status.
     */
    public static void checkRobotState(ImMapBean bean, ImCallback<?> callback) {
        JsonObject body = new JsonObject();
        IMSocket socket = getInstance();
        body.add("value", socket.gson.toJsonTree(bean));
        socket.request(PacketUtils.CMD_CHECK_STATE, body, callback);
    }

    private void request(int cmd, JsonObject body, ImCallback<?> callback) {
        // When not logged in, the request fails at once with the timeout text: no seq is taken and
        // nothing is sent.
        if (!client.isLogin()) {
            fail(new Request(callback, null), null);
            return;
        }
        final int seq = client.nextSeq();
        // The entry and the timer are set before send, so a fast reply or an immediate send error
        // finds its request.
        requests.put(seq, new Request(callback, callbackType(callback)));
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                // This returns null when a reply, send error or link notice already took the
                // request, so the timer then does nothing.
                Request request = requests.remove(seq);
                if (request != null) {
                    YRLog.e(TAG, "IM请求超时 seq=" + seq);
                    fail(request, null);
                }
            }
        }, REPLY_TIME, TimeUnit.SECONDS);
        client.send(PacketUtils.buildPacket(cmd, seq, body.toString()));
    }

    /**
     * The T of an ImCallback&lt;T&gt; implementation; ImMessage when it is not written out.
     */
    private static Type callbackType(ImCallback<?> callback) {
        // Only interfaces written on the callback's own class are seen. For example, new
        // ImCallback<ImMessage<ImValus>>() {} yields ImMessage<ImValus>, while a class whose type
        // argument is inherited or not written falls back to raw ImMessage.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ImCallback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return ImMessage.class;
    }

    @Override
    public void onFrame(int cmd, int seq, String body) {
        // Replies are matched by seq. A reply that arrives after its timeout finds no entry and is
        // dropped.
        if (cmd == PacketUtils.CMD_TRANSIT || cmd == PacketUtils.CMD_CHECK_STATE) {
            Request request = requests.remove(seq);
            if (request != null) {
                reply(request, cmd, seq, body);
            }
            return;
        }
        JsonObject obj;
        try {
            // A push whose body is not a JSON object throws here and is logged and dropped, so no
            // listener sees it.
            obj = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            YRLog.e(TAG, "IM推送格式错误 " + body);
            return;
        }
        ImMessage<String> message = new ImMessage<>();
        message.setCmd(cmd);
        message.setSeq(seq);
        // text() accepts the value either as an object or as a JSON string and always gives
        // listeners a string.
        message.setMsg(text(obj.get("msg")));
        if (obj.has("control")) {
            message.setControl(gson.fromJson(obj.get("control"), ImMessage.ControlBean.class));
        }
        message.setValue(text(obj.get("value")));
        notice(message);
    }

    @Override
    public void onNotice(int seq) {
        ImMessage<String> message = new ImMessage<>();
        message.setCmd(PacketUtils.CMD_NOTICE);
        message.setSeq(seq);
        notice(message);
        // Seq -1 is the logged-in notice. Every other notice code (-2, -3 or -4) means no replies
        // can come.
        if (seq != -1) {
            // The link is gone: no reply will come for what is still waiting.
            for (Integer key : requests.keySet()) {
                Request request = requests.remove(key);
                if (request != null) {
                    fail(request, null);
                }
            }
        }
    }

    @Override
    public void onSendError(int seq, String msg) {
        // IMClient reports a failed write with the same seq the frame was given, so the waiting
        // request gets IMClient's message instead of waiting 15 s.
        Request request = requests.remove(seq);
        if (request != null) {
            fail(request, msg);
        }
    }

    /**
     * Pushes and notices reach the listeners through the local broadcast (YRBroadcastReceiver).
     */
    private void notice(ImMessage<String> message) {
        // The message travels as JSON; YRBroadcastReceiver parses it back as ImMessage<String> and
        // hands it to YRPushManager.
        Intent intent = new Intent(ACTION_PUSH);
        intent.putExtra(KEY_MESSAGE, gson.toJson(message));
        LocalBroadcastManager.getInstance(BaoLeApplication.getInstance()).sendBroadcast(intent);
    }

    @SuppressWarnings("unchecked")
    private void reply(final Request request, int cmd, int seq, String body) {
        final Object data;
        try {
            JsonObject obj = JsonParser.parseString(body).getAsJsonObject();
            String result = text(obj.get("result"));
            // A missing result counts as success. Only a present result other than "0" fails, with
            // the server's msg, or the timeout text when msg is absent.
            if (result != null && !"0".equals(result)) {
                fail(request, text(obj.get("msg")));
                return;
            }
            // The whole reply object is parsed into the callback's type, e.g. control, value and
            // msg of an ImMessage<ImValus>. cmd and seq come from the frame head because the body
            // does not carry them.
            data = gson.fromJson(obj, request.type);
            if (data instanceof ImMessage) {
                ((ImMessage) data).setCmd(cmd);
                ((ImMessage) data).setSeq(seq);
            }
        } catch (RuntimeException e) {
            YRLog.e(TAG, "IM回复解析错误 " + e);
            fail(request, null);
            return;
        }
        // Parsing runs on the thread that delivered the frame; only the callback is moved to the
        // main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.callback.onSuccess(data);
            }
        });
    }

    private void fail(final Request request, String msg) {
        // A null msg (timeout, link loss or unparsable reply) shows the localized network-timeout
        // text.
        final String errorMsg = msg != null ? msg
                : BaoLeApplication.getInstance().getString(R.string.网络连接超时请检查网络);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.callback.onError(new YRErrorCode(errorMsg));
            }
        });
    }

    /**
     * A JSON value as text: strings as they are, objects as JSON.
     */
    private static String text(JsonElement element) {
        // An absent key and a JSON null both give null.
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // For example "0" gives 0, the number 5 gives "5", and {"a":1} gives its JSON text.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
