/*
 * Turns each connectivity broadcast into one of three state codes and passes it to a single
 * listener. The listener must be set beforehand, because broadcasts that arrive before
 * setOnNetworkListener are dropped.
 */
package com.renvazo.renvazo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports connectivity changes (register it for ConnectivityManager.CONNECTIVITY_ACTION) to its
 * listener as {@link #NETWORK_NONE}, {@link #NETWORK_WIFI} or {@link #NETWORK_MOBILE}.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    public static final int NETWORK_NONE = 1;
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_MOBILE = 3;

    /**
     * Only one listener is held: setting a new one replaces the old one, and setting null silences
     * the receiver.
     */
    private onNetWorkListener onNetworkListener;

    public void setOnNetworkListener(onNetWorkListener listener) {
        this.onNetworkListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (onNetworkListener == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of any active network both end up as
        // NETWORK_NONE.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        int state;
        // Only TYPE_MOBILE is reported as mobile; every other connected type, such as Ethernet,
        // falls through to NETWORK_WIFI.
        if (info == null || !info.isConnected()) {
            state = NETWORK_NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            state = NETWORK_MOBILE;
        } else {
            state = NETWORK_WIFI;
        }
        onNetworkListener.onNetwork(state);
    }

    public interface onNetWorkListener {
        /** @param netWorkState 1 no network, 2 Wi-Fi (or another non-mobile link), 3 mobile data */
        void onNetwork(int netWorkState);
    }
}
