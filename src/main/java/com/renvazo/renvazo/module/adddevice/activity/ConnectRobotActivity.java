/*
 * Walks the user through joining a robot's own WiFi hotspot, then connects to the robot and binds
 * it to the account. onCreate caches the ConnectInfo. initView registers a receiver that can close
 * the page, asks for location permission and calls getRobotNetWork. getRobotNetWork loads the
 * robot's network settings from the server and fills in the instruction text. The button sends the
 * user to system WiFi settings and sets isBlackConnectRobot, so the next onStart checks the joined
 * network and runs connectRobot. A robot message with IP leads to bindRobot and MainActivity; any
 * other failure goes through closeActivity to ConnectErrorActivity with a message built in
 * initErrorMsg.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.CommDialog;
import com.renvazo.renvazo.dialog.WIFILoadingDialog;
import com.renvazo.renvazo.module.adddevice.api.DeviceConnectApi;
import com.renvazo.renvazo.module.adddevice.bean.RobotBean;
import com.renvazo.renvazo.module.adddevice.bean.RobotNetwork;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.deviceinfor.api.ConnectApi;
import com.renvazo.renvazo.module.main.activity.MainActivity;
import com.renvazo.renvazo.module.main.bean.MyDefaultRobotInfoBean;
import com.renvazo.renvazo.okhttp.util.RetryWithDelay;
import com.renvazo.renvazo.server.ConnectClient;
import com.renvazo.renvazo.server.ConnectUtil;
import com.renvazo.renvazo.server.NormalSeachName;
import com.renvazo.renvazo.server.RobotConnectFactory;
import com.renvazo.renvazo.server.bean.ConnectCallBlack;
import com.renvazo.renvazo.server.bean.ConnectInfo;
import com.renvazo.renvazo.server.bean.ConnectResult;
import com.renvazo.renvazo.server.bean.RobotMsg;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.ACache;
import com.renvazo.renvazo.utils.ActivityUtils;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.CacheManager;
import com.renvazo.renvazo.utils.EspWifiAdminSimple;
import com.renvazo.renvazo.utils.RxBus;
import com.renvazo.renvazo.utils.YRLog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * Page state lives in instance fields shared by the lifecycle callbacks, the network callbacks and
 * the dialogs. Each async result checks whether the activity is destroyed before it touches views.
 */
public class ConnectRobotActivity extends BaseActivity {

    /**
     * Intent extra keys. They are written by launch and launchToLoad and read in onCreate and
     * initView.
     */
    private static final String KEY_CONNECTINFO = "CONNECTINFO";
    private static final String KEY_NETWORK = "NETWORK";
    private static final String KEY_JUMP_LOAD = "JUMP_LOAD";

    @BindView(R.id.tb_tool)
    BLToolbar tbTool;
    @BindView(R.id.tv_connect_wifi)
    TextView Btn_connect_wifi;
    @BindView(R.id.content_title)
    TextView content_title;
    @BindView(R.id.content_messgae_one)
    TextView content_messgae_one;
    @BindView(R.id.content_messgae_two)
    TextView content_messgae_two;
    @BindView(R.id.content_messgae_three)
    TextView content_messgae_three;
    @BindView(R.id.content_messgae_four)
    TextView content_messgae_four;
    @BindView(R.id.content_messgae_fine)
    TextView content_messgae_fine;
    @BindView(R.id.content_title_two)
    TextView content_title_two;
    @BindView(R.id.image_logo)
    ImageView image_logo;

    @BindView(R.id.line_layout_1)
    LinearLayout linearLayoutOne;
    @BindView(R.id.line_layout_2)
    LinearLayout linearLayoutTwo;
    @BindView(R.id.line_layout_3)
    LinearLayout linearLayoutThree;
    @BindView(R.id.line_layout_4)
    LinearLayout linearLayoutFour;


    private static final String TAG = "ConnectRobotActivity";
    /**
     * Request code passed to requestPermissions in initView and matched in
     * onRequestPermissionsResult.
     */
    public static final int WIFI_SCAN_PERMISSION_CODE = 0x0b;

    /**
     * Hotspot name prefix shown in step three of the instructions. getRobotNetWork replaces it
     * with the server's hotspot SSID, cut at the first underscore.
     */
    private String robotHeadName = "CLEANBOTVAC_";
    /**
     * Set to true when the user is sent to WiFi settings from the button. onStart only checks the
     * joined network while this is true. bindRobot resets it so that later restarts do not
     * reconnect.
     */
    private boolean isBlackConnectRobot;

    /**
     * Comes first from the intent extra. A successful getRobotNetWork response overwrites it.
     * connectRobot, initErrorMsg and the success report all read it.
     */
    private RobotNetwork mNetwork;
    /**
     * Latest non-null robot message from the connect callback. It is passed to bindRobot, to the
     * failure report and to ConnectErrorActivity.
     */
    private RobotMsg mRobotMsg;
    private String robotModel;
    private String camera;
    private ConnectInfo mConnectInfo;
    private Dialog wifiHZDialog;
    private WIFILoadingDialog wifiDialog;
    private EspWifiAdminSimple mWifiAdmin;
    private UpdateBroadCast mStateBroadCast;
    private NormalSeachName normalSeachName;
    /**
     * The running connection client. It is interrupted before a new one starts and in onDestroy.
     */
    ConnectClient connectClient;
    /**
     * True only when started through launchToLoad. A matching network then leads to firmware
     * download instead of connecting.
     */
    private boolean isJumpLoad;
    private StringBuilder stringBuilderContent;
    private CommDialog commDialog;


    /**
     * Starts the page with the load flag and no network extra. mNetwork therefore stays null until
     * getRobotNetWork succeeds, and onStart's check waits for that.
     */
    public static void launchToLoad(Context context, ConnectInfo info) {
        Intent intent = new Intent(context, ConnectRobotActivity.class);
        intent.putExtra(KEY_CONNECTINFO, info);
        intent.putExtra(KEY_JUMP_LOAD, true);
        context.startActivity(intent);
    }

    /**
     * Normal entry: passes the connection info and any network config already known.
     */
    public static void launch(Context context, ConnectInfo info, RobotNetwork network) {
        Intent intent = new Intent(context, ConnectRobotActivity.class);
        intent.putExtra(KEY_CONNECTINFO, info);
        intent.putExtra(KEY_NETWORK, network);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_connect;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache write runs on the computation scheduler and nothing waits for it. initView
        // falls back to the cache only when this extra is null, and then this block did not run.
        // The value it reads was saved by an earlier instance.
        mConnectInfo = (ConnectInfo) getIntent().getSerializableExtra(KEY_CONNECTINFO);
        if (mConnectInfo != null) {
            Flowable.just(mConnectInfo).map(new Function<ConnectInfo, Object>() {
                @Override
                public Object apply(ConnectInfo connectInfo) throws Exception {
                    ACache.get(ConnectRobotActivity.this).put("mConnectInfo", mConnectInfo);
                    return mConnectInfo;
                }
            }).subscribeOn(Schedulers.computation()).subscribe();
        }
        // Must run after mConnectInfo is set, because initView falls back to the cache and reads
        // the robot model right away.
        initView();
    }


    private void initView() {
        // The receiver registered here is unregistered unconditionally in onDestroy. The two calls
        // must stay paired.
        mStateBroadCast = new UpdateBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BoLoUtils.PEIWANG_UPDATE);
        registerReceiver(mStateBroadCast, intentFilter);

        if (mConnectInfo == null) {
            mConnectInfo = (ConnectInfo) ACache.get(this).getAsObject("mConnectInfo");
        }
        mNetwork = (RobotNetwork) getIntent().getSerializableExtra(KEY_NETWORK);
        isJumpLoad = getIntent().getBooleanExtra(KEY_JUMP_LOAD, false);

        initToolbar(tbTool);
        mWifiAdmin = new EspWifiAdminSimple(this);
        // mConnectInfo must be non-null by here, from the intent or the cache. The model read here
        // is what getRobotNetWork queries.
        robotModel = mConnectInfo.getRobotModel();

        tbTool.setCenterTitle(getResources().getString(R.string.连接设备WiFi的型号));
        // Not cancelable, so the user cannot dismiss it while connectRobot or bindRobot is
        // working. Only the code paths close it.
        wifiDialog = new WIFILoadingDialog(ConnectRobotActivity.this, 0.7f);
        wifiDialog.setCancelable(false);
        normalSeachName = new NormalSeachName(this);

        // Permission is requested only when fine location is missing. getRobotNetWork runs at once
        // either way, and a denial only shows a toast.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE};
            ActivityCompat.requestPermissions(this, permissions, WIFI_SCAN_PERMISSION_CODE);
        }
        // Fetches network settings and fills the instructions. Until this succeeds, mNetwork may
        // be null and robotHeadName keeps its default.
        getRobotNetWork();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onStart() {
        super.onStart();
        YRLog.e("222", "===onStart==");
        // onStart also runs when the user comes back from WiFi settings. The check happens only
        // after the button set the flag and once a network config exists.
        if (isBlackConnectRobot && mNetwork != null) {
            // contrastName gets the robot's hotspot SSID and emits a Boolean. True means carry on,
            // false shows the instructions dialog again.
            normalSeachName.contrastName(mNetwork.getSoftApWiFiSSID())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                // Launched through launchToLoad: skips connecting and opens
                                // firmware download with the robot id, model and "2".
                                if (isJumpLoad) {
                                    DownloadFirmwareActivity.launch(getApplication(), mConnectInfo.getRobotId(), mConnectInfo.getRobotModel(), "2");
                                } else {
                                    connectRobot();
                                }
                            } else {
                                // No match: explains the hotspot steps again. The flag stays set,
                                // so the next return from settings checks again.
                                showErrorNameDialog();
                            }
                        }
                    });
        }
    }

    /**
     * Shows the step-by-step block and formats each string resource. The first format argument is
     * a step prefix, empty here, where showErrorNameDialog passes "1." to "4.".
     */
    private void initContentText() {
        content_title.setVisibility(View.VISIBLE);
        content_title_two.setVisibility(View.VISIBLE);
        linearLayoutOne.setVisibility(View.VISIBLE);
        linearLayoutTwo.setVisibility(View.VISIBLE);
        linearLayoutThree.setVisibility(View.VISIBLE);
        linearLayoutFour.setVisibility(View.VISIBLE);
        content_messgae_fine.setVisibility(View.VISIBLE);

        final String pleaseFollowing = getResources().getString(R.string.请按照以下操作) + ":";
        final String warning = getResources().getString(R.string.注意) + ":";
        // 第一步
        final String connectDeviceWiFi = getResources().getString(R.string.点击连接设备WiFi);

        // 第二步
        final String jumpToWiFi = getResources().getString(R.string.跳转到手机WiFi);
        // 第三步
        final String select = getResources().getString(R.string.选择);
        // 第四步
        final String returnPairingApp = getResources().getString(R.string.返回本App);
        // 第五步
        final String wheYouSeeWiFi = getResources().getString(R.string.当你连上WiFi);

        content_title.setText(pleaseFollowing);
        // With prefix "" and suffix ";", step one reads as the plain resource text ending in a
        // semicolon.
        content_messgae_one.setText(String.format(connectDeviceWiFi, "", ";"));
        content_messgae_two.setText(String.format(jumpToWiFi, "", ";"));
        // Step three also takes robotHeadName. It shows the default prefix if getRobotNetWork has
        // not replaced it yet.
        content_messgae_three.setText(String.format(select, "", robotHeadName, ";"));
        content_messgae_four.setText(String.format(returnPairingApp, ""));
        content_title_two.setText(warning);
        content_messgae_fine.setText(wheYouSeeWiFi);

    }

    /**
     * Switches the page to a failure state. It hides the four step rows and the note line, shows
     * errorContent under the second title, and relabels the button to retry.
     */
    private void setErrorContent(String errorContent) {
        content_title.setText(String.format(getResources().getString(R.string.添加设备失败), ":"));
        image_logo.setImageResource(R.drawable.img_config);
        tbTool.setTitle(getString(R.string.故障));
        Btn_connect_wifi.setText(R.string.重试);
        linearLayoutOne.setVisibility(View.GONE);
        linearLayoutTwo.setVisibility(View.GONE);
        linearLayoutThree.setVisibility(View.GONE);
        linearLayoutFour.setVisibility(View.GONE);
        content_messgae_fine.setVisibility(View.GONE);
        content_title_two.setText(errorContent);

    }

    /**
     * Skipped if the activity is already destroyed. Otherwise it turns the code into a message
     * through initErrorMsg, opens ConnectErrorActivity with the message, hotspot SSID, robot
     * message and connection info, then finishes this page.
     */
    @SuppressLint("CheckResult")
    private void closeActivity(int errorCode) {
        if (ActivityUtils.isActivityDestroy(this)) {
            return;
        }
        Flowable.just(errorCode)
                .flatMap(new Function<Integer, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(Integer integer) throws Exception {
                        return initErrorMsg(integer);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        ConnectErrorActivity.start(ConnectRobotActivity.this, s, mConnectInfo.getApSsid(), mRobotMsg, mConnectInfo);
                        finish();
                    }
                });
    }


    /**
     * Maps a failure code to a message, reports the failure to the server with status "0", and
     * adds the codes to the message. The code sent and shown can differ from the input. Code 101
     * becomes 1010 when GPS is off and 1011 when the second system check fails. Code 113 can be
     * replaced by a cached numeric code.
     */
    private Flowable<String> initErrorMsg(int errorCode) {
        return Flowable.just(errorCode).flatMap(new Function<Integer, Publisher<String>>() {
            @Override
            public Publisher<String> apply(Integer integer) throws Exception {
                String connectFailedMesg = "";
                // Two optional cached codes. They decide which bracketed suffix goes after the
                // message below.
                String errorSaveCode = (String) CacheManager.getInstance().get("ERROR_SAVE_CODE");
                String robotErrorSaveCode = (String) CacheManager.getInstance().get("ROBOT_ERROR_SAVE_CODE");

                switch (integer) {
                    case 101:
                        if (!ConnectUtil.isOPen(getApplicationContext())) {
                            connectFailedMesg = getString(R.string.GPS未打开);
                            // Only the reported and shown code changes. The GPS message wins over
                            // the hotspot message.
                            integer = 1010;
                        } else {
                            if (!ConnectUtil.isOPenSystem(getApplicationContext())) {
                                integer = 1011;
                                connectFailedMesg = getString(R.string.扫描不到热点);
                            } else {
                                connectFailedMesg = getString(R.string.扫描不到热点);
                            }
                        }
                        break;
                    case 103:
                        connectFailedMesg = getString(R.string.该扫地机不是本公司产品);
                        break;
                    case 114:
                        connectFailedMesg = getString(R.string.服务器异常);
                        break;
                    case 120:
                        connectFailedMesg = getString(R.string.绑定超时请重置后重新绑定);
                        break;
                    case 119:
                        connectFailedMesg = getString(R.string.请确认该设备是否本公司产品);
                        break;
                    case 131:
                        connectFailedMesg = getString(R.string.请确认机器人型号是否选择正确);
                        break;
                    case 113:
                        connectFailedMesg = getString(R.string.家庭WiFi不稳定);
                        // remove both reads and clears the cached code, so a later failure does
                        // not reuse it. A non-numeric value throws in valueOf, the exception is
                        // caught and the code stays 113.
                        String errorStr = (String) CacheManager.getInstance().remove("ERROR_32_CODE");
                        try {
                            if (!TextUtils.isEmpty(errorStr)) {
                                integer = Integer.valueOf(errorStr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 102:
                        connectFailedMesg = getString(R.string.向扫地机发送信息失败);
                        break;

                    default:
                        connectFailedMesg = getString(R.string.添加失败);
                        break;
                }

                // After this, robotErrorSaveCode is never null. The emptiness checks below
                // therefore depend only on whether it had content.
                if (TextUtils.isEmpty(robotErrorSaveCode)) {
                    robotErrorSaveCode = "";
                }

                // Sends the final code as a string, for example 1010 becomes "1010". This needs
                // mConnectInfo and mNetwork to be non-null.
                ConnectApi.getInstans().submitConnectInfo(mRobotMsg, mConnectInfo.getRobotId(), RobotConnectFactory.buildConnetCode(mNetwork), "0", integer + "", robotErrorSaveCode, mNetwork.getWifiSSid(), mNetwork.getWifiFrequency());
                // Suffix example for code 102 with message M. Both cached codes E and R give
                // "M(E,R)". Only E gives "M(E)", returned at once. Only R gives "M(102,R)".
                // Neither gives "M(102)".
                if (!TextUtils.isEmpty(errorSaveCode) && !TextUtils.isEmpty(robotErrorSaveCode)) {
                    connectFailedMesg = connectFailedMesg + "(" + errorSaveCode + "," + robotErrorSaveCode + ")";
                } else if (!TextUtils.isEmpty(errorSaveCode)) {
                    return Flowable.just(connectFailedMesg + "(" + errorSaveCode + ")");
                } else if (!TextUtils.isEmpty(robotErrorSaveCode)) {
                    connectFailedMesg = connectFailedMesg + "(" + integer + "," + robotErrorSaveCode + ")";
                } else if (TextUtils.isEmpty(errorSaveCode)) {
                    connectFailedMesg = connectFailedMesg + "(" + integer + ")";
                }
                return Flowable.just(connectFailedMesg);
            }
        });
    }


    /**
     * A null client means the factory built nothing for this network config. Only a toast is shown
     * then, and the loading dialog never opens. A client still running from an earlier start is
     * stopped first.
     */
    private void connectRobot() {
        if (connectClient != null) {
            connectClient.interrupt();
        }
        // Built from mNetwork with "1". mNetwork is the config fetched by getRobotNetWork, since
        // onStart only reaches here when it is non-null.
        connectClient = RobotConnectFactory.buildConnectClient(ConnectRobotActivity.this, mNetwork, "1");
        if (connectClient != null) {
            wifiDialog.show();
            connectClient.connectRobot(mConnectInfo, new ConnectCallBlack() {
                @Override
                public void revcice(int errorCode, final ConnectResult result) {
                    // The callback can arrive after the page is gone. The owner activity check
                    // stops it from touching dialogs or starting screens then.
                    if (ActivityUtils.isActivityDestroy(wifiDialog.getOwnerActivity())) {
                        return;
                    }
                    // A later callback without a robot message keeps the earlier one. The failure
                    // path can then still report and show it.
                    if (result.getRobotMsg() != null) {
                        mRobotMsg = result.getRobotMsg();
                    }
                    // Success needs code 100 and a non-empty IP. Code 100 without a robot message
                    // is handled as a failure, and initErrorMsg gives it the default message
                    // because 100 has no case there.
                    if (errorCode == 100 && !TextUtils.isEmpty(result.getIp())) {
                        YRLog.e("222", "=====获取robot的ip成功==" + result.getIp());
                        if (mRobotMsg != null) {
                            YRLog.e("222", "===result.getRobotMsg()==" + result.getRobotMsg());
                            bindRobot(mRobotMsg);
                            String robotErrorSaveCode = (String) CacheManager.getInstance().get("ROBOT_ERROR_SAVE_CODE");
                            if (TextUtils.isEmpty(robotErrorSaveCode))
                                robotErrorSaveCode = "";

                            // Reports the robot was found online with status "1", while bindRobot
                            // is still running. The cached robot code defaults to "".
                            ConnectApi.getInstans().submitConnectInfo(mRobotMsg.getDeviceId(), mConnectInfo.getRobotId(), RobotConnectFactory.buildConnetCode(mNetwork), "1", "QUERY_OL_OK", robotErrorSaveCode, mNetwork.getWifiSSid(), mNetwork.getWifiFrequency());
                        } else {
                            if (wifiDialog != null && wifiDialog.isShowing()) {
                                wifiDialog.dismiss();
                            }
                            closeActivity(errorCode);
                        }
                    } else {
                        YRLog.e(TAG, "=connectClient=errorCode=" + errorCode);
                        switch (errorCode) {
                            // Codes 10 and 11 leave the loading dialog open and the page in place,
                            // waiting for another callback. Every other code closes the dialog and
                            // goes to the error screen.
                            case 10:
                            case 11:
                                break;
                            default:
                                if (wifiDialog != null && wifiDialog.isShowing()) {
                                    wifiDialog.dismiss();
                                }
                                closeActivity(errorCode);
                                break;
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.请确认该设备是否本公司产品), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("CheckResult")
    private void getRobotNetWork() {
        // The owner activity is set so the callbacks can check whether this page was destroyed
        // before dismissing.
        final ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.正在加载数据));
        dialog.setOwnerActivity(this);
        DeviceConnectApi.getInstans().getRobotGoodInfo(robotModel)
                .subscribe(new Consumer<HttpResult<RobotBean>>() {
                    @Override
                    public void accept(@NonNull HttpResult<RobotBean> robotBeanHttpResult) throws Exception {
                        if (ActivityUtils.isActivityDestroy(dialog.getOwnerActivity())) {
                            return;
                        }
                        dialog.dismiss();
                        // A failed result or missing data closes the page and shows the server's
                        // message.
                        if (!robotBeanHttpResult.isResultOk() || robotBeanHttpResult.getData() == null) {
                            //请求失败
                            finish();
                            Toast.makeText(ConnectRobotActivity.this, robotBeanHttpResult.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            //请求成功
                            camera = robotBeanHttpResult.getData().getRobot().getModules().getCamera();
                            mConnectInfo.setCamera(camera);
                            // Replaces any network config passed in the intent. Without one the
                            // page cannot connect, so it closes.
                            mNetwork = robotBeanHttpResult.getData().getRobot().getModules().getNetwork();
                            if (mNetwork == null) {
                                finish();
                                Toast.makeText(getApplicationContext(), getString(R.string.网络连接超时请检查网络), Toast.LENGTH_SHORT).show();
                            } else {
                                if (!TextUtils.isEmpty(mNetwork.getSoftApWiFiSSID())) {
                                    // Prefix example: "ABC_12" has index 3, giving "ABC". "ABC"
                                    // has index -1 and "_X" has index 0, and both keep the whole
                                    // SSID.
                                    int index = mNetwork.getSoftApWiFiSSID().indexOf("_");
                                    if (index > 0) {
                                        robotHeadName = mNetwork.getSoftApWiFiSSID().substring(0, index);
                                    } else {
                                        robotHeadName = mNetwork.getSoftApWiFiSSID();
                                    }
                                }
                                // Runs after robotHeadName is set, because step three shows it.
                                initContentText();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (ActivityUtils.isActivityDestroy(dialog.getOwnerActivity())) {
                            return;
                        }
                        // Any error, such as a timeout or a parse failure, dismisses the dialog,
                        // closes the page and shows a generic server timeout toast.
                        dialog.dismiss();
                        finish();
                        Toast.makeText(getApplicationContext(), getString(R.string.服务器连接超时请稍候再试), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. A denial just shows a toast and does not stop the
        // flow.
        if (requestCode == WIFI_SCAN_PERMISSION_CODE) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.应用缺少必要权限), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @OnClick(R.id.tv_connect_wifi)
    public void onclick(View view) {
        int idx = view.getId();
        if (idx == R.id.tv_connect_wifi) {
            // Firmware-load mode goes straight to WiFi settings, with no SSID or band checks.
            if (isJumpLoad) {
                isBlackConnectRobot = true;
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } else {
                // An empty home-WiFi SSID in the connection info ends the page with a prompt to
                // connect to WiFi.
                if (TextUtils.isEmpty(mConnectInfo.getApSsid())) {
                    finish();
                    showToast(getResources().getString(R.string.请连接WiFi));
                } else {
                    // The flag is set before the band and SSID checks. A later onStart will check
                    // the network even when settings were not opened here.
                    isBlackConnectRobot = true;
                    if (mWifiAdmin.is5GHz()) {
                        showDialogWifi();
                    } else {
                        // Android reports "<unknown ssid>" when the current SSID cannot be read,
                        // so it counts as not connected here.
                        if (TextUtils.isEmpty(mWifiAdmin.getWifiConnectedSsid()) || mWifiAdmin.getWifiConnectedSsid().equals("<unknown ssid>")) {
                            showToast(getResources().getString(R.string.请连接WiFi));
                        } else {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private void bindRobot(final RobotMsg robotMsg) {
        // Cleared first so that an onStart during binding does not start a second connection.
        isBlackConnectRobot = false;
        if (wifiDialog != null && wifiDialog.isShowing()) {
            wifiDialog.setTextContent(getString(R.string.正在加载数据));
        }
        Log.e("okhttp", "uid:  " + robotMsg.getUid());
        // The chain first calls bind, then fetches the default robot when bind succeeded. The
        // inner fetch has its own RetryWithDelay(3, 1000). The outer retryWhen resubscribes the
        // whole chain, bind included, after a failed bind or fetch.
        ConnectApi.getInstans().bindRobotAndSedDefaultIfNot(robotMsg.getDeviceId(), mConnectInfo.getRobotId(), robotMsg.getUid(), robotMsg.getDesPassWord())
                .flatMap(new Function<HttpResult<String>, Publisher<HttpResult<MyDefaultRobotInfoBean>>>() {
                    @Override
                    public Publisher<HttpResult<MyDefaultRobotInfoBean>> apply(HttpResult<String> stringHttpResult) throws Exception {
                        //日志记录
                        if (YouRenPreferences.getLg().equals("1")) {
                            ConnectApi.getInstans().uploadLog(BaoLeApplication.getImei(), "LOG_ACCESS_TOKEN_PLACEHOLDER", "3", robotMsg);

                        }
                        if (stringHttpResult.isResultOk()) {
                            return DeviceConnectApi.getInstans().getMyDefaultRobotInfoToFlowable()
                                    .retryWhen(new RetryWithDelay(3, 1000));
                        } else {
                            return Flowable.error(new Exception(stringHttpResult.getMsg()));
                        }
                    }
                })
                .retryWhen(new RetryWithDelay(3, 1000))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<MyDefaultRobotInfoBean>>() {
                    @Override
                    public void accept(@NonNull final HttpResult<MyDefaultRobotInfoBean> myDefaultRobotInfoBeanHttpResult) throws Exception {
                        if (ActivityUtils.isActivityDestroy(wifiDialog.getOwnerActivity())) {
                            return;
                        }
                        // If the loading dialog was already closed, the result is dropped and no
                        // navigation happens.
                        if (wifiDialog == null || !wifiDialog.isShowing()) {
                            return;
                        }
                        // The dialog shows its success state first. Saving, reporting and
                        // navigation happen in its callback.
                        wifiDialog.success(new Consumer<String>() {
                            @Override
                            public void accept(String aBoolean) throws Exception {
                                wifiDialog.dismiss();
                                if (myDefaultRobotInfoBeanHttpResult.isResultOk() && myDefaultRobotInfoBeanHttpResult.getData() != null && myDefaultRobotInfoBeanHttpResult.getData().getRobot() != null) {
                                    //设置自己最新的deviceID
                                    YouRenPreferences.saveCurrentDeviceId(myDefaultRobotInfoBeanHttpResult.getData().getRobot().getDeviceId());
                                    //连接设备成功提交日志
                                    String robotErrorSaveCode = (String) CacheManager.getInstance().get("ROBOT_ERROR_SAVE_CODE");
                                    if (TextUtils.isEmpty(robotErrorSaveCode)) {
                                        robotErrorSaveCode = "";
                                    }

                                    // Reports the final success with status "1" and code 100. exit
                                    // runs before MainActivity.launch, and the RxBus event carries
                                    // the device ID from the robot message.
                                    ConnectApi.getInstans().submitConnectInfo(robotMsg, mConnectInfo.getRobotId(), RobotConnectFactory.buildConnetCode(mNetwork), "1", 100 + "", robotErrorSaveCode, mNetwork.getWifiSSid(), mNetwork.getWifiFrequency());
                                    BaoLeApplication.getInstance().exit();
                                    MainActivity.launch(ConnectRobotActivity.this);
                                    RxBus.get().post(BoLoUtils.DEVICE_NO_BIN, robotMsg.getDeviceId());
                                    //清除跳转缓存
                                    CacheManager.getInstance().remove("HAND_CONNECT");
                                } else {
                                    // A bind result without a usable robot only shows the message.
                                    // The page stays open with the dialog closed.
                                    Toast.makeText(ConnectRobotActivity.this, myDefaultRobotInfoBeanHttpResult.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (ActivityUtils.isActivityDestroy(wifiDialog.getOwnerActivity())) {
                            return;
                        }
                        if (wifiDialog != null && wifiDialog.isShowing()) {
                            wifiDialog.dismiss();
                        }
                        // After the retries run out, any error is reported as code 114, which maps
                        // to the server-error message.
                        closeActivity(114);
                    }
                });
    }

    private void showDialogWifi() {
        // A dialog already showing is dismissed before a new one is built, so only one is on
        // screen.
        if (wifiHZDialog != null && wifiHZDialog.isShowing()) {
            wifiHZDialog.dismiss();
        }
        wifiHZDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.温馨提示))
                .setCancelable(false)
                .setMessage(R.string.不支持路由器的协议)
                .setPositiveButton(getString(R.string.设置), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.取消), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        wifiHZDialog.show();
    }

    /**
     * The dialog and its text are built once, on the first call. robotHeadName is fixed into step
     * three at that moment. Later calls reuse them and only set the buttons and listener again.
     */
    private void showErrorNameDialog() {
        if (commDialog == null) {
            commDialog = new CommDialog(this);

            stringBuilderContent = new StringBuilder();
            stringBuilderContent.append(getResources().getString(R.string.未连接上设备WiFi) + ":").append("\n");
            stringBuilderContent.append(String.format(getResources().getString(R.string.点击连接设备WiFi), "1.", ";")).append("\n");
            stringBuilderContent.append(String.format(getResources().getString(R.string.跳转到手机WiFi), "2.", ";")).append("\n");
            stringBuilderContent.append(String.format(getResources().getString(R.string.选择), "3.", robotHeadName, ";")).append("\n");
            stringBuilderContent.append(String.format(getResources().getString(R.string.返回本App), "4.")).append("\n");

            commDialog.setCancelable(false);
        }

        // A visible instance is cancelled before show, so repeated calls from onStart do not stack
        // the dialog.
        if (commDialog.isShowing()) {
            commDialog.cancel();
        }

        commDialog.show();
        commDialog.setinistView(stringBuilderContent.toString());
        commDialog.setContentGravity(Gravity.LEFT);
        commDialog.setRightViewText(getResources().getString(R.string.连接设备WiFi));
        commDialog.setDissViewText(getResources().getString(R.string.返回首页));
        commDialog.setOnButtonClickListener(new CommDialog.OnButtonClickListener() {
            @Override
            public void onClick(int index) {
                switch (index) {
                    case CommDialog.DIALOG_DISMISS:
                        commDialog.dismiss();
                        // If gotoMainActivity returns false, a MAIN_ADD_FINISH broadcast is sent
                        // and the add-robot screen opens. The HAND_CONNECT cache entry is cleared
                        // in both cases.
                        if (!BaoLeApplication.getInstance().gotoMainActivity()) {
                            Intent intent = new Intent();
                            intent.setAction(BoLoUtils.MAIN_ADD_FINISH);
                            sendBroadcast(intent);
                            MainAddRobotActivity.start(ConnectRobotActivity.this, true);
                        }
                        CacheManager.getInstance().remove("HAND_CONNECT");
                        break;
                    case CommDialog.DIALOG_CONFIRM:
                        commDialog.dismiss();
                        // isBlackConnectRobot is still true, so returning from settings checks the
                        // network again.
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                        break;
                    default:

                        break;
                }
            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog so it does not outlive the activity window.
        if (wifiDialog != null && wifiDialog.isShowing()) {
            wifiDialog.dismiss();
        }
        if (connectClient != null) {
            // Only when a client was created: it is stopped and ConnectUtil.bindToNetwork is
            // called with this page.
            connectClient.interrupt();
            ConnectUtil.bindToNetwork(this);
        }
        // Matches the registration in initView. The receiver is registered on every path that
        // reaches here.
        unregisterReceiver(mStateBroadCast);
    }

    /**
     * 接收配网更新广播，type 为 "1" 或 "2" 时关闭页面
     */
    public class UpdateBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry a "type" extra, because equals is called on it directly.
            // Values other than "1" and "2" are ignored.
            String type = intent.getStringExtra("type");
            if (type.equals("1")) {
                ConnectRobotActivity.this.finish();
            } else if (type.equals("2")) {
                ConnectRobotActivity.this.finish();
            }

        }
    }
}
