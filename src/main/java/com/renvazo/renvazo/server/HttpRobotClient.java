package com.renvazo.renvazo.server;

import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.server.bean.RobotMsg;

import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import io.reactivex.Flowable;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * HTTP to the robot on its hotspot: http://&lt;robot ip&gt;:&lt;renvazo.robot.port, 12002&gt;/.
 * POST robot/getRobotInfo.do with a JSON body {wifiSsid, wifiPassword, serverHost, serverPort,
 * imHost, imPort, type} hands the robot the home Wi-Fi and the server addresses; the answer is
 * {"result":"0","data":{deviceId, appKey, authCode, errorCode, deviceType}}.
 */
public class HttpRobotClient {

    private final Api api;

    /**
     * The robot's HTTP calls.
     */
    public interface Api {
        @POST("robot/getRobotInfo.do")
        Flowable<HttpResult<RobotMsg>> getRobotInfo(@Body RequestBody body);
    }

    private HttpRobotClient(String ip, SocketFactory socketFactory) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        if (socketFactory != null) {
            // Goes out on the robot's network even when the process is bound to another one.
            builder.socketFactory(socketFactory);
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + ip + ":" + Integer.getInteger("renvazo.robot.port", 12002) + "/")
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        api = retrofit.create(Api.class);
    }

    public static HttpRobotClient getInstance(String ip) {
        return new HttpRobotClient(ip, null);
    }

    public static HttpRobotClient getInstance(String ip, SocketFactory socketFactory) {
        return new HttpRobotClient(ip, socketFactory);
    }

    public HttpRobotClient reqeust() {
        return this;
    }

    /**
     * Hands the robot the home Wi-Fi and where the cloud and the IM server are.
     */
    public Flowable<HttpResult<RobotMsg>> getRobotInfo(String wifiSsid, String wifiPassword, String serverHost,
                                                       String serverPort, String imHost, String imPort, String type) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("wifiSsid", wifiSsid);
        map.put("wifiPassword", wifiPassword);
        map.put("serverHost", serverHost);
        map.put("serverPort", serverPort);
        map.put("imHost", imHost);
        map.put("imPort", imPort);
        map.put("type", type);
        return api.getRobotInfo(HttpMethodsClient.getInstance().getDefaultRequestBody(map));
    }
}
