package com.renvazo.renvazo.server.bean;

import android.net.wifi.ScanResult;

/**
 * A Wi-Fi network: its SSID and saved network id, and the scan result it was found in.
 */
public class WifiInfoMsg {
    private ScanResult scanResult;
    private String ssid;
    private int netWorkId;

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getNetWorkId() {
        return netWorkId;
    }

    public void setNetWorkId(int netWorkId) {
        this.netWorkId = netWorkId;
    }
}
