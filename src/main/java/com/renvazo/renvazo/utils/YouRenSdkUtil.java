package com.renvazo.renvazo.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.WebView;

import com.renvazo.renvazo.app.BaoLeApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide values of the app (version, device id, region, account, storage key) and the cloud
 * addresses, which come from settings with one default per region.
 */
public class YouRenSdkUtil {

    /** versionCode of the installed app, set at start. */
    public static String VERSION_CODE = "";
    /** versionName of the installed app, set at start. */
    public static String VERSION_NAME = "";
    /** The device id the app reports as its IMEI (see InstanceID). */
    public static String IMEI = null;
    /** Cached region code: "CN", "AS", "EU" or "NA"; "" when not read yet. */
    public static String BL_AREA = "";
    /** The account name last stored. */
    public static String ACCOUNT = "";
    /** The 3DES key (24 bytes) that keeps the stored account. */
    public static final String SIGNKEY = "RenvazoAccountStoreKey24";

    /**
     * The cloud base URL of the current region, ending with "/". The setting
     * renvazo.server.&lt;area&gt; replaces the default.
     */
    public static String getHttpUrl() {
        String area = BaoLeApplication.getArea();
        String def;
        switch (area) {
            case "AS":
                def = "https://as.cloud.renvazo.example/";
                break;
            case "EU":
                def = "https://eu.cloud.renvazo.example/";
                break;
            case "NA":
                def = "https://na.cloud.renvazo.example/";
                break;
            default:
                def = "https://cn.cloud.renvazo.example/";
                break;
        }
        return System.getProperty("renvazo.server." + area, def);
    }

    /** The host of the cloud base URL (handed to the robot without scheme or port). */
    public static String getNotHttpUrl() {
        return URI.create(getHttpUrl()).getHost();
    }

    /** The IM server host: setting renvazo.im.host, else the cloud host. */
    public static String getIMUrl() {
        return System.getProperty("renvazo.im.host", getNotHttpUrl());
    }

    /** True while no activity of the app is started. */
    public static boolean isRunInBackground(Context context) {
        return ((BaoLeApplication) context.getApplicationContext()).isRunInBackground();
    }

    /**
     * The phone's IPv4 address as the robot reaches it: setting renvazo.phone.host if set, else the
     * Wi-Fi address, else the first non-loopback IPv4 address of any interface; "" if none.
     */
    public static String getIPAddress(Context context) {
        String host = System.getProperty("renvazo.phone.host");
        if (host != null) {
            return host;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && info.getIpAddress() != 0) {
                int ip = info.getIpAddress();
                return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
            }
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            YRLog.e("getIPAddress", e.toString());
        }
        return "";
    }

    /** Loads a server page with the session cookie. */
    public static void loadWebHeadUrl(WebView webView, String url) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", BaoLeApplication.getSessionId());
        webView.loadUrl(url, headers);
    }
}
