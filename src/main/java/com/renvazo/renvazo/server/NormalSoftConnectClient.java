/*
 * Pairs a robot over its own Wi-Fi hotspot. connectRobot runs one RxJava chain: get the phone onto
 * the robot's hotspot (scanning and joining it if needed), take the robot's IP from the phone's
 * own address, read the firmware version over UDP, send the target SSID and password to the robot
 * over HTTP while fetching its info, then ask ConnectApi whether the robot is online, reporting
 * each stage through ConnectCallBlack. A broadcast receiver sets the scan and hotspot flags that
 * the scan and join helpers read through this object's interface methods, and binds the process to
 * the hotspot once joined. On failure the flow switches back to the earlier Wi-Fi and may rescan
 * the hotspot for an error code; interrupt must follow connectRobot.
 */
package com.renvazo.renvazo.server;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.adddevice.bean.RobotNetwork;
import com.renvazo.renvazo.module.deviceinfor.api.ConnectApi;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotSate;
import com.renvazo.renvazo.okhttp.util.RetryWithDelay;
import com.renvazo.renvazo.server.bean.ConnectCallBlack;
import com.renvazo.renvazo.server.bean.ConnectInfo;
import com.renvazo.renvazo.server.bean.ConnectResult;
import com.renvazo.renvazo.server.bean.RobotMsg;
import com.renvazo.renvazo.server.bean.WifiInfoMsg;
import com.renvazo.renvazo.utils.CacheManager;
import com.renvazo.renvazo.utils.EspWifiAdminSimple;
import com.renvazo.renvazo.utils.LOGClientManger;
import com.renvazo.renvazo.utils.YRLog;
import com.renvazo.renvazo.utils.YouRenSdkUtil;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.BuglyLog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class NormalSoftConnectClient implements ConnectClient, ConnectScanInterface, ConnectWifiInterface {

    private static final String TAG = "NormalSoftConnectClient";
    /**
     * Sentinel produced by change_CAR16P_CameraPassword. The step that consumes it copies any
     * other value into desPassWord and ignores this one, so desPassWord stays unset when this
     * comes through.
     */
    private final static String KEY_DO_NOT_CHANGE_PASSWORD = "do_not_change_password";
    /**
     * Starts empty, is replaced by the robot's getRobotInfo data once the reply is accepted, and
     * is read again by both final handlers to fill in version, uid and desPassWord.
     */
    private RobotMsg robotMsg;
    private ConnectInfo mConnectInfo;
    /**
     * Starts with only the default error message. It is replaced by the result carrying the robot
     * IP once lineRobot or lineRobotWifi succeeds, and it is the object passed to most callbacks.
     */
    private ConnectResult mConnectResult;
    private Gson gson;
    private Context context;
    String wifiSsid; //要连接的wifi
    String mWifiPassword; //要连接的wifi密码
    /**
     * A value of -1 together with an empty before_ssid tells changeBeforeWifi that no earlier
     * network was recorded, so it must search the saved configurations instead.
     */
    private int before_netWorkId;
    private String before_ssid;  ////记录连接之前的wifi信息
    private EspWifiAdminSimple simple;
    private ConnectivityManager.NetworkCallback networkCallback;

    private Disposable disposable;
    /**
     * Message attached to failure callbacks. It starts as the default resource message and is
     * overwritten when the app key does not match or the robot-info request fails.
     */
    private String errorMsg;
    /**
     * Robot hotspot SSID with any numeric error suffix removed, set in lineRobot. The error
     * handler scans for this name again so it can read a fresh suffix.
     */
    private String fullWifiName;
    /**
     * Last stage reached, reported on failure: 101 when the hotspot-joining flow is chosen, 102
     * after the UDP version arrives, 103 on an app-key mismatch, and 113 just before the online
     * check. On the already-connected path nothing sets it before 102, so a fresh client reports 0
     * if it fails earlier.
     */
    private int error_code;
    /**
     * True once lineRobot has moved the phone off its earlier network onto the hotspot. Every exit
     * path checks it to decide whether to switch Wi-Fi back.
     */
    private boolean FLAG_CHANGEWIFI;
    /**
     * True when the phone is already on the robot's hotspot at the start. The second step then
     * takes lineRobotWifi and skips scanning and joining.
     */
    private boolean FLAG_LINK_ROBOTWIFI;
    private String mVersion;
    private String desPassWord;
    private LOGClientManger logClientManger;

    /**
     * Static, so it is shared by every instance. The constructor overwrites it through this.type.
     */
    public static String type = "0";

    public NormalSoftConnectClient(Context context, RobotNetwork mNetwork, String type) {
        this.robotMsg = new RobotMsg();
        this.wifiSsid = "";
        this.mWifiPassword = "";
        this.before_netWorkId = -1;
        this.before_ssid = "";
        this.context = context;
        this.mNetwork = mNetwork;
        this.gson = new Gson();
        this.errorMsg = context.getString(R.string.家庭网络不稳定);
        this.simple = new EspWifiAdminSimple(context);
        this.mConnectResult = new ConnectResult(errorMsg);
        this.logClientManger = LOGClientManger.getInstance();
        // This assigns the static field. Every reader of NormalSoftConnectClient.type therefore
        // sees the type passed to the most recently built client.
        this.type = type;
        // Clears the stored robot version, so afterwards it only holds what this client's UDP step
        // saves.
        YouRenPreferences.saveRobotVersion(BaoLeApplication.getInstance(), "");
    }

    @Override
    public void connectRobot(ConnectInfo mConnectInfo, ConnectCallBlack connectCallBlack) {

        // The receiver is registered before the chain starts, so scan-complete and hotspot-joined
        // broadcasts that arrive during scanning and joining set the flags read by isScanSuccess
        // and isWifiSuccess.
        this.registerWifiReceiver(context);

        this.mConnectInfo = mConnectInfo;

        // Both flags are cleared so a scan result or join from an earlier run cannot satisfy this
        // run's polling.
        this.isScanSuccess = false;

        this.resetWifiSuccess();

        // The chain's first value is the robot hotspot SSID from mNetwork. The disposable is kept
        // so that interrupt can cancel the whole chain.
        disposable = Flowable.just(mNetwork.getSoftApWiFiSSID())
                .flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@io.reactivex.annotations.NonNull String s) throws Exception {

                        // The head name is everything before the first underscore. For example,
                        // "ROBOT_ABC" gives indexOf 5 and the head "ROBOT". If the current SSID is
                        // "ROBOT_XYZ", its head also equals "ROBOT", so the phone counts as
                        // already on a robot hotspot.
                        int indexOf = s.indexOf("_");
                        if (indexOf > 0) {

                            String robotHeadName = s.substring(0, indexOf);

                            String wifiConnectedSsid = simple.getWifiConnectedSsid();

                            if (!TextUtils.isEmpty(wifiConnectedSsid)) {

                                int indexOf1 = wifiConnectedSsid.indexOf("_");

                                if (indexOf1 > 0) {
                                    String currentHeadName = wifiConnectedSsid.substring(0, indexOf1);

                                    YRLog.e(TAG, "==截取的要求连接的===" + robotHeadName);
                                    YRLog.e(TAG, "==截取的当前的===" + currentHeadName);

                                    logClientManger.saveByTag(TAG, "==截取的要求连接的===" + robotHeadName);
                                    logClientManger.saveByTag(TAG, "==截取的当前的===" + currentHeadName);

                                    if (robotHeadName.equals(currentHeadName)) {
                                        FLAG_CHANGEWIFI = false;
                                        FLAG_LINK_ROBOTWIFI = true;
                                    }
                                }
                            }

                            // The head name, not the full SSID, is what flows on to lineRobot or
                            // lineRobotWifi.
                            return Flowable.just(robotHeadName);

                        } else {
                            // With no underscore, or one at position 0, the whole SSID must appear
                            // inside the connected SSID for the phone to count as already linked.
                            if (simple.getWifiConnectedSsid().contains(s)) {
                                FLAG_CHANGEWIFI = false;
                                FLAG_LINK_ROBOTWIFI = true;
                            }
                            return Flowable.just(s);
                        }

                    }
                })
                .flatMap(new Function<String, Publisher<ConnectResult>>() {
                    @Override
                    public Publisher<ConnectResult> apply(String s) throws Exception {

                        YRLog.e(TAG, "==走已经连接机器人流程==getRobotInfo==");

                        // The flag set in the previous step chooses the path. lineRobotWifi only
                        // derives the IP, while lineRobot scans for the hotspot, joins it, and
                        // records the earlier network.
                        if (FLAG_LINK_ROBOTWIFI) {

                            YRLog.e(TAG, "==走已经连接机器人流程==getRobotInfo==1111111111");

                            return lineRobotWifi(s);
                        } else {
                            //代表等待机器人wifi的流程
                            NormalSoftConnectClient.this.error_code = 101;

                            YRLog.e(TAG, "==走已经连接机器人流程==getRobotInfo==22222222222");

                            return lineRobot(s);
                        }

                    }
                })
                .flatMap(new Function<ConnectResult, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(ConnectResult connectResult) throws Exception {

                        YRLog.e(TAG, "==先保存数据和机器人IP==getRobotInfo==");

                        // A null result becomes an error, which sends the chain to the failure
                        // handler with the current error_code.
                        if (connectResult == null) {
                            return Flowable.error(new Exception());
                        }

                        // From here on, mConnectResult carries the robot IP that later HTTP calls
                        // and callbacks use.
                        NormalSoftConnectClient.this.mConnectResult = connectResult;

                        return change_CAR16P_CameraPassword(NormalSoftConnectClient.this.mConnectInfo.getCamera());
                    }
                })
                .flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(String camera_password) throws Exception {

                        // Only a real password is kept for the success callback; the sentinel
                        // leaves desPassWord untouched.
                        if (!KEY_DO_NOT_CHANGE_PASSWORD.equals(camera_password)) {
                            desPassWord = camera_password;
                        }

                        logClientManger.saveByTag(TAG, "==开始发送UDP，获取机器人的版本号===");

                        // ConnectUtil.sendUdp emits a string that the next step treats as the
                        // firmware version.
                        return ConnectUtil.sendUdp(logClientManger, TAG);
                    }
                })
                .flatMap(new Function<String, Publisher<HttpResult<RobotMsg>>>() {
                    @Override
                    public Publisher<HttpResult<RobotMsg>> apply(String s) throws Exception {

                        YRLog.e(TAG, "==判断是否已经修改密码==getRobotInfo==");

                        // Persists the version so it can be read outside this object. The
                        // constructor cleared it, so it reflects this run only.
                        YouRenPreferences.saveRobotVersion(BaoLeApplication.getInstance(), s);

                        mVersion = s;

                        YRLog.e(TAG, "==UDP返回的固件版本号==mVersion==" + mVersion);

                        // Progress code 10 is sent once the robot IP and version are known, before
                        // the robot-info request.
                        connectCallBlack.revcice(10, NormalSoftConnectClient.this.mConnectResult);

                        NormalSoftConnectClient.this.error_code = 102;

                        YRLog.e(TAG, mConnectResult.getIp() + "...." + mConnectResult.getSocketFactory() + "...." + mConnectInfo.getApSsid() + "...." + YouRenSdkUtil.getNotHttpUrl() + "...." + YouRenSdkUtil.getIMUrl());

                        // When the result carries a socket factory, the HTTP client is built with
                        // it; otherwise only the IP is used. Both branches send the same
                        // parameters.
                        if (mConnectResult.getSocketFactory() != null) {
                            return HttpRobotClient.getInstance(mConnectResult.getIp(), mConnectResult.getSocketFactory())
                                    .reqeust().getRobotInfo(mConnectInfo.getApSsid(), mConnectInfo.getApPassword(), YouRenSdkUtil.getNotHttpUrl(), String.valueOf(8082), YouRenSdkUtil.getIMUrl(), String.valueOf(20008), "5");

                        } else {
                            return HttpRobotClient.getInstance(mConnectResult.getIp())
                                    .reqeust().getRobotInfo(mConnectInfo.getApSsid(), mConnectInfo.getApPassword(), YouRenSdkUtil.getNotHttpUrl(), String.valueOf(8082), YouRenSdkUtil.getIMUrl(), String.valueOf(20008), "5");
                        }
                    }
                })
                .flatMap(new Function<HttpResult<RobotMsg>, Publisher<Boolean>>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public Publisher<Boolean> apply(HttpResult<RobotMsg> robotMsgHttpResult) throws Exception {

                        // Only a successful result with data is checked further. Any other reply
                        // becomes false with a timeout message, and the false is turned into an
                        // error after the delay.
                        if (robotMsgHttpResult.isResultOk() && robotMsgHttpResult.getData() != null) {

                            robotMsg = robotMsgHttpResult.getData();

                            robotMsg.setVersion(mVersion);

                            mConnectResult.setRobotMsg(robotMsg);
                            // The robot's reported error code is cached under this key for readers
                            // elsewhere.
                            CacheManager.getInstance().put("ROBOT_ERROR_SAVE_CODE", robotMsg.getErrorCode());
                            YRLog.e(TAG, gson.toJson(mConnectInfo));
                            YRLog.e(TAG, gson.toJson(robotMsg));

                            logClientManger.saveByTag(TAG, gson.toJson(mConnectInfo));
                            logClientManger.saveByTag(TAG, gson.toJson(robotMsg));

                            // Only a robot reporting exactly this app key is accepted. Any other
                            // key sets error_code 103 and the product-check message.
                            if ("YOUR_ROBOT_APP_KEY".equals(robotMsg.getAppKey())) {

                                // A switch back is needed only when lineRobot moved the phone; on
                                // the already-connected path there is no earlier network to
                                // restore.
                                if (FLAG_CHANGEWIFI) {
                                    //转换回之前的wifi
                                    changeBeforeWifi()
                                            .subscribe(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean aBoolean) throws Exception {
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    throwable.printStackTrace();
                                                }
                                            });
                                }

                                return Flowable.just(true);
                            } else {

                                NormalSoftConnectClient.this.error_code = 103;
                                NormalSoftConnectClient.this.errorMsg = context.getString(R.string.请确认该设备是否本公司产品);

                                return Flowable.just(false);

                            }
                        } else {
                            YRLog.e(TAG, "==连接机器人获取机器人信息错误==getRobotInfo==" + robotMsgHttpResult);

                            logClientManger.saveByTag(TAG, "==连接机器人获取机器人信息错误==getRobotInfo==" + robotMsgHttpResult);
                            errorMsg = context.getString(R.string.机器人连接超时请稍后);


                            return Flowable.just(false);

                        }
                    }
                })
                .delay(3, TimeUnit.SECONDS)
                .flatMap(new Function<Boolean, Publisher<RobotSate>>() {
                    @Override
                    public Publisher<RobotSate> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {

                        if (!aBoolean) {
                            // A false result is thrown as an error rather than passed on. This
                            // routes it to the failure handler, which restores Wi-Fi and reports
                            // error_code with errorMsg.
                            throw new Exception(context.getString(R.string.空));
                        }

                        // Progress code 11 means the robot accepted the request; error_code 113
                        // now marks the online check as the pending stage.
                        connectCallBlack.revcice(11, NormalSoftConnectClient.this.mConnectResult);

                        NormalSoftConnectClient.this.error_code = 113;

                        // The online state is looked up with the device id, app key, auth code and
                        // error code the robot returned.
                        return ConnectApi.getInstans().getRobotOnLineState(NormalSoftConnectClient.this.robotMsg.getDeviceId(),
                                NormalSoftConnectClient.this.robotMsg.getAppKey(),
                                NormalSoftConnectClient.this.robotMsg.getAuthCode(), NormalSoftConnectClient.this.robotMsg.getErrorCode());
                    }
                })
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RobotSate>() {
                    @Override
                    public void accept(RobotSate robotSate) throws Exception {

                        // The version is filled in from the UDP reply if the robot's own data left
                        // it empty.
                        if (TextUtils.isEmpty(robotMsg.getVersion())) {
                            robotMsg.setVersion(mVersion);
                        }

                        // Code 100 is the only success callback. It is sent after uid is set to
                        // the device id and the camera password is attached.
                        if (robotSate.robotIsOnline()) {
                            robotMsg.setUid(robotMsg.getDeviceId());

                            robotMsg.setDesPassWord(desPassWord);

                            connectCallBlack.revcice(100, mConnectResult);
                        } else {

                            // An offline robot reports the current errorMsg with error_code, which
                            // is 113 at this point.
                            NormalSoftConnectClient.this.mConnectResult.setMsg(errorMsg);
                            connectCallBlack.revcice(error_code, mConnectResult);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

                        // This is the failure path for every stage. It logs the cause, uploads the
                        // log, and then chooses between rescanning and reporting directly.
                        throwable.printStackTrace();

                        if (TextUtils.isEmpty(robotMsg.getVersion())) {
                            robotMsg.setVersion(mVersion);
                        }

                        NormalSoftConnectClient.this.logClientManger.saveByTag(TAG, "失败的原因：" + throwable.toString());

                        logClientManger.asyncUploadByTag(TAG);

                        String scanWifiError = context.getString(R.string.扫描不到热点) != null ? context.getString(R.string.扫描不到热点) : "";
                        // If the failure was not the hotspot-scan error and the phone was moved,
                        // Wi-Fi is switched back and the hotspot is scanned again by fullWifiName.
                        // This lets a fresh SSID suffix supply a specific error code.
                        if (!scanWifiError.equals(throwable.getMessage()) && FLAG_CHANGEWIFI) {

                            changeBeforeWifi()
                                    .flatMap(new Function<Boolean, Publisher<ScanResult>>() {
                                        @Override
                                        public Publisher<ScanResult> apply(Boolean aBoolean) throws Exception {
                                            if (aBoolean) {
                                                // The hotspot is looked up again only when the
                                                // switch back succeeded; otherwise the errorMsg
                                                // error goes to the inner error handler.
                                                return ConnectUtil.scanWifi(context, fullWifiName);
                                            } else {
                                                return Flowable.error(new Exception(errorMsg));
                                            }
                                        }
                                    })
                                    .map(new Function<ScanResult, Integer>() {
                                        @Override
                                        public Integer apply(ScanResult scanResult) throws Exception {

                                            if (scanResult != null) {
                                                // checkWifiName turns the scanned SSID's numeric
                                                // suffix into a code. A missing scan result gives
                                                // -1.
                                                return checkWifiName(scanResult.SSID);
                                            } else {
                                                return -1;
                                            }
                                        }
                                    })
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(@io.reactivex.annotations.NonNull Integer integer) throws Exception {

                                            // A positive suffix code is cached and replaces the
                                            // message with RobotConnectFactory's text for that
                                            // code. Otherwise errorMsg is kept. In both cases
                                            // error_code is what is reported.
                                            if (integer > 0) {
                                                CacheManager.getInstance().put("ERROR_SAVE_CODE", String.valueOf(integer));
                                                NormalSoftConnectClient.this.mConnectResult.setMsg(RobotConnectFactory.getErrorMsg(integer, context));
                                                connectCallBlack.revcice(error_code, mConnectResult);
                                            } else {
                                                NormalSoftConnectClient.this.mConnectResult.setMsg(errorMsg);
                                                connectCallBlack.revcice(error_code, mConnectResult);
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                            // Inner failures report a new ConnectResult carrying
                                            // only the throwable's message, not the mConnectResult
                                            // built so far.
                                            connectCallBlack.revcice(error_code, new ConnectResult(throwable.getMessage()));
                                        }
                                    });
                        } else {
                            if (FLAG_CHANGEWIFI) {
                                // Here the switch back runs on its own thread and any error is
                                // replaced with false. The failure is reported at once without
                                // waiting for it.
                                changeBeforeWifi().subscribeOn(Schedulers.newThread()).onErrorReturnItem(false).subscribe();
                            }
                            NormalSoftConnectClient.this.mConnectResult.setMsg(errorMsg);
                            connectCallBlack.revcice(error_code, mConnectResult);
                        }


                    }
                });
    }

    /**
     * Yields the sentinel for an empty camera value. For a non-empty value, the first step
     * replaces it with the sentinel and the second passes the sentinel through, so the result is
     * the sentinel either way.
     */
    private Flowable<String> change_CAR16P_CameraPassword(String camera) {

        if (TextUtils.isEmpty(camera)) {
            return Flowable.just(KEY_DO_NOT_CHANGE_PASSWORD);
        } else {
            return Flowable.just(camera)
                    .flatMap(new Function<String, Publisher<String>>() {
                        @Override
                        public Publisher<String> apply(String password) throws Exception {
                            return Flowable.just(KEY_DO_NOT_CHANGE_PASSWORD);
                        }
                    })
                    .flatMap(new Function<String, Publisher<String>>() {
                        @Override
                        public Publisher<String> apply(String password) throws Exception {

                            if (TextUtils.isEmpty(password) || KEY_DO_NOT_CHANGE_PASSWORD.equals(password)) {
                                return Flowable.just(KEY_DO_NOT_CHANGE_PASSWORD);
                            } else {
                                return Flowable.just(password);
                            }

                        }
                    });
        }
    }


    /**
     * 此流程用于wifi还未连接到机器人wifi,要调用Wifi权限
     *
     * @param wifiName
     */
    private Flowable<ConnectResult> lineRobot(String wifiName) {

        YRLog.e(TAG, "==此流程用于wifi还未连接到机器人wifi===");

        // The chain scans for the hotspot, pairs the scan with the current Wi-Fi info, joins the
        // hotspot, waits, and then derives the robot IP. Passing this to scanWifi and
        // connectTheWfif lets them read the flags the receiver sets.
        return Flowable.just(wifiName)
                .flatMap(new Function<String, Publisher<ConnectResult>>() {
                    @Override
                    public Publisher<ConnectResult> apply(String s) throws Exception {

                        YRLog.e(TAG, "==此流程用于wifi还未连接到机器人wifi===111111111111");

                        // zipWith pairs the single scan result with the Wi-Fi info read at that
                        // moment, which is the network the phone is on before joining the hotspot.
                        return ConnectUtil.scanWifi(context, s, NormalSoftConnectClient.this)
                                .retryWhen(new RetryWithDelay(50, 3000).setErrorMessage("扫描机器人wifi=scanWifi"))
                                .zipWith(ConnectUtil.getCurrentWifiInfo(context), new BiFunction<ScanResult, WifiInfoMsg, WifiInfoMsg>() {
                                    @Override
                                    public WifiInfoMsg apply(ScanResult scanResult, @io.reactivex.annotations.NonNull WifiInfoMsg wifiInfoMsg) throws Exception {

                                        YRLog.e(TAG, "==此流程用于wifi还未连接到机器人wifi===222222222222222222");


                                        // For "ROBOT_ABC_12", checkWifiName gives 12, so
                                        // fullWifiName becomes "ROBOT_ABC". For "ROBOT_ABC", it
                                        // gives -1, so the full SSID is kept.
                                        int code = checkWifiName(scanResult.SSID);
                                        if (code > 0) {
                                            int position = scanResult.SSID.lastIndexOf("_");
                                            fullWifiName = scanResult.SSID.substring(0, position);
                                        } else {
                                            fullWifiName = scanResult.SSID;
                                        }

                                        wifiInfoMsg.setScanResult(scanResult);

                                        return wifiInfoMsg;
                                    }
                                })
                                .flatMap(new Function<WifiInfoMsg, Publisher<WifiInfoMsg>>() {
                                    @Override
                                    public Publisher<WifiInfoMsg> apply(@io.reactivex.annotations.NonNull WifiInfoMsg wifiInfoMsg) throws Exception {
                                        return ConnectUtil.connectTheWfif(context, wifiInfoMsg.getScanResult(), NormalSoftConnectClient.this)
                                                .map(new Function<Boolean, WifiInfoMsg>() {
                                                    @Override
                                                    public WifiInfoMsg apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {

                                                        // A false join result is thrown so that the
                                                        // RetryWithDelay wrapper below retries the join.
                                                        if (aBoolean) {
                                                            return wifiInfoMsg;
                                                        } else {
                                                            throw new NullPointerException(context.getString(R.string.连接机器人热点失败));
                                                        }
                                                    }
                                                })
                                                .retryWhen(new RetryWithDelay(60, 3000).setErrorMessage("连接机器人wifi=connectTheWfif"));
                                    }
                                })
                                .delay(10, TimeUnit.SECONDS)
                                .map(new Function<WifiInfoMsg, ConnectResult>() {
                                    @Override
                                    public ConnectResult apply(WifiInfoMsg wifiInfoMsg) throws Exception {

                                        if (wifiInfoMsg != null) {

                                            // Records the target SSID and password and the
                                            // pre-join network, and sets FLAG_CHANGEWIFI. From
                                            // this point every exit path switches back.
                                            wifiSsid = mConnectInfo.getApSsid();
                                            mWifiPassword = mConnectInfo.getApPassword();
                                            setBefore_netWorkId(wifiInfoMsg.getNetWorkId());
                                            setBefore_ssid(wifiInfoMsg.getSsid());
                                            FLAG_CHANGEWIFI = true;

                                            String ip = simple.getWIFILocalIpAdress();
                                            if (!TextUtils.isEmpty(ip)) { //获取自己的IP

                                                YRLog.e(TAG, "==自己的===" + ip);

                                                logClientManger.saveByTag(TAG, "==自己的===" + ip);
                                                BuglyLog.e(TAG, "==自己的===" + ip);

                                                int lastIndexOf = ip.lastIndexOf(".");
                                                String substring = ip.substring(0, lastIndexOf);
                                                StringBuilder main_ip = new StringBuilder(substring).append(".").append("1");

                                                YRLog.e(TAG, "==拼接的IP===" + main_ip.toString());

                                                logClientManger.saveByTag(TAG, "==拼接的IP===" + main_ip.toString());

                                                // A "renvazo.robot.host" system property, if set,
                                                // overrides the derived address.
                                                return new ConnectResult(System.getProperty("renvazo.robot.host", main_ip.toString()), context.getString(R.string.空));

                                            } else {
                                                YRLog.e(TAG, "==获取不到自己的ip===");

                                                logClientManger.saveByTag(TAG, "==获取不到自己的ip===");
                                                BuglyLog.e(TAG, "==获取不到自己的ip===" + ip);
                                            }
                                        }
                                        // A null info or no local IP ends here with a message-less
                                        // exception, which the failure handler reports using the
                                        // current errorMsg.
                                        throw new Exception();
                                    }
                                });
                    }
                });
    }

    //直接连接机器人wifi流程
    private Flowable<ConnectResult> lineRobotWifi(String connectRobotSsid) {

        // Same IP derivation as lineRobot, without scanning or joining. The name passed in is not
        // used.
        return Flowable.just(connectRobotSsid)
                .flatMap(new Function<String, Publisher<ConnectResult>>() {
                    @Override
                    public Publisher<ConnectResult> apply(String s) throws Exception {

                        String ip = simple.getWIFILocalIpAdress();
                        if (!TextUtils.isEmpty(ip)) {

                            YRLog.e(TAG, "==自己的===" + ip);

                            logClientManger.saveByTag(TAG, "==自己的===" + ip);
                            BuglyLog.e(TAG, "==自己的===" + ip);
                            int lastIndexOf = ip.lastIndexOf(".");
                            String substring = ip.substring(0, lastIndexOf);
                            StringBuilder main_ip = new StringBuilder(substring).append(".").append("1");

                            YRLog.e(TAG, "==拼接的IP===" + main_ip.toString());

                            logClientManger.saveByTag(TAG, "==拼接的IP===" + main_ip.toString());

                            return Flowable.just(new ConnectResult(System.getProperty("renvazo.robot.host", main_ip.toString()), context.getString(R.string.空)));

                        } else {

                            YRLog.e(TAG, "==获取不到自己的ip===");

                            logClientManger.saveByTag(TAG, "==获取不到自己的ip===");
                            BuglyLog.e(TAG, "==获取不到自己的ip===");
                        }
                        // With no local IP, the error goes to the failure handler. FLAG_CHANGEWIFI
                        // is false on this path, so no switch back follows.
                        return Flowable.error(new Exception());
                    }
                });


    }

    //转换成之前的wifi流程
    private Flowable<Boolean> changeBeforeWifi() {

        // Emits true once the phone is back on the recorded network, or on the target network when
        // none was recorded. Otherwise it emits an error. The switching blocks the subscribing
        // thread.
        return Flowable.create(new FlowableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<Boolean> emitter) throws Exception {

                WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                // A network recorded by lineRobot takes priority. Otherwise the saved
                // configuration matching wifiSsid is used and recorded.
                if (before_netWorkId != -1 && !before_ssid.equals("")) {

                    if (changeWifi(manager, before_netWorkId, before_ssid)) {

                        emitter.onNext(true);
                    } else {
                        emitter.onError(new Exception("转换回之前的wifi错误"));
                    }
                    // The emitter ignores onComplete after onError, so each branch ends with
                    // exactly one terminal signal.
                    emitter.onComplete();

                } else {

                    manager.disconnect();

                    WifiConfiguration wfc = null;

                    List<WifiConfiguration> list = manager.getConfiguredNetworks();

                    for (WifiConfiguration configuration : list) {

                        // Saved configurations store the SSID in quotes, so one character is
                        // dropped from each end: "\"Home\"" becomes "Home".
                        String ssid = configuration.SSID.substring(1, configuration.SSID.length() - 1);

                        if (ssid.equals(wifiSsid.trim())) {

                            wfc = configuration;
                            break;
                        }
                    }

                    if (wfc != null) {

                        before_netWorkId = wfc.networkId;
                        // The recorded SSID keeps its quotes. In a later changeWifi call, that
                        // value fails the stripped comparison but still matches the quoted
                        // getSSID() in the retry loop.
                        before_ssid = wfc.SSID;
                        if (changeWifi(manager, wfc.networkId, wifiSsid)) {

                            emitter.onNext(true);
                        } else {
                            emitter.onError(new Exception(context.getString(R.string.请先连接设备的WiFi)));
                        }
                    } else {
                        emitter.onError(new Exception(context.getString(R.string.请先连接设备的WiFi)));
                    }
                    emitter.onComplete();

                }
            }
        }, BackpressureStrategy.BUFFER);

    }

    /**
     * Returns true right away if already connected. Otherwise it makes up to ten attempts, each
     * one disconnecting, waiting one second, enabling the network, waiting half a second, and then
     * checking. This can block for about fifteen seconds, so it must run off the main thread.
     */
    private boolean changeWifi(WifiManager manager, int networkId, String ssid) {


        String currentSsid = manager.getConnectionInfo().getSSID();


        if (!TextUtils.isEmpty(currentSsid)) {

            // getSSID() returns the name in quotes, and these are stripped before the exact
            // comparison.
            currentSsid = currentSsid.substring(1, currentSsid.length() - 1);

            if (currentSsid.equals(ssid)) {
                //已经连接上了
                return true;
            }
        }

        for (int i = 0; i < 10; i++) {
            try {
                manager.disconnect();

                Thread.sleep(1000);

                manager.enableNetwork(networkId, true);

                Thread.sleep(500);
                // 验证之前的WiFi的名字
                if (manager.getConnectionInfo().getSSID().contains(ssid)) {

                    return true;
                }

            } catch (InterruptedException e) {
                // An interrupted sleep is printed and the loop goes on to the next attempt.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reads a numeric code after the last underscore, but only when the name has at least two
     * underscores. "ROBOT_ABC_12" gives 12. "ROBOT_ABC" and "ROBOT_ABC_x" give -1, and so do empty
     * or null names.
     */
    public static int checkWifiName(String name) {

        int code = -1;

        if (!TextUtils.isEmpty(name)) {

            int index_ = name.indexOf("_");
            int last_index_ = name.lastIndexOf("_");

            if (index_ != last_index_) {
                name = name.substring(last_index_ + 1);
                try {
                    YRLog.e(TAG, "==错误码是=code==" + name);
                    code = Integer.valueOf(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return code;
    }


    /**
     * Returns the first IPv4 address that is not loopback, taking interfaces in the order the
     * system lists them. It returns "" when there is none or on a SocketException.
     */
    public static String getIpAddressString() {
        try {
            for (Enumeration<NetworkInterface> enNetI = NetworkInterface
                    .getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = netI
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {

                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Set by the receiver when a scan completes and read through isScanSuccess. It is volatile
     * because the receiver runs on the main thread while the scan code runs on a worker.
     */
    private volatile boolean isScanSuccess;

    @Override
    public boolean isScanSuccess() {
        return isScanSuccess;
    }

    @Override
    public void resetScanSuccess() {
        this.isScanSuccess = false;
    }

    private BroadcastReceiver broadcastReceiver;
    /**
     * Set by the receiver once the phone joins an SSID containing the robot hotspot name. It is
     * exposed through isWifiSuccess and cleared by resetWifiSuccess.
     */
    private volatile boolean isConnectRobotWifi;
    private RobotNetwork mNetwork;

    /**
     * Each call creates and registers a new receiver and stores it in broadcastReceiver, which
     * interrupt unregisters.
     */
    private void registerWifiReceiver(Context context) {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                // A completed scan only raises the flag; the scan code collects the results
                // itself.
                if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

                    YRLog.e(TAG, "=WifiManager=扫描完成===");
                    NormalSoftConnectClient.this.logClientManger.saveByTag(TAG, "=WifiManager=扫描完成===");
                    isScanSuccess = true;

                }


                /*
                 * 监听wifi网络转换状态
                 */
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    YRLog.i(TAG, "wifi转换广播 ");
                    Parcelable parcelableExtra = intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (null != parcelableExtra) {
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        NetworkInfo.State state = networkInfo.getState();
                        boolean isConnected = state == NetworkInfo.State.CONNECTED;
                        // Only a connected Wi-Fi network is considered. Its SSID is read from
                        // WifiManager because the broadcast does not carry it.
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && isConnected) {

                            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            if (wifiManager != null) {
                                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                                YRLog.i(TAG, "连接到网络 " + connectionInfo.getSSID());
                                logClientManger.saveByTag(TAG, "连接到网络 " + connectionInfo.getSSID());
                                // Matching uses contains, so the quoted SSID from
                                // getConnectionInfo still matches the hotspot name.
                                if (connectionInfo.getSSID().contains(mNetwork.getSoftApWiFiSSID())) {
                                    isConnectRobotWifi = true;

                                    //绑定局域网
                                    bindToNetwork(context);
                                }
                            }
                        }
                    }
                }

            }
        };

        // Only the scan-results and network-state actions are acted on. The other registered
        // actions reach onReceive and fall through both checks.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        context.registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Requests a Wi-Fi network and, when it becomes available, binds the whole process to it, so
     * later sockets, including the robot HTTP and UDP calls, go over the hotspot. It does nothing
     * before Lollipop.
     */
    public void bindToNetwork(Context context) {
        YRLog.e(TAG, "==NetworkInfo=    bindToNetwork");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                YRLog.e(TAG, "==NetworkInfo=000");
                final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                //设置指定网络传输特征，还可以设置传输速度、带宽等等
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                // Removing the internet capability lets the request match a hotspot that has no
                // internet access.
                builder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                YRLog.e(TAG, "==NetworkInfo=111");

                // The callback is stored in networkCallback so that interrupt can unregister it.
                // Each call replaces the stored callback.
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        YRLog.e(TAG, "==NetworkInfo=222");
                        if (null != connectivityManager) {
                            try {
                                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                                YRLog.e(TAG, "==NetworkInfo=" + networkInfo);
                                if (networkInfo != null) {
                                    logClientManger.saveByTag(TAG, "==NetworkInfo=" + networkInfo);
                                }
                                YRLog.bugly_e(TAG, "==NetworkInfo=" + networkInfo);

                                // Marshmallow and later use bindProcessToNetwork; Lollipop uses
                                // the older static setProcessDefaultNetwork.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    YRLog.e(TAG, "==设置当前网络=1");
                                    // 设置当前网络为局域网
                                    connectivityManager.bindProcessToNetwork(network);
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    YRLog.e(TAG, "==设置当前网络=2");
                                    // 设置当前网络为局域网
                                    ConnectivityManager.setProcessDefaultNetwork(network);
                                }

                            } catch (IllegalStateException e) {
                                YRLog.e(TAG, "ConnectivityManager.NetworkCallback.onAvailable: ");
                                logClientManger.saveByTag(TAG, "ConnectivityManager.NetworkCallback.onAvailable: ");
                            }
                        }
                    }
                };
                YRLog.e(TAG, "==NetworkInfo=333");

                if (null != connectivityManager) {
                    connectivityManager.requestNetwork(builder.build(), networkCallback);
                }

                YRLog.e(TAG, "==NetworkInfo=444");
            } catch (Exception e) {
                YRLog.e(TAG, "==NetworkInfo=555");
                YRLog.e(TAG, "==NetworkInfo=555" + e.toString());
                e.printStackTrace();
            }
        }
    }

    public void setBefore_netWorkId(int before_netWorkId) {
        this.before_netWorkId = before_netWorkId;
    }

    public void setBefore_ssid(String before_ssid) {
        this.before_ssid = before_ssid;
    }

    /**
     * Must follow connectRobot, which sets disposable and registers the receiver. Disposing first
     * stops the chain before the process binding and receiver are removed.
     */
    @Override
    public void interrupt() {

        disposable.dispose();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (networkCallback != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            }
        }

        // Unregisters the receiver from the latest registerWifiReceiver call, using the context
        // given to the constructor.
        context.unregisterReceiver(broadcastReceiver);
    }

    public static void showError(String id, String errorMessage) {
        "机器没有联网".equals(id);
    }

    @Override
    public boolean isWifiSuccess() {
        // Reports whether the receiver has seen the phone join the robot hotspot since the last
        // reset.
        return isConnectRobotWifi;
    }

    @Override
    public void resetWifiSuccess() {
        this.isConnectRobotWifi = false;
    }
}
