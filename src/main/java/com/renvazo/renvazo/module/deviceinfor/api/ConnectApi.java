/*
 * Wraps five cloud POST endpoints behind one shared Retrofit proxy. Each public method packs its
 * arguments into a TreeMap and turns it into a request body with the shared HttpMethodsClient. It
 * then either hands the stream back to the caller or, for the pairing report and the RobotMsg log,
 * subscribes at once through send(), which only logs the outcome. getRobotOnLineState is the one
 * polling call: it repeats a single request until the robot is online or the try limit is reached.
 */
package com.renvazo.renvazo.module.deviceinfor.api;

import com.google.gson.Gson;
import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotSate;
import com.renvazo.renvazo.module.deviceinfor.bean.VersionData;
import com.renvazo.renvazo.server.HttpMethodsClient;
import com.renvazo.renvazo.server.bean.RobotMsg;
import com.renvazo.renvazo.utils.YRLog;

import org.reactivestreams.Publisher;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Pairing and firmware calls of the cloud (POST connect/*.do): robot online check, bind,
 * pairing report, logs, forced firmware list. Singleton like DeviceConnectApi; the reports and
 * the RobotMsg log send themselves, the others return a stream for the caller.
 */
public class ConnectApi {
    private static final String TAG = "ConnectApi";
    /**
     * getRobotOnLineState asks at most this often, this many seconds apart, before it gives up.
     */
    private static final int ONLINE_POLL_TIMES = 20;
    private static final int ONLINE_POLL_DELAY_SECONDS = 3;

    /**
     * The single instance, created on the first getInstans() call.
     */
    static ConnectApi connectApi;
    private HttpMethodsClient client = HttpMethodsClient.getInstance();

    /**
     * Static, but assigned only in the constructor, so it exists once getInstans() has been
     * called; every instance method uses it.
     */
    private static Api api;

    private ConnectApi() {
        api = client.retrofit.create(Api.class);
    }

    public static ConnectApi getInstans() {
        if (connectApi == null) {
            connectApi = new ConnectApi();
        }
        return connectApi;
    }

    /**
     * 机器人是否已上线. Asks the cloud again every few seconds until the robot shows online, and
     * emits one RobotSate: the online one, or the last offline one when the tries run out.
     */
    public Flowable<RobotSate> getRobotOnLineState(String deviceId, String appKey, String authCode, String errorCode) {
        // A TreeMap keeps the keys in alphabetical order (appKey, authCode, deviceId, errorCode),
        // whatever order they are put in.
        TreeMap<String, String> data = new TreeMap<>();
        data.put("deviceId", deviceId);
        data.put("appKey", appKey);
        data.put("authCode", authCode);
        data.put("errorCode", errorCode);
        return api.getRobotOnLineState(client.getDefaultRequestBody(data))
                .map(new Function<HttpResult<RobotSate>, RobotSate>() {
                    @Override
                    public RobotSate apply(HttpResult<RobotSate> result) throws Exception {
                        // A non-"0" result or missing data is replaced by an empty RobotSate, so
                        // polling goes on unless that empty state reports online.
                        if (result.isResultOk() && result.getData() != null) {
                            return result.getData();
                        }
                        return new RobotSate();
                    }
                })
                .onErrorReturn(new Function<Throwable, RobotSate>() {
                    @Override
                    public RobotSate apply(Throwable throwable) throws Exception {
                        YRLog.e(TAG, "getRobotOnLineState: " + throwable);
                        return new RobotSate();
                    }
                })
                .repeatWhen(new Function<Flowable<Object>, Publisher<?>>() {
                    @Override
                    public Publisher<?> apply(Flowable<Object> completed) throws Exception {
                        return completed.delay(ONLINE_POLL_DELAY_SECONDS, TimeUnit.SECONDS);
                    }
                })
                .takeUntil(new Predicate<RobotSate>() {
                    @Override
                    public boolean test(RobotSate robotSate) throws Exception {
                        return robotSate.robotIsOnline();
                    }
                })
                .take(ONLINE_POLL_TIMES)
                .takeLast(1);
    }

    /**
     * 绑定机器人, and make it the default robot when the user has none.
     */
    public Flowable<HttpResult<String>> bindRobotAndSedDefaultIfNot(String deviceId, String robotId, String uid, String desPassWord) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("deviceId", deviceId);
        data.put("robotId", robotId);
        data.put("uid", uid);
        data.put("desPassWord", desPassWord);
        // The caller subscribes; the server's result code is not checked here, so the caller must
        // test isResultOk().
        return api.bindRobotAndSedDefaultIfNot(client.getDefaultRequestBody(data)).compose(client.<HttpResult<String>>applyFlowableSchedulers());
    }

    /**
     * 配网结果上报 (fire-and-forget). status "1" = paired, "0" = failed with code.
     */
    public void submitConnectInfo(RobotMsg robotMsg, String robotId, String connectCode, String status, String code,
                                  String robotErrorCode, String wifiSsid, String wifiFrequency) {
        // A null robotMsg sends an empty deviceId instead of failing.
        submitConnectInfo(robotMsg != null ? robotMsg.getDeviceId() : "", robotId, connectCode, status, code,
                robotErrorCode, wifiSsid, wifiFrequency);
    }

    public void submitConnectInfo(String deviceId, String robotId, String connectCode, String status, String code,
                                  String robotErrorCode, String wifiSsid, String wifiFrequency) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("deviceId", deviceId);
        data.put("robotId", robotId);
        data.put("connectCode", connectCode);
        data.put("status", status);
        data.put("code", code);
        data.put("robotErrorCode", robotErrorCode);
        data.put("wifiSsid", wifiSsid);
        data.put("wifiFrequency", wifiFrequency);
        // The request starts here, and the caller never sees its answer.
        send(api.submitConnectInfo(client.getDefaultRequestBody(data)), "submitConnectInfo");
    }

    /**
     * 日志上报: one line of text, for the caller to subscribe.
     */
    public Observable<HttpResult<String>> uploadLog(String imei, String key, String level, String text) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("imei", imei);
        data.put("key", key);
        data.put("level", level);
        data.put("text", text);
        // The caller must subscribe, or nothing is sent.
        return api.uploadLog(client.getDefaultRequestBody(data)).compose(client.<HttpResult<String>>applySchedulers());
    }

    /**
     * 日志上报 of a robot's pairing answer, as JSON text (fire-and-forget).
     */
    public void uploadLog(String imei, String key, String level, RobotMsg robotMsg) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("imei", imei);
        data.put("key", key);
        data.put("level", level);
        // Gson serializes the whole RobotMsg; a null robotMsg becomes the text "null".
        data.put("text", new Gson().toJson(robotMsg));
        send(api.uploadLog(client.getDefaultRequestBody(data)), "uploadLog");
    }

    /**
     * 强制升级的固件列表, delivered on the main thread.
     */
    public Flowable<HttpResult<List<VersionData>>> getRobotVersionForceInfoList(String robotId, String deviceId) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("robotId", robotId);
        data.put("deviceId", deviceId);
        // Returns the stream for the caller, who reads the list from getData() once isResultOk()
        // holds.
        return api.getRobotVersionForceInfoList(client.getDefaultRequestBody(data)).compose(client.<HttpResult<List<VersionData>>>applyFlowableSchedulers());
    }

    /**
     * Sends a report in the background; the answer is only logged.
     */
    private void send(Observable<HttpResult<String>> request, final String name) {
        // There is no observeOn, so both consumers run off the main thread. The Disposable is
        // dropped, so the request cannot be cancelled, and neither a result nor an error reaches
        // the caller.
        request.subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HttpResult<String>>() {
                    @Override
                    public void accept(HttpResult<String> result) throws Exception {
                        YRLog.e(TAG, name + " -> " + result.getResult() + " " + result.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        YRLog.e(TAG, name + " failed: " + throwable);
                    }
                });
    }

    /**
     * Each method POSTs its body to a path relative to the client's base URL. The calls returned
     * to a caller use Flowable or Observable to match the client transformer composed onto them,
     * and the two fire-and-forget reports use Observable for send().
     */
    public interface Api {

        //机器人是否在线
        @POST("connect/getRobotOnLineState.do")
        Flowable<HttpResult<RobotSate>> getRobotOnLineState(@Body RequestBody data);

        //绑定机器人并在没有默认机器人时设为默认
        @POST("connect/bindRobotAndSedDefaultIfNot.do")
        Flowable<HttpResult<String>> bindRobotAndSedDefaultIfNot(@Body RequestBody data);

        //配网结果上报
        @POST("connect/submitConnectInfo.do")
        Observable<HttpResult<String>> submitConnectInfo(@Body RequestBody data);

        //日志上报
        @POST("connect/uploadLog.do")
        Observable<HttpResult<String>> uploadLog(@Body RequestBody data);

        //强制升级的固件列表
        @POST("connect/getRobotVersionForceInfoList.do")
        Flowable<HttpResult<List<VersionData>>> getRobotVersionForceInfoList(@Body RequestBody data);
    }
}
