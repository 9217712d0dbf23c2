/*
 * setTime reads the phone clock once through getTime and queues the request with the robot's
 * address through IMSocket.addSendQueue. The result is only logged, and the caller gets nothing
 * back.
 */
package com.renvazo.renvazo.module.deviceinfor.utils;

import com.renvazo.renvazo.module.common.bean.ImValus;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.ImCallback;
import com.renvazo.renvazo.module.imsocket.IMSocket;
import com.renvazo.renvazo.module.imsocket.bean.ImMessage;
import com.renvazo.renvazo.module.imsocket.bean.ImRequestValue;
import com.renvazo.renvazo.utils.YRLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Sets a robot's clock to the phone's time when it comes online: IM transit command "139" with
 * setTime "yyyyMMddHHmm" + "00" + the weekday ("00" = Sunday .. "06" = Saturday), the form the
 * robot settings page sends.
 */
public class CorrectTimeUtils {
    private static final String TAG = "CorrectTimeUtils";

    public static void setTime(String authCode, String deviceId, String deviceIp, String devicePort) {
        ImRequestValue requestValue = new ImRequestValue();
        requestValue.setTransitCmd("139");
        // The time is taken when setTime runs, not when the queued frame leaves, so a slow send
        // delivers a slightly older minute.
        requestValue.setSetTime(getTime(new Date()));
        ImMessage.ControlBean controlBean = new ImMessage.ControlBean();
        controlBean.setAuthCode(authCode);
        controlBean.setTargetId(deviceId);
        controlBean.setDeviceIp(deviceIp);
        controlBean.setDevicePort(devicePort);
        IMSocket.addSendQueue(requestValue, controlBean, new ImCallback<ImMessage<ImValus>>() {
            @Override
            public void onSuccess(ImMessage<ImValus> message) {
                YRLog.e(TAG, "同步时间 deviceId=" + controlBean.getTargetId());
            }

            @Override
            public void onError(YRErrorCode error) {
                YRLog.e(TAG, "同步时间失败 " + error.getErrorMsg());
            }
        });
    }

    /**
     * For example Wednesday 2024-05-08 09:30 gives "20240508093000" + "03".
     */
    public static String getTime(Date date) {
        // Calendar.getInstance and SimpleDateFormat both use the default time zone, so the weekday
        // and the date digits describe the same local day even near midnight.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting 1 gives the robot's 0 to 6.
        // Locale.US keeps every digit ASCII.
        return new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(date)
                + "00" + String.format(Locale.US, "%02d", cal.get(Calendar.DAY_OF_WEEK) - 1);
    }
}
