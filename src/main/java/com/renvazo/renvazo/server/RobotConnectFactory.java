package com.renvazo.renvazo.server;

import android.content.Context;
import android.text.TextUtils;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.adddevice.bean.RobotNetwork;

/**
 * Picks how a robot model is paired from its network settings (robot.modules.network). Only the
 * robot's own hotspot (soft AP) is supported: a model with a hotspot name whose softAp is not
 * "0".
 */
public class RobotConnectFactory {

    public static final String CONNECT_SOFT_AP = "softAp";

    /**
     * The pairing client for the model, or null when the app cannot pair it.
     */
    public static ConnectClient buildConnectClient(Context context, RobotNetwork network, String type) {
        if (isSoftAp(network)) {
            return new NormalSoftConnectClient(context, network, type);
        }
        return null;
    }

    /**
     * The pairing method, as reported to the server with the pairing result.
     */
    public static String buildConnetCode(RobotNetwork network) {
        return isSoftAp(network) ? CONNECT_SOFT_AP : "";
    }

    /**
     * The text for an error code the robot shows as its hotspot name's suffix.
     */
    public static String getErrorMsg(int code, Context context) {
        return context.getString(R.string.家庭网络不稳定) + "(" + code + ")";
    }

    private static boolean isSoftAp(RobotNetwork network) {
        return network != null && !TextUtils.isEmpty(network.getSoftApWiFiSSID()) && !"0".equals(network.getSoftAp());
    }
}
