/*
 * Puts the robot endpoints behind one shared instance. Each public method places its arguments in
 * a TreeMap and turns it into a request body through the shared HttpMethodsClient. It then calls
 * the matching POST method of the Retrofit interface Api and composes the client's scheduler
 * transformer onto the result. All values go out as strings.
 */
package com.renvazo.renvazo.module.adddevice.api;

import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.module.adddevice.bean.RobotBean;
import com.renvazo.renvazo.module.adddevice.bean.RobotNetwork;
import com.renvazo.renvazo.module.adddevice.bean.RobotResetInfoBean;
import com.renvazo.renvazo.module.adddevice.bean.SelectDeviceBean;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfo;
import com.renvazo.renvazo.module.main.bean.MyDefaultRobotInfoBean;
import com.renvazo.renvazo.server.HttpMethodsClient;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.TreeMap;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class DeviceConnectApi {
    /**
     * Created on the first call to getInstans and returned on every later call.
     */
    static DeviceConnectApi connectApi;
    private HttpMethodsClient client = HttpMethodsClient.getInstance();

    /**
     * Static but assigned in the private constructor, so it is set once the first instance is
     * built.
     */
    private static Api api;

    private DeviceConnectApi() {
        // Api methods return Observable and Flowable, so the client's retrofit must have an RxJava
        // call adapter registered for this create to succeed.
        api = client.retrofit.create(Api.class);
    }

    public static DeviceConnectApi getInstans() {
        if (connectApi == null) {
            connectApi = new DeviceConnectApi();
        }
        return connectApi;
    }

    public Observable<HttpResult<List<SelectDeviceBean>>> getAllRobotGoodsList(int cuPage, int pageSize) {
        // TreeMap iterates keys in sorted order, so cuPage comes before pageSize.
        TreeMap<String, String> data = new TreeMap<>();
        // Numbers become strings by concatenation; for example, cuPage 2 is sent as "2".
        data.put("cuPage", cuPage + "");
        data.put("pageSize", pageSize + "");
        // compose attaches the transformer from applySchedulers, so every call here gets the same
        // setup from the client.
        return api.getAllRobotGoodsList(client.getDefaultRequestBody(data)).compose(client.applySchedulers());
    }

    /**
     * 设置默认机器人
     */
    public Observable<HttpResult<RobotResetInfoBean>> setMyDefaultRobot(String deviceId) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("deviceId", deviceId);
        return api.setMyDefaultRobot(client.getDefaultRequestBody(data)).compose(client.applySchedulers());
    }

    /**
     * 获取默认机器人信息
     */
    public Observable<HttpResult<MyDefaultRobotInfoBean>> getMyDefaultRobotInfo() {
        TreeMap<String, String> data = new TreeMap<>();
        // An empty map is passed rather than null, so the body is built the same way as in the
        // other calls but with no fields of its own.
        return api.getMyDefaultRobotInfo(client.getDefaultRequestBody(data)).compose(client.applySchedulers());
    }

    /*
    * 获取用户默认显示的机器人信息 Flowable
    * */
    public Flowable<HttpResult<MyDefaultRobotInfoBean>> getMyDefaultRobotInfoToFlowable() {
        TreeMap<String, String> data = new TreeMap<>();
        // This hits the same endpoint as getMyDefaultRobotInfo but returns a Flowable and uses the
        // Flowable transformer, for callers that need that stream type.
        return api.getMyDefaultRobotInfoToFlowable(client.getDefaultRequestBody(data)).compose(client.applyFlowableSchedulers());
    }


    /**
     * 获取机器人恢复出厂设置信息
     */
    public Observable<HttpResult<RobotResetInfoBean>> getRobotResetInfo(String deviceId) {
        TreeMap<String, String> data = new TreeMap<>();
        // The value goes out under the key robotId, even though the parameter is named deviceId.
        data.put("robotId", deviceId);
        return api.getRobotResetInfo(client.getDefaultRequestBody(data)).compose(client.applySchedulers());
    }

    /**
     * 机器人网络信息
     *
     * @Return : 设备网络信息
     * @Param : 设备型号
     */
    public Observable<HttpResult<RobotNetwork>> getRobotNetwork(String robotModel) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("robotModel", robotModel);
        return api.getRobotNetwork(client.getDefaultRequestBody(data)).compose(client.applySchedulers());
    }

    /*
     * 获取机器人商品信息
     * */
    public Observable<HttpResult<RobotBean>> getRobotGoodInfo(final String robotModel) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("robotModel", robotModel);
        return api.getRobotGoodInfo(client.getDefaultRequestBody(data)).compose(client.applySchedulers());
    }

    /**
     * 获取机器人信息
     */
    public Observable<HttpResult<RobotInfo>> getRobotInfo(String deviceId) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("deviceId", deviceId);
        return api.getRobotInfo(client.getDefaultRequestBody(data)).compose(client.applySchedulers());
    }


    /**
     * Each path is relative to the base URL of the client's retrofit. Each method sends the
     * prepared body unchanged. Two methods share index/getMyDefaultRobotInfo.do and differ only in
     * their return type.
     */
    public interface Api {

        @POST("robot/getRobotNetwork.do")
        Observable<HttpResult<RobotNetwork>> getRobotNetwork(@Body RequestBody data);

        //商品信息
        @POST("robot/getRobotGoodInfo.do")
        Observable<HttpResult<RobotBean>> getRobotGoodInfo(@Body RequestBody data);

        //获取机器人恢复出厂设置信息
        @POST("robot/getRobotResetInfo.do")
        Observable<HttpResult<RobotResetInfoBean>> getRobotResetInfo(@Body RequestBody data);

        //设置默认机器人
        @POST("robot/setMyDefaultRobot.do")
        Observable<HttpResult<RobotResetInfoBean>> setMyDefaultRobot(@Body RequestBody data);

        //获取默认机器人信息
        @POST("index/getMyDefaultRobotInfo.do")
        Observable<HttpResult<MyDefaultRobotInfoBean>> getMyDefaultRobotInfo(@Body RequestBody data);

        //获取默认机器人信息
        @POST("index/getMyDefaultRobotInfo.do")
        Flowable<HttpResult<MyDefaultRobotInfoBean>> getMyDefaultRobotInfoToFlowable(@Body RequestBody data);

        //获取机器人信息
        @POST("robot/getRobotInfo.do")
        Observable<HttpResult<RobotInfo>> getRobotInfo(@Body RequestBody data);

        //获取所有机器人商品列表
        @POST("robot/getAllRobotGoodsList.do")
        Observable<HttpResult<List<SelectDeviceBean>>> getAllRobotGoodsList(@Body RequestBody data);


    }

}
