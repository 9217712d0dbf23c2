/*
 * Static wrappers for the robot endpoints of the cloud. Each public method puts its parameters
 * into a TreeMap, turns that map into a body through the shared HttpMethodsClient, and hands the
 * Retrofit call and the caller's YRResultCallback to that client's execute. The Retrofit proxy is
 * built on the first call and reused by every later one. No method returns a value; results and
 * errors arrive only through the callback.
 */
package com.renvazo.renvazo.module.deviceinfor.api;

import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.bean.CleanRecord;
import com.renvazo.renvazo.module.deviceinfor.bean.MapDetailInfo;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotError;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfo;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfoData;
import com.renvazo.renvazo.module.deviceinfor.bean.VersionData;
import com.renvazo.renvazo.module.main.bean.MyDefaultRobotInfoBean;
import com.renvazo.renvazo.server.HttpMethodsClient;
import com.renvazo.renvazo.utils.YRLog;

import java.util.List;
import java.util.TreeMap;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Robot calls of the cloud (POST device/*.do; robot details and the default robot under the paths
 * that DeviceConnectApi names): the user's robots, cleaning records, firmware lists, unbinding.
 * Static, each answer goes to the callback on the main thread.
 */
public class DeviceInforApi {
    private static final String TAG = "DeviceInforApi";
    /**
     * Set only inside api(), so read it through that method and not directly, or it may still be
     * null.
     */
    private static Api api;

    /**
     * Synchronized so that two threads making their first call at the same moment create a single
     * proxy instead of racing on the null check.
     */
    private static synchronized Api api() {
        if (api == null) {
            api = HttpMethodsClient.getInstance().retrofit.create(Api.class);
        }
        return api;
    }

    /**
     * The TreeMap keeps its keys sorted, so the same parameters reach the body builder in the same
     * order whatever order they were put in.
     */
    private static RequestBody body(TreeMap<String, String> data) {
        return HttpMethodsClient.getInstance().getDefaultRequestBody(data);
    }

    /**
     * A typed bridge only: T ties the answer type of the request to the callback, so a mismatched
     * pair fails at compile time.
     */
    private static <T> void execute(Observable<HttpResult<T>> request, YRResultCallback<T> callback) {
        HttpMethodsClient.getInstance().execute(request, callback);
    }

    /**
     * 获取机器人信息. logText only says who asks, for the log.
     */
    public static void getRobotInfo(String logText, String deviceId, YRResultCallback<RobotInfo> callback) {
        // logText is appended straight after the id with no separator, so callers start it with
        // their own space or marker.
        YRLog.e(TAG, "getRobotInfo deviceId=" + deviceId + logText);
        TreeMap<String, String> data = new TreeMap<>();
        data.put("deviceId", deviceId);
        execute(api().getRobotInfo(body(data)), callback);
    }

    /**
     * 获取默认机器人信息
     */
    public static void getMyDefaultRobotInfo(YRResultCallback<MyDefaultRobotInfoBean> callback) {
        // No parameters are put; the empty map still goes through the same body path as every
        // other call.
        TreeMap<String, String> data = new TreeMap<>();
        execute(api().getMyDefaultRobotInfo(body(data)), callback);
    }

    /**
     * 我的机器人列表
     */
    public static void getMyRobotList(String cuPage, String pageSize, YRResultCallback<List<RobotInfoData>> callback) {
        // Paging values are sent as the text given, so the caller formats page number and size;
        // nothing here checks them.
        TreeMap<String, String> data = new TreeMap<>();
        data.put("cuPage", cuPage);
        data.put("pageSize", pageSize);
        execute(api().getMyRobotList(body(data)), callback);
    }

    /**
     * 机器人固件升级信息列表
     */
    public static void getRobotUpdateInfoList(String deviceId, String robotId, YRResultCallback<List<VersionData>> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("deviceId", deviceId);
        data.put("robotId", robotId);
        execute(api().getRobotUpdateInfoList(body(data)), callback);
    }

    /**
     * 机器人故障记录 (newest first); reading them marks them as seen.
     */
    public static void getRobotErrorList(String deviceId, String cuPage, String pageSize, YRResultCallback<List<RobotError>> callback) {
        // Paged like getMyRobotList, with the robot's deviceId added.
        TreeMap<String, String> data = new TreeMap<>();
        data.put("deviceId", deviceId);
        data.put("cuPage", cuPage);
        data.put("pageSize", pageSize);
        execute(api().getRobotErrorList(body(data)), callback);
    }

    /**
     * 解绑机器人
     */
    public static void unBindRobot(String deviceId, YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("deviceId", deviceId);
        // Answers with a ResultCall, as the two delete calls below do.
        execute(api().unBindRobot(body(data)), callback);
    }

    /**
     * 清扫记录列表 (the answer's page.count is the total number of records)
     */
    public static void getRobotClearList(String deviceId, String cuPage, String pageSize, YRResultCallback<List<CleanRecord>> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("deviceId", deviceId);
        data.put("cuPage", cuPage);
        data.put("pageSize", pageSize);
        execute(api().getRobotClearList(body(data)), callback);
    }

    /**
     * 清扫记录详情 (with its map and track)
     */
    public static void getRobotClearRecordInfo(String clearId, YRResultCallback<MapDetailInfo> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        // clearId comes from a CleanRecord returned by getRobotClearList; the answer is a
        // MapDetailInfo.
        data.put("clearId", clearId);
        execute(api().getRobotClearRecordInfo(body(data)), callback);
    }

    /**
     * 删除一条清扫记录
     */
    public static void delRobotClearRecord(String clearId, YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("clearId", clearId);
        execute(api().delRobotClearRecord(body(data)), callback);
    }

    /**
     * 删除机器人全部清扫记录
     */
    public static void delRobotAllClearRecord(String deviceId, YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        // Takes deviceId where delRobotClearRecord takes clearId.
        data.put("deviceId", deviceId);
        execute(api().delRobotAllClearRecord(body(data)), callback);
    }

    /**
     * Paths are relative to the base URL of the client's retrofit. Every call is a POST carrying a body.
     */
    public interface Api {

        /**
         * This path sits under robot/ and the next under index/; the rest of this interface uses
         * device/.
         */
        @POST("robot/getRobotInfo.do")
        Observable<HttpResult<RobotInfo>> getRobotInfo(@Body RequestBody data);

        @POST("index/getMyDefaultRobotInfo.do")
        Observable<HttpResult<MyDefaultRobotInfoBean>> getMyDefaultRobotInfo(@Body RequestBody data);

        @POST("device/getMyRobotList.do")
        Observable<HttpResult<List<RobotInfoData>>> getMyRobotList(@Body RequestBody data);

        @POST("device/getRobotUpdateInfoList.do")
        Observable<HttpResult<List<VersionData>>> getRobotUpdateInfoList(@Body RequestBody data);

        @POST("device/getRobotErrorList.do")
        Observable<HttpResult<List<RobotError>>> getRobotErrorList(@Body RequestBody data);

        @POST("device/unBindRobot.do")
        Observable<HttpResult<ResultCall>> unBindRobot(@Body RequestBody data);

        @POST("device/getRobotClearList.do")
        Observable<HttpResult<List<CleanRecord>>> getRobotClearList(@Body RequestBody data);

        @POST("device/getRobotClearRecordInfo.do")
        Observable<HttpResult<MapDetailInfo>> getRobotClearRecordInfo(@Body RequestBody data);

        @POST("device/delRobotClearRecord.do")
        Observable<HttpResult<ResultCall>> delRobotClearRecord(@Body RequestBody data);

        @POST("device/delRobotAllClearRecord.do")
        Observable<HttpResult<ResultCall>> delRobotAllClearRecord(@Body RequestBody data);
    }
}
