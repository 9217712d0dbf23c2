package com.renvazo.renvazo.server;

/**
 * Tells ConnectUtil.connectTheWfif whether the phone has joined the robot's hotspot since the
 * last reset.
 */
public interface ConnectWifiInterface {
    boolean isWifiSuccess();

    void resetWifiSuccess();
}
