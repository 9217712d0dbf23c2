/*
 * Drives the phone's Wi-Fi and network stack: it scans for an SSID containing a given fragment,
 * reads the current connection, joins a saved or newly added open network, binds the process to a
 * network, and asks a device for its version over UDP. Most public methods return an RxJava
 * Flowable whose body runs only when subscribed, so blocking work such as Thread.sleep polling and
 * socket receives happens on whatever scheduler the caller chooses. The scan flows yield the
 * ScanResult that the ScanResult-based connect flows take, and those connect flows share isExsits
 * and addWifiItem for finding or adding a configuration. The only shared mutable state is
 * boundCallback, which bindToNetwork replaces on each call.
 */
package com.renvazo.renvazo.server;

import android.Manifest;
import android.accounts.NetworkErrorException;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.okhttp.util.RetryWithDelay;
import com.renvazo.renvazo.server.bean.WifiInfoMsg;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.LOGClientManger;
import com.renvazo.renvazo.utils.MIUIUtils;
import com.renvazo.renvazo.utils.RxBus;
import com.renvazo.renvazo.utils.YRLog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

import org.reactivestreams.Publisher;

public class ConnectUtil {
    public static final String TAG = "ConnectUtil";
    
    /**
     * Runs the scan once on subscription, emits the first scan result whose SSID contains
     * headName, and completes. startScan is asynchronous and getScanResults is read straight after
     * it, so the list is whatever the system holds at that moment. When no SSID matches, the
     * thrown NullPointerException carries the localized not-found text, and Flowable.create turns
     * it into onError.
     */
    public static Flowable<ScanResult> scanWifi(final Context context, final String headName) {

        // BUFFER has little effect here because at most one item is ever emitted.
        return Flowable.create(new FlowableOnSubscribe<ScanResult>() {
            @Override
            public void subscribe(FlowableEmitter<ScanResult> emitter) throws Exception {
                //6.0以上GPS需要打开
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    //判断GPs是否打开
                    if (!isOPen(context)) {
                        //没有打开则打开GPS
                        openGPS(context);
                    }
                }
                // The service is taken from the application context, so the lookup is not tied to
                // the caller's activity.
                final WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                mWifiManager.setWifiEnabled(true);
                mWifiManager.startScan();
                List<ScanResult> results = mWifiManager.getScanResults();
                ScanResult scanResult = null;
                // The test is containment, not equality. With headName "AB", both "AB_1" and "XAB"
                // match, and the first one in list order wins.
                for (ScanResult result : results) {
                    if (result.SSID.contains(headName)) {
                        scanResult=result;
                        break;
                    }
                }
                if (scanResult == null) {
                    throw new NullPointerException(context.getString(R.string.扫描不到热点));
                }
                emitter.onNext(scanResult);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);


    }

    /**
     * @param connectScanInterface  用于检查扫描是否已经完成
     */
    public static Flowable<ScanResult> scanWifi(final Context context, final String headName, final ConnectScanInterface connectScanInterface) {

        // Three chained stages. The first prepares location and Wi-Fi and starts a scan. The
        // second waits until connectScanInterface reports that the scan has finished. The third
        // reads the results and picks the match. Because the wait is a separate stage, the results
        // are read after the interface reports success rather than right after startScan returns.
        return Flowable.just(headName).flatMap(new Function<String, Publisher<String>>() {
            @Override
            public Publisher<String> apply(String s) throws Exception {
                //6.0以上GPS需要打开
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    //判断GPs是否打开
                    if (!isOPen(context)) {
                        //没有打开则打开GPS
                        openGPS(context);
                    }
                }
                final WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                mWifiManager.setWifiEnabled(true);
                mWifiManager.startScan();
                // The empty string carries no data; it only triggers the next stage.
                return Flowable.just("");
            }
        }).flatMap(new Function<String, Publisher<String>>() {
            @Override
            public Publisher<String> apply(String s) throws Exception {
                return Flowable.create(new FlowableOnSubscribe<String>() {
                    @Override
                    public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                        // Each retry resubscribes this create block, so isScanSuccess is checked
                        // again on every attempt. How many attempts are made, and how far apart,
                        // is decided by RetryWithDelay with the arguments 100 and 3000.
                        if(connectScanInterface.isScanSuccess()){
                            emitter.onNext("扫描成功");
                            emitter.onComplete();
                        }else{

                            // This error is what triggers retryWhen. The onComplete after it has
                            // no effect, because RxJava drops signals that follow a terminal
                            // event.
                            emitter.onError(new Exception("重复检查，是否已经扫描结束"));
                            emitter.onComplete();

                        }
                    }
                }, BackpressureStrategy.BUFFER).retryWhen(new RetryWithDelay(100, 3000).setErrorMessage("重复检查，是否已经扫描结束"));
            }
        }).flatMap(new Function<String, Publisher<ScanResult>>() {
            @Override
            public Publisher<ScanResult> apply(String s) throws Exception {
                final WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                List<ScanResult> results = mWifiManager.getScanResults();
                ScanResult scanResult = null;
                for (ScanResult result : results) {
                    // Same containment match as the single-shot scan: the first SSID containing
                    // headName is taken.
                    if (result.SSID.contains(headName)) {
                        scanResult=result;
                        break;
                    }
                }
                if (scanResult == null) {
                    // Only the no-match path calls resetScanSuccess. A found result leaves the
                    // interface's state as it is.
                    connectScanInterface.resetScanSuccess();
                    return Flowable.error(new NullPointerException(context.getString(R.string.扫描不到热点)));
                }
                return Flowable.just(scanResult);
            }
        });


    }


    /**
     * 判断gps是否打开
     */
    public static final boolean isOPen(final Context context) {
        // Only the GPS provider is read. If network-based location is on but GPS is off, this
        // returns false and the scan flows call openGPS.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        YRLog.e("判断是否打开GPS=", gps + "");

        return gps;
    }

    /**
     * 判断是否可以修改系统设置
     */
    public static final boolean isOPenSystem(final Context context) {
        // From API 23, WRITE_SETTINGS is a special permission granted through system settings, so
        // canWrite is the check. Below that, the ordinary manifest permission check applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);


        } else {

            return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        }

    }


    /** The request of the last bindToNetwork call, released by the next one. */
    private static ConnectivityManager.NetworkCallback boundCallback;

    /**
     * Asks for a network with cellular or Wi-Fi transport. When one becomes available, the whole
     * process is bound to it, so later sockets use that network. The request of the call before is
     * released first.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void bindToNetwork(Context context) {
        // Below Lollipop the method does nothing, since NetworkRequest and network callbacks start
        // at API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // The callback looks up the service through the application instance instead
                    // of using the caller's context.
                    ConnectivityManager connectivityManager = (ConnectivityManager) BaoLeApplication.getInstance().
                            getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        try {
                            YRLog.e(TAG, "==NetworkInfo=" + connectivityManager.getNetworkInfo(network));
                            // bindProcessToNetwork exists from API 23; the static
                            // setProcessDefaultNetwork covers API 21 and 22.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                connectivityManager.bindProcessToNetwork(network);
                            } else {
                                ConnectivityManager.setProcessDefaultNetwork(network);//6.0以下
                            }
                        } catch (IllegalStateException e) {
                            YRLog.e(TAG, "ConnectivityManager.NetworkCallback.onAvailable: ");
                        }
                    }
                }
            };
            try {
                // The earlier request is unregistered first, so each call leaves at most one
                // outstanding request from this class. Without this step, every call would leave
                // another callback registered.
                if (boundCallback != null) {
                    connectivityManager.unregisterNetworkCallback(boundCallback);
                    boundCallback = null;
                }
                connectivityManager.requestNetwork(builder.build(), networkCallback);
                // The callback is stored only after requestNetwork returns. If requestNetwork
                // throws, the catch prints the trace and boundCallback stays null, because it was
                // cleared just before.
                boundCallback = networkCallback;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开GPS
     */
    public static final void openGPS(Context context) {
        // Sends a broadcast straight to the settings app's widget provider component, with a fixed
        // category and data URI, through a PendingIntent with request code 0 and no flags. Nothing
        // checks whether GPS is on afterwards. A cancelled PendingIntent only prints a stack
        // trace.
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return  true 有这个wifi ，false 没有这个wifi
     */
    public static Flowable<Boolean> scanTheWifi(final Context context, final String headName) {

        // Same single-shot scan as the first scanWifi, but without the location check. It never
        // errors on a miss; it emits false instead, and it uses the same containment match on
        // headName.
        return Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {

                final WifiManager mWifiManager  = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                mWifiManager.setWifiEnabled(true);

                mWifiManager.startScan();
                List<ScanResult> results = mWifiManager.getScanResults();
                boolean has = false ;
                for (ScanResult result : results) {
                    if (result.SSID.contains(headName)) {
                        has = true ;
                        break;
                    }
                }
                emitter.onNext(has);
                emitter.onComplete();

            }
        }, BackpressureStrategy.BUFFER);


    }


    public static Flowable<WifiInfoMsg> getCurrentWifiInfo(final Context mContext){

        return Flowable.create(new FlowableOnSubscribe<WifiInfoMsg>() {
            @Override
            public void subscribe(FlowableEmitter<WifiInfoMsg> emitter) throws Exception {

                WifiManager wifiManager= (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo=wifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                // getSSID wraps UTF-8 names in double quotes, so they are removed: "\"Home\""
                // becomes "Home". A name that lacks either quote is kept as is.
                if (ssid.startsWith("\"") && ssid.endsWith("\"")){
                    ssid = ssid.substring(1,ssid.length()-1);
                }
                WifiInfoMsg wifiInfoMsg=new WifiInfoMsg();
                // The network id comes from a second getConnectionInfo call, so it reads a
                // separate snapshot from the one the SSID came from.
                int networkId=wifiManager.getConnectionInfo().getNetworkId();
                wifiInfoMsg.setNetWorkId(networkId);
                wifiInfoMsg.setSsid(ssid);
                emitter.onNext(wifiInfoMsg);
                emitter.onComplete();

            }
        }, BackpressureStrategy.BUFFER);

    }

    public static Flowable<String> getCurrentWifiSsid(final Context mContext){

        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {

                WifiManager wifiManager= (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);


                WifiInfo info = wifiManager.getConnectionInfo();
                String wifiId= null;
                if(info != null) {
                    int length=info.getSSID().length();
                    // Same quote stripping as getCurrentWifiInfo: a reported "\"Lab\"" is emitted
                    // as "Lab", and an unquoted name passes through unchanged.
                    if (info.getSSID().startsWith("\"") && info.getSSID().endsWith("\"")){
                        wifiId =info.getSSID().substring(1,length-1);
                    }else{
                        wifiId =info.getSSID();
                    }
                }
                emitter.onNext(wifiId);
                emitter.onComplete();

            }
        }, BackpressureStrategy.BUFFER);

    }

    /**
     * Joins the scanned network as an open network. Saved networks whose unquoted SSID contains
     * the fixed prefix string are removed, the new configuration is added, and enableNetwork with
     * true disables every other network. The connection is then polled up to 10 times at 2000 ms,
     * about 20 s at worst. The method returns true once the current SSID equals the scanned one,
     * and false otherwise.
     */
    public static Flowable<Boolean> connectWfif(final Context context,final ScanResult scanResult) {

        return Flowable.just(scanResult).map(new Function<ScanResult, Boolean>() {
            @Override
            public Boolean apply(@NonNull ScanResult scanResult) throws Exception {

                WifiConfiguration config = new WifiConfiguration();
                config.SSID = scanResult.SSID;
                config.BSSID = scanResult.BSSID;
                config.priority = 40;
                config.wepTxKeyIndex = 0;
                config.status = WifiConfiguration.Status.CURRENT;
                // KeyMgmt.NONE makes this an open network with no passphrase.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                List<WifiConfiguration> wifiList = wifiMgr.getConfiguredNetworks();

                // Removal happens before addNetwork, so for names containing the prefix the saved
                // list keeps only the entry added next. The results of removeNetwork are not
                // checked.
                for (WifiConfiguration wifiConfiguration : wifiList) {
                    if (wifiConfiguration.SSID.replace("\"", "").contains("CLEANBOT_")) {
                        wifiMgr.removeNetwork(wifiConfiguration.networkId);
                    }
                }

                int netID = wifiMgr.addNetwork(config);
            
                // addNetwork returns -1 when the system rejects the configuration.
                if(netID == -1){
                    return  false;
                }

                // The order is disconnect, then enableNetwork with disableOthers true, then
                // reconnect. This drops the current link and leaves the new id as the one the
                // system tries.
                wifiMgr.disconnect();
                wifiMgr.enableNetwork(netID, true);
                wifiMgr.reconnect();


                int i = 0;
                while (i < 10) {
                    // Quotes are stripped on both sides, because getConnectionInfo reports quoted
                    // names while ScanResult.SSID is plain.
                    if (wifiMgr.getConnectionInfo().getSSID().replace("\"", "").equals(scanResult.SSID.replace("\"", ""))) {

                        return true ;
                    }
                    // An interrupt is swallowed: the loop keeps going and the thread's interrupt
                    // flag stays cleared.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                    i++;
                }

                return false ;
            }
        }) ;
    }

    /**
     * Connects by SSID alone, reusing a saved configuration found by isExsits or adding an open
     * one through addWifiItem. Outside MIUI the result is simply enableNetwork's return value,
     * with no waiting. On MIUI it connects through the reflective connectByNetworkId plus
     * reassociate, then polls the SSID 10 times at 500 ms, about 5 s.
     */
    public static Flowable<Boolean> connecWfifBySSID(final Context context,final String scanResult) {

        return Flowable.just(scanResult).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(@NonNull String scanResult) throws Exception {

                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiConfiguration wifiConfiguration = isExsits(scanResult, wifiManager );

                YRLog.e(TAG, "=Connect scanResult.SSID " + scanResult);
                int netID ;
                if(wifiConfiguration != null){
                    YRLog.e(TAG, "tempConfig netID " + wifiConfiguration.networkId);
                    netID = wifiConfiguration.networkId;

                    if(!MIUIUtils.isMIUI()) {

                        return wifiManager.enableNetwork(netID, true);
                    }else{
                        YRLog.e(TAG, "==小米系统==");
                        connectByNetworkId(wifiManager,wifiConfiguration.networkId);
                        wifiManager.reassociate();
                    }
                }else{
                    // A negative id means addNetwork refused the new configuration.
                    netID  = addWifiItem(wifiManager,scanResult);
                    YRLog.e(TAG, "WifiConfiguration netID " + netID );

                    if(netID  < 0)
                        return  false;

                    if(!MIUIUtils.isMIUI()) {

                        return wifiManager.enableNetwork(netID, true);
                    }else{
                        YRLog.e(TAG, "==小米系统==");
                        connectByNetworkId(wifiManager,netID);
                        wifiManager.reassociate();
                    }
                }



                int i = 0;
                while (i < 10) {
                    // With scanResult "Lab", a reported "\"Lab\"" becomes "Lab" and matches.
                    String ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
                    if (ssid.equals(scanResult.replace("\"", ""))) {
                        YRLog.e(TAG, "==当前wifi一样=ssid="+ssid+"==scanResult.SSID=="+scanResult);

                        return true ;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                    i++;
                }

                return false ;
            }
        }) ;
    }

    /**
     * Same flow as connecWfifBySSID, keyed on scanResult.SSID, except that on MIUI it calls plain
     * enableNetwork instead of the reflective connect before reassociate.
     */
    public static Flowable<Boolean> connectTheWfif(final Context context,final ScanResult scanResult) {

        return Flowable.just(scanResult).map(new Function<ScanResult, Boolean>() {
            @Override
            public Boolean apply(@NonNull ScanResult scanResult) throws Exception {

                WifiConfiguration config = new WifiConfiguration();
                config.SSID = scanResult.SSID;
                config.BSSID = scanResult.BSSID;
                config.priority = 40;



                config.wepTxKeyIndex = 0;
                config.wepKeys[0] = "";

                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                config.allowedAuthAlgorithms.clear();
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

                config.status = WifiConfiguration.Status.CURRENT;

                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                // Looked up by the plain SSID; isExsits adds the quotes itself.
                WifiConfiguration wifiConfiguration = isExsits(scanResult.SSID, wifiManager );


                YRLog.e(TAG, "=Connect scanResult.SSID " + scanResult.SSID);
                int netID ;
                if(wifiConfiguration != null){
                    YRLog.e(TAG, "tempConfig netID " + wifiConfiguration.networkId);
                    netID = wifiConfiguration.networkId;

                    if(!MIUIUtils.isMIUI()) {

                        return wifiManager.enableNetwork(netID, true);
                    }else{
                        YRLog.e(TAG, "==小米系统==");

                        wifiManager.enableNetwork(netID, true);
                        wifiManager.reassociate();
                    }
                }else{
                    netID  = addWifiItem(wifiManager,scanResult.SSID);
                    YRLog.e(TAG, "WifiConfiguration netID " + netID );

                    if(netID  < 0)
                        return  false;

                    if(!MIUIUtils.isMIUI()) {

                        return wifiManager.enableNetwork(netID, true);
                    }else{
                        YRLog.e(TAG, "==小米系统==");


                        wifiManager.enableNetwork(netID, true);
                        wifiManager.reassociate();
                    }
                }



                int i = 0;
                while (i < 10) {
                    String ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
                    if (ssid.equals(scanResult.SSID.replace("\"", ""))) {
                        YRLog.e(TAG, "==当前wifi一样=ssid="+ssid+"==scanResult.SSID=="+scanResult.SSID);

                        return true ;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                    i++;
                }

                return false ;
            }
        }) ;
    }


    /**
     * Unlike the other connect flows, both the MIUI and non-MIUI paths fall through to the wait
     * loop, and success is decided by connectWifiInterface.isWifiSuccess rather than by comparing
     * SSIDs. The loop checks 5 times at 500 ms, about 2.5 s.
     */
    public static Flowable<Boolean> connectTheWfif(final Context context,final ScanResult scanResult,final ConnectWifiInterface connectWifiInterface) {

        return Flowable.just(scanResult).map(new Function<ScanResult, Boolean>() {
            @Override
            public Boolean apply(@NonNull ScanResult scanResult) throws Exception {

                WifiConfiguration config = new WifiConfiguration();
                config.SSID = scanResult.SSID;
                config.BSSID = scanResult.BSSID;
                config.priority = 40;

                config.wepTxKeyIndex = 0;
                config.wepKeys[0] = "";

                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                config.allowedAuthAlgorithms.clear();
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

                config.status = WifiConfiguration.Status.CURRENT;

                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                WifiConfiguration wifiConfiguration = isExsits(scanResult.SSID, wifiManager );


                YRLog.e(TAG, "=Connect scanResult.SSID " + scanResult.SSID);
                int netID ;
                if(wifiConfiguration != null){
                    YRLog.e(TAG, "tempConfig netID " + wifiConfiguration.networkId);
                    netID = wifiConfiguration.networkId;

                    if(MIUIUtils.isMIUI()) {
                        YRLog.e(TAG, "==小米系统==");
                        wifiManager.enableNetwork(netID, true);
                        wifiManager.reassociate();
                    }else{

                        wifiManager.enableNetwork(netID, true);
                    }
                }else{
                    netID  = addWifiItem(wifiManager,scanResult.SSID);
                    YRLog.e(TAG, "WifiConfiguration netID " + netID );

                    if(netID  < 0){
                        // On Android 10 and later a failed add does not return at once. When
                        // NormalSoftConnectClient.type is "0", an event is posted on the RxBus
                        // under BoLoUtils.SET_ROBOT_CONNECT, and in either case the code still
                        // reaches the wait loop below. Before Android 10, a failed add returns
                        // false immediately.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ){
                            //Android 10 及以上添加失败时，通知另外处理

                            if(NormalSoftConnectClient.type.equals("0")) {
                                RxBus.get().post(BoLoUtils.SET_ROBOT_CONNECT,"");
                            }

                        }else{
                            return  false;
                        }


                    }else {

                        if (MIUIUtils.isMIUI()) {
                            YRLog.e(TAG, "==小米系统==");
                            wifiManager.enableNetwork(netID, true);
                            wifiManager.reassociate();
                        } else {
                            wifiManager.enableNetwork(netID, true);
                        }
                    }
                }



                int i = 0;
                while (i < 5) {

                    // The interface flag is checked before the first sleep, so a connection that
                    // is already up returns true without delay.
                    if(connectWifiInterface.isWifiSuccess())
                        return true;

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    	// Here an interrupt ends the wait with false, unlike the SSID-polling
                    	// flows, which ignore it.
                    	return false;
                    }
                    i++;
                }

                return false ;
            }
        }) ;
    }
    
    
   /**
    * String variant of the same interface-driven flow, except that a failed add returns false on
    * every API level.
    */
   public static Flowable<Boolean> connectTheWfif(final Context context,final String scanResult,final ConnectWifiInterface connectWifiInterface) {

        return Flowable.just(scanResult).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(@NonNull String scanResult) throws Exception {


                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                WifiConfiguration wifiConfiguration = isExsits(scanResult, wifiManager );


                YRLog.e(TAG, "=Connect scanResult.SSID " + scanResult);
                int netID ;
                if(wifiConfiguration != null){
                    YRLog.e(TAG, "tempConfig netID " + wifiConfiguration.networkId);
                    netID = wifiConfiguration.networkId;

                    if(MIUIUtils.isMIUI()) {
                        YRLog.e(TAG, "==小米系统==");
                        wifiManager.enableNetwork(netID, true);
                        wifiManager.reassociate();
                    }else{

                        wifiManager.enableNetwork(netID, true);
                    }
                }else{
                    netID  = addWifiItem(wifiManager,scanResult);
                    YRLog.e(TAG, "WifiConfiguration netID " + netID );

                    if(netID  < 0){
                        return  false;
                    }

                    if(MIUIUtils.isMIUI()) {
                        YRLog.e(TAG, "==小米系统==");
                        wifiManager.enableNetwork(netID, true);
                        wifiManager.reassociate();
                    }else{
                        wifiManager.enableNetwork(netID, true);
                    }
                }



                int i = 0;
                while (i < 5) {

                    if(connectWifiInterface.isWifiSuccess())
                        return true;

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    	return false;
                    }
                    i++;
                }

                return false ;
            }
        }) ;
    }

    /**
     * Builds an open-network configuration with the SSID wrapped in the quotes WifiConfiguration
     * expects, so "Lab" becomes "\"Lab\"". hiddenSSID set to true lets the system probe for the
     * name even if it is not broadcast.
     */
    public static WifiConfiguration createWifiConfiguration(String scanResult){
        WifiConfiguration tempConfig = new WifiConfiguration();
        tempConfig.allowedKeyManagement.clear();
        tempConfig.allowedAuthAlgorithms.clear();
        tempConfig.hiddenSSID = true;

        tempConfig.SSID = "\"" + scanResult + "\"";
        tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return tempConfig ;
    }

    /**
     *  使用反射connect
     * @param wm
     * @param config    wifi信息配置
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
    public static void connectByConfig(WifiManager wm, WifiConfiguration config)
    {
    	if(wm == null) return;

		try {
			// The connect(WifiConfiguration, ActionListener) method is found by reflection on the
			// manager's runtime class, and getDeclaredMethod sees only methods declared on that
			// exact class. The listener argument is null, so no result callback arrives, and any
			// failure is printed and dropped.
			Method method = wm.getClass().getDeclaredMethod("connect", new Class<?>[] { WifiConfiguration.class, Class.forName("android.net.wifi.WifiManager$ActionListener") });
			method.invoke(wm, config, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 使用wifi ID connect
     * @param wm
     * @param networkID
     * @return 反射调用成功返回true
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean connectByNetworkId(WifiManager wm, int networkID)
    {
    	if(wm == null) return false;
		try {
			Method method = null;
			Class<WifiManager> clazz = WifiManager.class;
			// A null class loader resolves the listener type against the boot class loader, and
			// false skips static initialization.
			Class<?> ActionListener = Class.forName("android.net.wifi.WifiManager$ActionListener", false, null);
			method = clazz.getDeclaredMethod("connect", new Class<?>[] { int.class, ActionListener });
			method.invoke(wm, networkID, null);
			// true only means invoke returned without throwing, not that the link came up.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
    }

    /**
     * Same as the two-argument connectWfif, except that saved networks whose unquoted SSID
     * contains name are removed and polling sleeps 1000 ms, about 10 s at worst.
     */
    public static Flowable<Boolean> connectWfif(final Context context,final String name, final ScanResult scanResult) {

        return Flowable.just(scanResult).map(new Function<ScanResult, Boolean>() {
            @Override
            public Boolean apply(@NonNull ScanResult scanResult) throws Exception {

                WifiConfiguration config = new WifiConfiguration();
                config.SSID = scanResult.SSID;
                config.BSSID = scanResult.BSSID;
                config.priority = 40;
                config.wepTxKeyIndex = 0;
                config.status = WifiConfiguration.Status.CURRENT;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                List<WifiConfiguration> wifiList = wifiMgr.getConfiguredNetworks();

                for (WifiConfiguration wifiConfiguration : wifiList) {
                    // With name "Lab", saved entries "\"Lab_2\"" and "\"MyLab\"" are both removed
                    // once their quotes are stripped.
                    if (wifiConfiguration.SSID.replace("\"", "").contains(name)) {
                        wifiMgr.removeNetwork(wifiConfiguration.networkId);
                    }
                }

                int netID = wifiMgr.addNetwork(config);

                if(netID == -1){
                    return  false;
                }

                wifiMgr.disconnect();
                wifiMgr.enableNetwork(netID, true);
                wifiMgr.reconnect();


                int i = 0;
                while (i < 10) {
                    if (wifiMgr.getConnectionInfo().getSSID().replace("\"", "").equals(scanResult.SSID.replace("\"", ""))) {

                        return true ;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    i++;
                }

                return false ;
            }
        }) ;
    }


    /**
     * Returns the first saved configuration whose stored SSID equals ssid wrapped in quotes, or
     * null if none matches. Pass the plain name: "Lab" matches a stored "\"Lab\"", but "\"Lab\""
     * would look for "\"\"Lab\"\"" and miss.
     */
    public static  WifiConfiguration isExsits(String ssid,WifiManager wifiManager) {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + ssid + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * @return >=0 是成功的
     */
    public static int addWifiItem(WifiManager wm,String ssid) {

        List<WifiConfiguration> configuredNetworks = wm.getConfiguredNetworks();
        // -10 marks "not found". A saved entry for ssid returns its existing id, so a saved "Lab"
        // with id 3 gives 3. Otherwise an open, hidden-SSID configuration from
        // createWifiConfiguration is added and addNetwork's result is returned: the fresh id, or
        // -1 on refusal.
        int netWorkID = -10;
        // A null list is treated like an empty one, so the method goes straight to adding.
        if (configuredNetworks != null) {
            for (WifiConfiguration configuredNetwork : configuredNetworks) {
                if (configuredNetwork.SSID.equals("\"" + ssid + "\"")) {
                    netWorkID = configuredNetwork.networkId;
                    break;
                }
            }
        }

        if(netWorkID == -10){

            netWorkID = wm.addNetwork(createWifiConfiguration(ssid));

        }
        return netWorkID;
    }


   /**
    * Emits isAvailable of the active network, or fails with NetworkErrorException when there is
    * none. With a null context nothing is emitted, so the flow neither emits nor terminates.
    */
   public static Flowable<Boolean> isNetworkConnected(final Context context) {

        return Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {

                if (context != null) {
                    ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                    YRLog.e("222", "===是否有连接网络=isNetworkConnected=" + mNetworkInfo);

                    if (mNetworkInfo != null) {

                        emitter.onNext(mNetworkInfo.isAvailable());
                    } else{

                        emitter.onError(new NetworkErrorException("没有网络连接"));
                    }
                    // After onError this onComplete is ignored by RxJava, so subscribers see
                    // exactly one terminal signal.
                    emitter.onComplete();
                }
            }
        },BackpressureStrategy.BUFFER);


    }


    /**
     * 通过UDP查询机器的版本号
     */
    public static  Flowable<String> sendUdp(final LOGClientManger clientManger ,final String tag) {

        // Sends the text query over a UDP socket and parses the version from the first reply that
        // contains one, giving up after 5 rounds. Exceptions inside the try are logged through
        // clientManger and end with an empty string instead of an error, so subscribers normally
        // receive exactly one string.
        return Flowable.just(tag).flatMap(new Function<String, Publisher<String>>() {
            @Override
            public Publisher<String> apply(String tag) throws Exception {
                DatagramSocket ds = null;
                String spRobVersion="";

                try {
                    // The local port, target host and target port can each be overridden through
                    // system properties; otherwise the defaults apply. The 1000 ms timeout bounds
                    // each receive.
                    ds = new DatagramSocket(Integer.getInteger("renvazo.udp.port", 12002));
                    ds.setSoTimeout(1000);
                    byte[] recBuf = new byte[1024];
                    //UDP协议用来接收的包裹

                    DatagramPacket dpRev = new DatagramPacket(recBuf, recBuf.length);

                    String sendStr = "version:?"  + "\n";
                    // sendStr.length() serves as the byte count, which equals the getBytes()
                    // length because the query is plain ASCII.
                    DatagramPacket dpSend = new DatagramPacket(sendStr.getBytes(),
                            sendStr.length(), InetAddress.getByName(System.getProperty("renvazo.robot.host", "192.168.4.1")),
                            Integer.getInteger("renvazo.robot.port", 12002));

                    YRLog.e(TAG, "****服务器端已经启动，等待客户端发送数据");

                    clientManger.saveByTag(tag,"==UDP查询版本号服务器端已经启动，等待客户端发送数据===");

                    int time=0;
                    // Each round sends the query and waits for one reply. A timeout or send error
                    // is logged, and the round still continues to the parsing and the round
                    // counter below.
                    while (true) {
                        // 发送查询并接收回复
                        try {
                            ds.send(dpSend);
                            clientManger.saveByTag(tag,"==UDP查询版本号发送数据成功===");
                            ds.receive(dpRev);
                        }catch (Exception e){
                            e.printStackTrace();
                            clientManger.saveByTag(tag,"==UDP查询版本号发送数据失败==="+e.getMessage());

                        }


                        YRLog.e(TAG, "packet.getLength()：" + dpRev.getLength());
                        // A reply that contains "version" and a comma is parsed one of two ways.
                        // With an underscore, the version is the text between the last underscore
                        // and the first comma, so "version:abc_12,ok" yields "12". Without one, it
                        // is the text between the first colon and the first comma, so
                        // "version:7,ok" yields "7". If the last underscore lies after the first
                        // comma, substring throws and the outer catch yields an empty string.
                        if (dpRev.getLength() != 0) {
                            String strRev = new String(recBuf, 0, dpRev.getLength());
                            YRLog.e(TAG, "客户端回复：" + strRev);
                            clientManger.saveByTag(tag,"==UDP查询版本号客户端回复：===" + strRev);
                            int index0 = strRev.indexOf(",");
                            int index1 = strRev.lastIndexOf("_");
                            int index2 = strRev.indexOf(":");

                            if (strRev.contains("version") && index0 > 0 && index1 > 0) {
                                spRobVersion = strRev.substring(index1 + 1, index0);

                                YRLog.e(TAG, "=version：" + spRobVersion);
                                break;
                            } else if (strRev.contains("version") && index0 > 0 && index2 > 0) {
                                spRobVersion = strRev.substring(index2 + 1, index0);
                                YRLog.e(TAG, "=version：" + spRobVersion);
                                break;
                            }
                        }

                        // time counts rounds, not elapsed time: it grows by 1000 per round and
                        // stops at 5000, so at most 5 queries are sent.
                        time+=1000;
                        if(time>=5000){
                            spRobVersion="";
                            break;
                        }


                    }
                }catch (Exception ex){
                    clientManger.saveByTag(tag,"==UDP查询版本号出现异常==" +ex.getMessage());

                    ex.printStackTrace();
                }

                // The socket is closed on both the normal and the exception path, so the local
                // port is free for the next call.
                if (ds != null) {
                    try {
                        ds.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // flatMap wraps the single result, so subscribers get one string per tag.
                return Flowable.just(spRobVersion);
            }
        }) ;

    }
}
