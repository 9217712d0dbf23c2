package com.renvazo.renvazo.server;

/**
 * Tells ConnectUtil.scanWifi whether a Wi-Fi scan has finished since the last reset.
 */
public interface ConnectScanInterface {
    boolean isScanSuccess();

    void resetScanSuccess();
}
