package com.renvazo.renvazo.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Reads the phone's Wi-Fi state for pairing: connected network, band, own address, and whether
 * Wi-Fi and location are on.
 */
public class EspWifiAdminSimple {

    private final Context mContext;

    public EspWifiAdminSimple(Context context) {
        mContext = context.getApplicationContext();
    }

    private WifiManager getWifiManager() {
        return (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    private WifiInfo getConnectionInfo() {
        WifiManager wifiManager = getWifiManager();
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /** SSID of the connected network without quotes; "" when unknown (never null). */
    public String getWifiConnectedSsid() {
        WifiInfo info = getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** BSSID (router MAC) of the connected network; "" when unknown. */
    public String getWifiConnectedBssid() {
        WifiInfo info = getConnectionInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    /** Frequency of the connected network in MHz (0 when unknown). */
    public int isInt5GHz() {
        WifiInfo info = getConnectionInfo();
        if (info == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 0;
        }
        return info.getFrequency();
    }

    /** True when the connected network is on the 5 GHz band. */
    public boolean is5GHz() {
        int frequency = isInt5GHz();
        return frequency > 4900 && frequency < 5900;
    }

    /** True when location (GPS or network) is on; Wi-Fi scans need it from Android 6. */
    public boolean isGpsOPen() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** True when Wi-Fi is switched on. */
    public boolean checkWifi() {
        WifiManager wifiManager = getWifiManager();
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /** Opens this app's page in the system settings. */
    public void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The phone's IPv4 address on Wi-Fi; "" when it has none. */
    public String getWIFILocalIpAdress() {
        WifiInfo info = getConnectionInfo();
        if (info == null || info.getIpAddress() == 0) {
            return "";
        }
        int ip = info.getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
