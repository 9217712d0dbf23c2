package com.renvazo.renvazo.server;

import android.content.Context;
import android.text.TextUtils;

import com.renvazo.renvazo.utils.EspWifiAdminSimple;
import com.renvazo.renvazo.utils.YRLog;

import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Checks whether the phone is on the robot's hotspot, for pairing by hand: the SSID matches
 * when it has the same prefix (up to the first '_') as the model's hotspot name, or contains
 * that name when it has no '_'.
 */
public class NormalSeachName {
    private static final String TAG = "NormalSeachName";
    private static final int TRY_COUNT = 5;//刚从设置返回时可能还在连接,多查几次

    private final EspWifiAdminSimple simple;

    public NormalSeachName(Context context) {
        this.simple = new EspWifiAdminSimple(context.getApplicationContext());
    }

    /**
     * Emits once, on the main thread, whether the current Wi-Fi is the robot's hotspot.
     */
    public Flowable<Boolean> contrastName(final String softApSsid) {
        return Flowable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (int i = 0; i < TRY_COUNT; i++) {
                    if (isRobotWifi(softApSsid, simple.getWifiConnectedSsid())) {
                        return true;
                    }
                    Thread.sleep(1000);
                }
                return false;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static boolean isRobotWifi(String softApSsid, String ssid) {
        YRLog.e(TAG, "当前wifi=" + ssid + " 机器人热点=" + softApSsid);
        if (TextUtils.isEmpty(softApSsid) || TextUtils.isEmpty(ssid)) {
            return false;
        }
        int index = softApSsid.indexOf("_");
        if (index > 0) {
            int current = ssid.indexOf("_");
            return current > 0 && softApSsid.substring(0, index).equals(ssid.substring(0, current));
        }
        return ssid.contains(softApSsid);
    }
}
