package com.renvazo.renvazo.module.deviceinfor.utils;

import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.bean.AppointmentTime;
import com.renvazo.renvazo.server.HttpMethodsClient;

import java.util.List;
import java.util.TreeMap;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The cloud calls of the robot settings screens (POST device/*.do, like DeviceInforApi): renaming a
 * robot and reading or saving its scheduled cleanings. Each answer goes to the callback on the
 * main thread; result "0" is success.
 */
public class RobotSetApi {
    private static Api api;

    private static synchronized Api api() {
        if (api == null) {
            api = HttpMethodsClient.getInstance().retrofit.create(Api.class);
        }
        return api;
    }

    private static RequestBody body(TreeMap<String, String> data) {
        return HttpMethodsClient.getInstance().getDefaultRequestBody(data);
    }

    /**
     * 修改机器人名称
     */
    public static void updateDeviceName(String deviceId, String deviceName, YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("deviceId", deviceId);
        data.put("deviceName", deviceName);
        HttpMethodsClient.getInstance().execute(api().updateDeviceName(body(data)), callback);
    }

    /**
     * 预约列表: the robot's schedules in slot order (at most seven).
     */
    public static void getRobotAppointmentList(String deviceId, YRResultCallback<List<AppointmentTime>> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("deviceId", deviceId);
        HttpMethodsClient.getInstance().execute(api().getRobotAppointmentList(body(data)), callback);
    }

    /**
     * 保存预约: index is the slot ("0".."6"); a slot past the end of the list adds a schedule.
     * setTime is "HH:mm", week a comma list of weekday digits ("0" = Sunday), isOpen "1" on / "0" off.
     */
    public static void setRobotAppointment(String deviceId, String index, AppointmentTime time, YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("deviceId", deviceId);
        data.put("index", index);
        data.put("setTime", time.getSetTime());
        data.put("week", time.getWeek() == null ? "" : time.getWeek());
        data.put("isOpen", time.getIsOpen() == null ? "1" : time.getIsOpen());
        if (time.getMode() != null) {
            data.put("mode", time.getMode());
        }
        if (time.getFan() != null) {
            data.put("fan", time.getFan());
        }
        if (time.getWaterTank() != null) {
            data.put("waterTank", time.getWaterTank());
        }
        HttpMethodsClient.getInstance().execute(api().setRobotAppointment(body(data)), callback);
    }

    public interface Api {
        @POST("device/updateDeviceName.do")
        Observable<HttpResult<ResultCall>> updateDeviceName(@Body RequestBody data);

        @POST("device/getRobotAppointmentList.do")
        Observable<HttpResult<List<AppointmentTime>>> getRobotAppointmentList(@Body RequestBody data);

        @POST("device/setRobotAppointment.do")
        Observable<HttpResult<ResultCall>> setRobotAppointment(@Body RequestBody data);
    }
}
