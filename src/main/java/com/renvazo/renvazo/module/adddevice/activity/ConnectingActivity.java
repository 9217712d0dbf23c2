/*
 * Drives the three-step robot network-setup screen. onCreate reads the connect info, network and
 * type from the intent, and connectRobot hands them to a client from RobotConnectFactory, whose
 * callback reports numeric codes. Progress codes 10 and 11 repaint the step icons through
 * changeContentText. Code 100 with an IP and a stored RobotMsg leads to bindRobot, which binds on
 * the server, fetches the default robot and opens MainActivity. Most other outcomes go through
 * closeActivity, which builds a message with initErrorMsg and opens ConnectErrorActivity after one
 * second; mRobotMsg and connectNum carry state between callbacks.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.CommDialog;
import com.renvazo.renvazo.module.adddevice.api.DeviceConnectApi;
import com.renvazo.renvazo.module.adddevice.bean.RobotNetwork;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.deviceinfor.api.ConnectApi;
import com.renvazo.renvazo.module.main.activity.MainActivity;
import com.renvazo.renvazo.module.main.bean.MyDefaultRobotInfoBean;
import com.renvazo.renvazo.okhttp.util.RetryWithDelay;
import com.renvazo.renvazo.server.ConnectClient;
import com.renvazo.renvazo.server.ConnectUtil;
import com.renvazo.renvazo.server.RobotConnectFactory;
import com.renvazo.renvazo.server.bean.ConnectCallBlack;
import com.renvazo.renvazo.server.bean.ConnectInfo;
import com.renvazo.renvazo.server.bean.ConnectResult;
import com.renvazo.renvazo.server.bean.RobotMsg;
import com.renvazo.renvazo.server.bean.WifiInfoMsg;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.ActivityUtils;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.CacheManager;
import com.renvazo.renvazo.utils.RxBus;
import com.renvazo.renvazo.utils.YRLog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

/**
 * 配网连接界面
 */
public class ConnectingActivity extends BaseActivity {

    /**
     * States for changeContentText's code argument: idle icon, spinner while loading, done icon,
     * or failure icon.
     */
    public static final int CODE_DEFAULT = 1;  //默认
    public static final int CODE_LOADING = 2;  //加载中
    public static final int CODE_END = 3;      //成功状态
    public static final int CODE_ERROR = 4;    //失败状态
    /**
     * Step values double as row indexes into imageIds and viewIds, so they must stay within 0 to
     * 2.
     */
    public static final int STEP_ONE = 0;
    public static final int STEP_TWO = 1;
    public static final int STEP_THREE = 2;
    @BindView(R.id.tb_tool)
    BLToolbar toolbar;

    //显示背景图
    @BindView(R.id.image_bg_content)
    ImageView mImageBG;
    //第一步
    @BindView(R.id.image_step_one)
    ImageView mImageStepOne;
    //第二步
    @BindView(R.id.image_step_two)
    ImageView mImageStepTwo;
    //第三步
    @BindView(R.id.image_step_three)
    ImageView mImageStepThree;
    //第一步
    @BindView(R.id.text_content_one)
    TextView mTextOne;
    //第二步
    @BindView(R.id.text_content_two)
    TextView mTextTwo;
    //第三步
    @BindView(R.id.text_content_three)
    TextView mTextThree;
    /**
     * Both come from the launch intent. onCreate finishes the screen when either is missing, so
     * the later methods read them without null checks.
     */
    private RobotNetwork mNetwork;
    private ConnectInfo mConnectInfo;
    /**
     * Created on the first showCloseDialog call and reused for every later back press.
     */
    private CommDialog commDialog;
    private static final String KEY_CONNECTINFO = "CONNECTINFO";
    private static final String KEY_NETWORK = "NETWORK";
    /**
     * Read as imageIds[step][column]: column 0 is that step's own idle icon, 1 the done icon and 2
     * the failure icon, and all three rows share columns 1 and 2.
     */
    private int[][] imageIds = new int[][]{//0为默认，1为完成，2为错误
            {R.drawable.add_ljwl_a, R.drawable.add_jzwc, R.drawable.add_jzsb},
            {R.drawable.add_ljwl_b, R.drawable.add_jzwc, R.drawable.add_jzsb},
            {R.drawable.add_ljwl_c, R.drawable.add_jzwc, R.drawable.add_jzsb}};
    /**
     * viewIds[step] holds the step's icon, label and progress bar ids, in the order
     * changeContentText reads them.
     */
    private int[][] viewIds = new int[][]{
            {R.id.image_step_one, R.id.text_content_one, R.id.progressbar_one},
            {R.id.image_step_two, R.id.text_content_two, R.id.progressbar_two},
            {R.id.image_step_three, R.id.text_content_three, R.id.progressbar_three}
    };
    private static final String TAG = "ConnectingActivity";
    /**
     * Latest non-null robot message from the connect callback. bindRobot needs it on success, and
     * closeActivity passes it, possibly still null, to the error screen.
     */
    private RobotMsg mRobotMsg;
    /**
     * Rebuilt on each connectRobot call; onDestroy interrupts only the most recent one.
     */
    private ConnectClient connectClient;
    /**
     * Replaced in onCreate by the intent extra "type", which is null if the extra was not put, and
     * then handed to RobotConnectFactory.
     */
    private String type = "0";
    /**
     * Counts connectRobot attempts. The callback retries on code 102 only while this is below 2,
     * which allows exactly one retry.
     */
    private int connectNum = 0;

    /**
     * onCreate reads the connect info and network back with getSerializableExtra under these same
     * keys, so both objects must be Serializable.
     */
    public static void launch(Activity activity, int requestCode, ConnectInfo connectInfo, RobotNetwork network, String type) {
        Intent intent = new Intent(activity, ConnectingActivity.class);
        intent.putExtra(KEY_CONNECTINFO, connectInfo);
        intent.putExtra(KEY_NETWORK, network);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_connecting;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the three extras that launch wrote.
        Intent intent = getIntent();
        mConnectInfo = (ConnectInfo) intent.getSerializableExtra(KEY_CONNECTINFO);
        mNetwork = (RobotNetwork) intent.getSerializableExtra(KEY_NETWORK);
        type = intent.getStringExtra("type");
        initToolbar(toolbar);
        // The toolbar arrow asks for confirmation instead of leaving, the same as the system back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCloseDialog();
            }
        });
        // Nothing can be connected without both objects, so the screen shows a failure toast and
        // closes.
        if (mConnectInfo != null && mNetwork != null) {
            connectRobot();
        } else {
            Toast.makeText(this, getString(R.string.操作失败), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Runs one connection attempt and routes each code the client reports. Progress codes repaint
     * the steps, and 102 on the first attempt calls ConnectUtil.bindToNetwork and then this method
     * again. Code 100 with an IP goes on to binding, and other codes end in closeActivity.
     */
    private void connectRobot() {
        // Incremented before the attempt, so the callback sees 1 during the first attempt and 2
        // during the retry.
        connectNum++;
        // A null client ends at once with code 119, which initErrorMsg turns into the
        // product-check message.
        connectClient = RobotConnectFactory.buildConnectClient(this, mNetwork, type);
        if (connectClient != null) {
            connectClient.connectRobot(mConnectInfo, new ConnectCallBlack() {
                @SuppressLint("CheckResult")
                @Override
                public void revcice(int errorCode, ConnectResult result) {
                    // Callbacks can arrive after the screen is gone, and they are dropped then.
                    if (ActivityUtils.isActivityDestroy(ConnectingActivity.this))
                        return;
                    YRLog.e(TAG, "=====获取result.getRobotMsg()==" + result.getRobotMsg());
                    // A result without a robot message keeps the earlier one, so a later code 100
                    // can still bind.
                    if (result.getRobotMsg() != null) {
                        mRobotMsg = result.getRobotMsg();
                        YRLog.e(TAG, "=====mRobotMsg.getVersion()==" + mRobotMsg.getVersion());
                    }
                    // Example: the first attempt reports 102 while connectNum is 1, so
                    // bindToNetwork runs and a second attempt starts. If that attempt reports 102
                    // too, connectNum is 2 and the code falls through to the error path.
                    if (errorCode == 102 && connectNum < 2) {
                        ConnectUtil.bindToNetwork(ConnectingActivity.this);
                        YRLog.e("222222222", "wwwwwwwwwwwwwwwwwwwwwwwwwwwww");
                        connectRobot();
                    } else {
                        // Any end result other than that single retry resets the counter, so a later
                        // connectRobot call starts with a fresh retry allowance. The progress reports
                        // 10 and 11 keep it, since 10 comes just before each 102.
                        if (errorCode != 10 && errorCode != 11) {
                            connectNum = 0;
                        }
                        YRLog.e("222", "=====获取robot的ip==" + result.getIp());
                        // Success needs both code 100 and a non-empty IP. Without a stored robot
                        // message the screen closes with 999, which has no case in initErrorMsg
                        // and gets the generic failure text.
                        if (errorCode == 100 && !TextUtils.isEmpty(result.getIp())) {//获取到机器人的ip
                            YRLog.e("222", "=====获取robot的ip成功==" + result.getIp());
                            if (mRobotMsg != null) {
                                YRLog.e("222", "===result.getRobotMsg()==" + result.getRobotMsg());
                                bindRobot(mRobotMsg);
                            } else {
                                closeActivity(999);
                            }
                        } else {
                            YRLog.e(TAG, "=connectClient=errorCode=" + errorCode);
                            // 10 marks step one busy, and 11 marks it done and step two busy. 102
                            // and 113 paint step one or step two as failed before closing.
                            switch (errorCode) {
                                case 10:
                                    changeContentText(STEP_ONE, CODE_LOADING);
                                    break;
                                case 11:
                                    changeContentText(STEP_ONE, CODE_END);
                                    changeContentText(STEP_TWO, CODE_LOADING);
                                    break;
                                case 102:
                                    changeContentText(STEP_ONE, CODE_ERROR);
                                    closeActivity(errorCode);
                                    break;
                                case 104:
                                    closeActivity(errorCode);
                                    break;
                                case 113:
                                    changeContentText(STEP_TWO, CODE_ERROR);
                                    closeActivity(errorCode);
                                    break;
                                // This covers 100 without an IP and any code not listed; each
                                // closes with its own code.
                                default:
                                    YRLog.e(TAG, "=未知错误=errorCode=" + errorCode);
                                    closeActivity(errorCode);
                                    break;
                            }
                        }
                    }
                }
            });
        } else {
            closeActivity(119);
        }
    }

    /**
     * The back key opens the same confirmation dialog as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        showCloseDialog();
    }


    /**
     * Toggles the confirmation dialog, so a call while it is showing cancels it. Confirm finishes
     * the screen, which leads to onDestroy's cleanup, and dismiss only hides the dialog.
     */
    private void showCloseDialog() {
        if (commDialog == null) {
            commDialog = new CommDialog(ConnectingActivity.this);
            commDialog.setOnButtonClickListener(new CommDialog.OnButtonClickListener() {
                @Override
                public void onClick(int flag) {
                    switch (flag) {
                        case CommDialog.DIALOG_DISMISS:
                            commDialog.dismiss();
                            break;
                        case CommDialog.DIALOG_CONFIRM:
                            commDialog.dismiss();
                            finish();
                            break;
                    }
                }
            });
        }
        if (commDialog.isShowing()) {
            commDialog.cancel();
        } else {
            // The texts are set again on every opening, after show. setCancelable(false) stops
            // back presses and outside taps from closing it, so only its two buttons do.
            commDialog.show();
            commDialog.setCancelable(false);
            commDialog.setinistView(getString(R.string.是否结束当前的配网));
            commDialog.setContentGravity(Gravity.CENTER);
            commDialog.setRightViewText(getResources().getString(R.string.是));
            commDialog.setDissViewText(getResources().getString(R.string.否));
        }
    }

    /**
     * Calls ConnectUtil.bindToNetwork, interrupts the running client and resets the retry count.
     * It then clears CacheManager, including the error codes that initErrorMsg reads, so the next
     * setup starts without old codes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectUtil.bindToNetwork(this);
        if (connectClient != null) {
            connectClient.interrupt();
        }
        connectNum = 0;
        YRLog.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        WifiInfoMsg wifiInfoMsg = new WifiInfoMsg();
        wifiInfoMsg.setScanResult(null);
        wifiInfoMsg.setSsid("");
        wifiInfoMsg.setSsid("");
        YRLog.e(TAG, "2222222222222222222");
        CacheManager.getInstance().clear();
    }


    /**
     * Ends a failed attempt. It builds the message, waits one second on RxJava's default
     * computation scheduler for delay, then opens ConnectErrorActivity with the message, AP SSID,
     * robot message and connect info, and finishes.
     */
    @SuppressLint("CheckResult")
    private void closeActivity(int code) {
        // Skips the error screen if the activity is already gone, before and after the delay,
        // because the connection callbacks can arrive after destroy.
        if (ActivityUtils.isActivityDestroy(ConnectingActivity.this))
            return;
        // The flatMap runs at subscribe time on the calling thread, so the server failure report
        // inside initErrorMsg is sent once per call, before the delay.
        Flowable.just(code).flatMap(new Function<Integer, Publisher<String>>() {
            @Override
            public Publisher<String> apply(Integer errorCode) throws Exception {
                return initErrorMsg(errorCode);
            }
        }).delay(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (ActivityUtils.isActivityDestroy(ConnectingActivity.this))
                            return;
                        YRLog.e(TAG, "sdsdsdsdsdsdsdsdsdasd");
                        // mConnectInfo is non-null here because connection only starts when
                        // onCreate found both objects.
                        ConnectErrorActivity.start(ConnectingActivity.this, s, mConnectInfo.getApSsid(), mRobotMsg, mConnectInfo);
                        finish();
                    }
                });
    }

    /**
     * Maps a failure code to a user message and reports the attempt with result "0". 101 is
     * refined first: to 1010 when ConnectUtil.isOPen is false, or to 1011 when writing settings is
     * not allowed. 113 is replaced by a numeric code cached under ERROR_32_CODE, if there is one.
     * The code actually reported is then appended to the message in parentheses.
     */
    private Flowable<String> initErrorMsg(int errorCode) {
        return Flowable.just(errorCode)
                .flatMap(new Function<Integer, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(Integer errorCode) throws Exception {
                        // Two codes cached by other parts of the connect flow. They decide the
                        // parenthesized suffix, and robotError is also sent as the router MAC
                        // field of the report.
                        String error = (String) CacheManager.getInstance().get("ERROR_SAVE_CODE");
                        String robotError = (String) CacheManager.getInstance().get("ROBOT_ERROR_SAVE_CODE");
                        String errorMsg = "";
                        switch (errorCode) {
                            case 101:
                                errorMsg = getString(R.string.扫描不到热点);
                                boolean isOpenWifi;
                                // From Android M on, writing system settings is a special
                                // permission checked with Settings.System.canWrite, while older
                                // versions use a normal permission check.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    isOpenWifi = Settings.System.canWrite(getApplicationContext());
                                } else {
                                    isOpenWifi = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
                                }
                                boolean isGPS = ConnectUtil.isOPen(getApplicationContext());
                                // isOPen is tested first, so when both checks fail the code
                                // becomes 1010.
                                if (!isGPS) {
                                    errorCode = 1010;
                                    errorMsg = getString(R.string.GPS未打开);
                                } else if (!isOpenWifi) {
                                    errorCode = 1011;
                                    errorMsg = getString(R.string.扫描不到热点);
                                }
                                break;
                            case 102:
                                errorMsg = getString(R.string.向扫地机发送信息失败);
                                break;
                            case 103:
                                errorMsg = getString(R.string.该扫地机不是本公司产品);
                                break;
                            case 113:
                                // remove reads the value and drops it, so it serves one report
                                // only. A non-numeric value throws NumberFormatException, which is
                                // caught, and the code stays 113.
                                String errorStr = (String) CacheManager.getInstance().remove("ERROR_32_CODE");
                                try {
                                    if (!TextUtils.isEmpty(errorStr)) {
                                        errorCode = Integer.valueOf(errorStr);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                errorMsg = getString(R.string.家庭WiFi不稳定);
                                break;
                            case 114:
                                errorMsg = getString(R.string.服务器异常);
                                break;
                            case 119:
                                errorMsg = getString(R.string.请确认该设备是否本公司产品);
                                break;
                            case 120:
                                errorMsg = getString(R.string.绑定超时请重置后重新绑定);
                                break;
                            case 131:
                                errorMsg = getString(R.string.请确认机器人型号是否选择正确);
                                break;
                            default:
                                errorMsg = getString(R.string.添加失败);
                                break;
                        }
                        String routerMac = TextUtils.isEmpty(robotError) ? "" : robotError;
                        // The report uses the possibly refined code and is sent before the message
                        // suffix is built.
                        ConnectApi.getInstans().submitConnectInfo(mRobotMsg, mConnectInfo.getRobotId(), RobotConnectFactory.buildConnetCode(mNetwork),
                                "0", "" + errorCode, routerMac, mNetwork.getWifiSSid(), mNetwork.getWifiFrequency());

                        // Suffix examples with code 102: error "E1" and robotError "R1" give
                        // "(E1,R1)"; only "E1" gives "(E1)"; only "R1" gives "(102,R1)"; neither
                        // gives "(102)".
                        if (!TextUtils.isEmpty(error)) {
                            if (!TextUtils.isEmpty(robotError)) {
                                errorMsg = errorMsg + "(" + error + "," + robotError + ")";
                            } else {
                                errorMsg = errorMsg + "(" + error + ")";
                                return Flowable.just(errorMsg);
                            }
                        } else if (!TextUtils.isEmpty(robotError)) {
                            errorMsg = errorMsg + "(" + errorCode + "," + robotError + ")";
                        } else if (TextUtils.isEmpty(error)) {
                            errorMsg = errorMsg + "(" + errorCode + ")";
                        }
                        return Flowable.just(errorMsg);
                    }
                });
    }


    //更新某一步骤的图标、进度条和文字颜色
    @SuppressLint("CheckResult")
    private void changeContentText(int step, int code) {
        // Switches to the main thread before it finds or changes views, so callers need not
        // already be on it.
        Flowable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                ImageView mImageView = findViewById(viewIds[step][0]);
                TextView mTextView = findViewById(viewIds[step][1]);
                ProgressBar mProgressBar = findViewById(viewIds[step][2]);
                switch (code) {
                    case CODE_DEFAULT:
                        mImageView.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mImageView.setImageResource(imageIds[step][0]);
                        mTextView.setTextColor(ContextCompat.getColor(ConnectingActivity.this, R.color.default_black));
                        break;
                    case CODE_LOADING:
                        // Loading step two also posts SET_ROBOT_CONNECT and changes the background
                        // image. Loading step three only changes the background.
                        if (STEP_TWO == step) {
                            RxBus.get().post(BoLoUtils.SET_ROBOT_CONNECT, "");
                            mImageBG.setImageResource(R.drawable.add_sdj_lyq);
                        } else if (STEP_THREE == step) {
                            mImageBG.setImageResource(R.drawable.add_sdj_sj);
                        }
                        mImageView.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mTextView.setTextColor(ContextCompat.getColor(ConnectingActivity.this, R.color.app_theme_color));
                        break;
                    case CODE_END:
                        mImageView.setVisibility(View.VISIBLE);
                        mTextView.setTextColor(ContextCompat.getColor(ConnectingActivity.this, R.color.success_text));
                        mProgressBar.setVisibility(View.GONE);
                        mImageView.setImageResource(imageIds[step][1]);
                        break;
                    // Every failure also posts SET_ROBOT_CONNECT on the RxBus, as loading step two
                    // does.
                    case CODE_ERROR:
                        RxBus.get().post(BoLoUtils.SET_ROBOT_CONNECT, "");
                        mTextView.setTextColor(ContextCompat.getColor(ConnectingActivity.this, R.color.fail_text));
                        mImageView.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mImageView.setImageResource(imageIds[step][2]);
                        break;
                }
            }
        });
    }

    /**
     * Marks step two done and step three busy, asks the server to bind the robot, then fetches the
     * default robot info. On success it stores the device id, reports result "1" with code "100",
     * closes the other activities and opens MainActivity. Any failure paints step three as failed
     * and closes with code 114.
     */
    @SuppressLint("CheckResult")
    private void bindRobot(RobotMsg robotMsg) {
        changeContentText(STEP_TWO, CODE_END); //第二步--完成
        changeContentText(STEP_THREE, CODE_LOADING); //第三步--加载
        Log.e("okhttp", "uid:  " + robotMsg.getUid());
        ConnectApi.getInstans().bindRobotAndSedDefaultIfNot(robotMsg.getDeviceId(), mConnectInfo.getRobotId(), robotMsg.getUid(), robotMsg.getDesPassWord())
                .flatMap(new Function<HttpResult<String>, Publisher<HttpResult<MyDefaultRobotInfoBean>>>() {
                    @Override
                    public Publisher<HttpResult<MyDefaultRobotInfoBean>> apply(HttpResult<String> stringHttpResult) throws Exception {
                        // getLg() is dereferenced directly, so it must return a non-null string.
                        // The log upload runs only when it returns "1".
                        if (YouRenPreferences.getLg().equals("1")) {
                            ConnectApi.getInstans().uploadLog(BaoLeApplication.getImei(), "YOUR_LOG_APP_KEY", "3", robotMsg);
                        }
                        // A bind result that is not OK becomes an error carrying the server
                        // message, which reaches the outer retryWhen.
                        if (stringHttpResult.isResultOk()) {
                            // The fetch has its own RetryWithDelay(3, 1000). The outer retryWhen
                            // below resubscribes the whole chain, starting again from the bind
                            // call.
                            return DeviceConnectApi.getInstans().getMyDefaultRobotInfoToFlowable()
                                    .retryWhen(new RetryWithDelay(3, 1000));
                        } else
                            return Flowable.error(new Exception(stringHttpResult.getMsg()));
                    }
                })
                .retryWhen(new RetryWithDelay(3, 1000))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult<MyDefaultRobotInfoBean>>() {
                    @Override
                    public void accept(HttpResult<MyDefaultRobotInfoBean> result) throws Exception {
                        if (ActivityUtils.isActivityDestroy(ConnectingActivity.this))
                            return;
                        // Success requires an OK result with non-null data and a non-null robot.
                        // Anything else is handled like a server failure, code 114.
                        if (result.isResultOk() && result.getData() != null && result.getData().getRobot() != null) {

                            YouRenPreferences.saveCurrentDeviceId(result.getData().getRobot().getDeviceId());
                            String routerMac = (String) CacheManager.getInstance().get("ROBOT_ERROR_SAVE_CODE");
                            String mac = TextUtils.isEmpty(routerMac) ? "" : routerMac;
                            ConnectApi.getInstans().submitConnectInfo(robotMsg, mConnectInfo.getRobotId(), RobotConnectFactory.buildConnetCode(mNetwork),
                                    "1", "100", mac, mNetwork.getWifiSSid(), mNetwork.getWifiFrequency());
                            // exit runs before MainActivity.launch. The device id is then posted
                            // on DEVICE_NO_BIN and the HAND_CONNECT cache entry is removed.
                            BaoLeApplication.getInstance().exit();// 关闭所有的Activity
                            MainActivity.launch(ConnectingActivity.this);
                            RxBus.get().post(BoLoUtils.DEVICE_NO_BIN, robotMsg.getDeviceId());
                            CacheManager.getInstance().remove("HAND_CONNECT");
                        } else {
                            YRLog.e("222", "===ConnectApi.getInstans().bindRobot==" + result.getMsg());
                            changeContentText(STEP_THREE, CODE_ERROR);
                            closeActivity(114);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Reached once the outer retries give up or a callback step throws, and
                        // skipped if the screen is already destroyed.
                        if (ActivityUtils.isActivityDestroy(ConnectingActivity.this))
                            return;
                        changeContentText(STEP_THREE, CODE_ERROR);
                        closeActivity(114);
                    }
                });

    }
}
