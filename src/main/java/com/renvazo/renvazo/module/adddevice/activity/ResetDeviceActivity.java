/*
 * Shows how to reset a device before Wi-Fi setup, then decides where to go when the user taps to
 * continue. onCreate first reads the launch extras and registers a receiver for
 * BoLoUtils.PEIWANG_UPDATE in initView, then getData fetches the reset text and video URL for
 * robotId. If the server reply is unusable, the activity finishes. A tap on tv_how_reset either
 * jumps straight to ConnectRobotActivity on the firmware-upgrade path, or checks Wi-Fi, GPS and
 * location permission before getRobotGoodInfo opens WIFIloginActivity. The isJumpConnect flag is
 * shared by the click handler and the receiver, which can clear it.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.module.adddevice.api.DeviceConnectApi;
import com.renvazo.renvazo.module.adddevice.bean.RobotBean;
import com.renvazo.renvazo.module.adddevice.bean.RobotNetwork;
import com.renvazo.renvazo.module.adddevice.bean.RobotResetInfoBean;
import com.renvazo.renvazo.module.adddevice.bean.SelectDeviceBean;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.server.bean.ConnectInfo;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.ActivityUtils;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.EspWifiAdminSimple;
import com.renvazo.renvazo.utils.YRLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;

public class ResetDeviceActivity extends BaseActivity {
    private static final String TAG = "ResetDeviceActivity";

    private String robotId;
    @BindView(R.id.tb_tool)
    BLToolbar tbTool;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_how_reset)
    TextView tvHowReset;
    @BindView(R.id.help_video)
    TextView help_video;
    @BindView(R.id.help)
    TextView help;
    @BindView(R.id.tv_title_one)
    TextView tv_title_one;
    @BindView(R.id.tv_title_two)
    TextView tv_title_two;

    /**
     * Starts empty, so the help video button passes an empty string rather than null when the
     * reset info has no video or has not arrived yet.
     */
    private String videoUrl = "";
    private String robotImg;
    private String robotModel;
    private String robotName;
    /**
     * Set only when getData gets a successful reply that has a reset explanation; it is null until
     * then and is handed on to WIFIloginActivity.
     */
    private RobotResetInfoBean mRobotResetInfoBean;
    private String type;
    private boolean isBin;
    /**
     * Created on the first FillWiFiName call and reused afterwards.
     */
    private SelectDialog selectDialog;
    private EspWifiAdminSimple mWifiAdmin;
    /**
     * Registered in initView and unregistered in onDestroy; those two calls must stay paired.
     */
    private UpdateBroadCast mStateBroadCast;


    //注册Wifi是需要的动态权限
    public static final int WIFI_SCAN_PERMISSION_CODE = 11;
    /**
     * Created lazily by showGPSWifi and reused on later calls.
     */
    private SelectDialog mGpsDialog;
    /**
     * Created lazily by showLocation; this instance field is separate from the local dialog of the
     * same name in the seven-argument launch.
     */
    private SelectDialog mLocationDialog;
    //是否是升级跳轉过来的
    private boolean isJumpConnect;
    /**
     * Only the robotId/robotModel launch sets this extra; initView reads it with a default of
     * false, so every other launch takes the normal Wi-Fi check path.
     */
    private static final String KEY_JUN_CONNECT = "JUN_CONNECT";

    /**
     * 从固件升级跳轉时调用，点击后直接进入连接页面
     */
    public static void launch(final Context activity, final String robotId, final String robotModel) {
        // Only robotId and robotModel are sent, so initView later reads robotImg, robotName and
        // type as null and isBin as false.
        final Intent intent = new Intent(activity, ResetDeviceActivity.class);
        intent.putExtra("robotModel", robotModel);
        intent.putExtra("robotId", robotId);
        //從固件升級跳過來的
        intent.putExtra(KEY_JUN_CONNECT, true);
        activity.startActivity(intent);
    }

    /**
     * Copies the bean's fields into extras and starts at once: there is no location notice as in
     * the seven-argument launch, and KEY_JUN_CONNECT is not set.
     */
    public static void launch(final Context mContext, final SelectDeviceBean selectDeviceBean, final String type, final boolean isBin) {
        final Intent intent = new Intent(mContext, ResetDeviceActivity.class);
        intent.putExtra("robotId", selectDeviceBean.getRobotId());
        intent.putExtra("robotImg", selectDeviceBean.getRobotImg());
        intent.putExtra("robotName", selectDeviceBean.getRobotName());
        intent.putExtra("robotModel", selectDeviceBean.getRobotModel());
        intent.putExtra("type", type);
        intent.putExtra("isBin", isBin);
        mContext.startActivity(intent);
    }


    /**
     * When the preference reads "0", the activity starts only after the user confirms a
     * single-button location notice; dismissing the notice cancels the launch. Any other value
     * starts the activity directly with the same extras.
     */
    public static void launch(final Context context, final String robotId, final String robotImg, final String robotName, final String robotModel, final String type, final boolean isBin) {
        if (YouRenPreferences.getIsGiveLocationPremiss().equals("0")) {
            final SelectDialog mLocationDialog = new SelectDialog(context, 0.8f);
            mLocationDialog.show();
            mLocationDialog.setSinleButton(true);
            mLocationDialog.setinistView(BaoLeApplication.getInstance().getMsg(R.string.位置权限提醒提示语));
            mLocationDialog.setRightViewText(BaoLeApplication.getInstance().getMsg(R.string.确定));
            mLocationDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
                @Override
                public void onClick(final int which) {
                    switch (which) {
                        case SelectDialog.DIALOG_DISMISS:
                            mLocationDialog.dismiss();
                            break;
                        case SelectDialog.DIALOG_CONFIRM:
                            mLocationDialog.dismiss();
                            final Intent intent = new Intent(context, ResetDeviceActivity.class);
                            intent.putExtra("robotId", robotId);
                            intent.putExtra("robotImg", robotImg);
                            intent.putExtra("robotName", robotName);
                            intent.putExtra("robotModel", robotModel);
                            intent.putExtra("type", type);
                            intent.putExtra("isBin", isBin);
                            context.startActivity(intent);
                            break;
                    }
                }
            });
        } else {
            final Intent intent = new Intent(context, ResetDeviceActivity.class);
            intent.putExtra("robotId", robotId);
            intent.putExtra("robotImg", robotImg);
            intent.putExtra("robotName", robotName);
            intent.putExtra("robotModel", robotModel);
            intent.putExtra("type", type);
            intent.putExtra("isBin", isBin);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // initView must run before getData, because getData uses the robotId that initView reads
        // from the intent.
        super.onCreate(savedInstanceState);
        initView();
        getData();
        // Fine, coarse location and Wi-Fi state are requested together, but only when fine
        // location is missing; the click handler checks fine location again before continuing, so
        // denial here does not block the screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE}, WIFI_SCAN_PERMISSION_CODE);
            return;
        }
    }

    private void initView() {
        final Intent intent = getIntent();
        // Missing string extras come back as null, which is why the firmware-upgrade launch leaves
        // robotImg, robotName and type empty.
        this.robotId = intent.getStringExtra("robotId");
        this.robotImg = intent.getStringExtra("robotImg");
        this.robotName = intent.getStringExtra("robotName");
        this.robotModel = intent.getStringExtra("robotModel");
        this.type = intent.getStringExtra("type");
        this.isBin = intent.getBooleanExtra("isBin", false);
        //是否是固件升级跳過來的
        isJumpConnect = getIntent().getBooleanExtra(KEY_JUN_CONNECT, false);

        initToolbar(tbTool);
        // The Wi-Fi helper is needed later by onclick for the SSID, GPS and Wi-Fi checks, and by
        // showLocation for the settings shortcut.
        this.mWifiAdmin = new EspWifiAdminSimple(this);

        final ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(R.color.black_word));//设置内容颜色


        final SpannableStringBuilder title_one_str = new SpannableStringBuilder(getResources().getString(R.string.第一步请按通设备电源));//内容字符串
        final SpannableStringBuilder title_two_str = new SpannableStringBuilder(getResources().getString(R.string.第二步按操作指引重置设备));//内容字符串
        // Styles only the first character (range 0 to 1) at 60 px in black_word; both strings must
        // be at least one character long for this range to be valid.
        title_one_str.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 60, colorStateList, null), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        title_two_str.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 60, colorStateList, null), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_title_one.setText(title_one_str);
        tv_title_two.setText(title_two_str);
        //注册点击过来的广播
        mStateBroadCast = new UpdateBroadCast();
        // The filter accepts only PEIWANG_UPDATE, so UpdateBroadCast never receives the
        // PEIWANG_FINISH broadcast that onclick sends.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BoLoUtils.PEIWANG_UPDATE);
        registerReceiver(mStateBroadCast, filter);
    }

    /**
     * Shows a progress dialog, then asks the server for the reset info for robotId. On success the
     * reset text fills tvReset and the video URL is stored. On a bad reply or an error the dialog
     * closes, the activity finishes and a toast explains why.
     */
    public void getData() {
        final ProgressDialog dialog = ProgressDialog.show(ResetDeviceActivity.this, null, getString(R.string.正在加载数据));
        // Making the activity the dialog's owner lets each callback test dialog.getOwnerActivity()
        // and return without touching views once the activity is destroyed.
        dialog.setOwnerActivity(ResetDeviceActivity.this);
        DeviceConnectApi.getInstans().getRobotResetInfo(robotId)
                .subscribe(new Observer<HttpResult<RobotResetInfoBean>>() {
                    @Override
                    public void onSubscribe(final Disposable d) {
                    }

                    @Override
                    public void onNext(final HttpResult<RobotResetInfoBean> httpResult) {
                        if (ActivityUtils.isActivityDestroy(dialog.getOwnerActivity())) {
                            return;
                        }
                        dialog.dismiss();
                        // All three conditions must hold; for example, data with a null reset
                        // explanation counts as a failure and closes the screen.
                        if (httpResult.isResultOk() && httpResult.getData() != null && httpResult.getData().getResetExplain() != null) {
                            mRobotResetInfoBean = httpResult.getData();
                            tvReset.setText(httpResult.getData().getResetExplain());
                            // A null video keeps the previous value, which is the empty string
                            // unless an earlier reply set it.
                            if (httpResult.getData().getResetVideo() != null) {
                                videoUrl = httpResult.getData().getResetVideo();
                            }
                        } else {
                            // finish runs before the toast; the toast uses the application
                            // context, so it still shows while this activity goes away.
                            finish();
                            Toast.makeText(getApplicationContext(), getString(R.string.服务器数据错误请稍后重试), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        e.printStackTrace();
                        if (ActivityUtils.isActivityDestroy(dialog.getOwnerActivity())) {
                            return;
                        }
                        dialog.dismiss();
                        finish();
                        // Only a socket timeout gets the timeout message; every other error shows
                        // the generic server-data message.
                        if (e instanceof SocketTimeoutException) {
                            Toast.makeText(getApplicationContext(), getString(R.string.服务器连接超时请稍候再试), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.服务器数据错误请稍后重试), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Both bound views share this handler and branch on the view id.
     */
    @OnClick({R.id.help_video, R.id.tv_how_reset})
    public void onclick(final View view) {
        switch (view.getId()) {
            case R.id.tv_how_reset:
                YRLog.e("是否是固件升级跳进来的isJumpConnect=", isJumpConnect + "");
                // On the firmware-upgrade path the Wi-Fi checks are skipped, and
                // ConnectRobotActivity gets a ConnectInfo whose only non-empty value is
                // robotModel.
                if (isJumpConnect) {
                    ConnectRobotActivity.launchToLoad(this, new ConnectInfo("", "", "", robotModel));
                } else {
                    //发送配网结束广播
                    final Intent intent = new Intent();
                    intent.setAction(BoLoUtils.PEIWANG_FINISH);
                    intent.putExtra("type", "1");
                    sendBroadcast(intent);
                    final ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);//获取网络信息。
                    // Defaults to true, so a missing ConnectivityManager does not by itself block
                    // the flow.
                    boolean wifiNetInfo = true;//wifi是否连接
                    if (connManager != null) {
                        final NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//wifi网络
                        wifiNetInfo = wifiInfo.isConnected();
                    }
                    // True only for a non-empty SSID that is neither "<unknown ssid>" nor "0x";
                    // only the pre-Android-6 branch uses it.
                    boolean bssidIsWifi = false;
                    if (!TextUtils.isEmpty(mWifiAdmin.getWifiConnectedSsid()) && !mWifiAdmin.getWifiConnectedSsid().equals("<unknown ssid>") && !mWifiAdmin.getWifiConnectedSsid().equals("0x")) {
                        bssidIsWifi = true;
                    }
                    // On Android 6 and later the checks run in order: Wi-Fi on and connected, then
                    // GPS, then location permission; the first failure picks the dialog. For
                    // example, Wi-Fi connected with GPS off shows the GPS dialog even when
                    // permission is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean isOpenPremiss = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED;
                        final boolean isOpenGps = mWifiAdmin.isGpsOPen();
                        final boolean checkOpenWifi = mWifiAdmin.checkWifi();
                        YRLog.e(TAG, "app位置权限=" + isOpenPremiss + ";是否开启GPS=" + isOpenGps + ";是否打开wifi==" + checkOpenWifi + "  == Wifi 是否连接 " + wifiNetInfo);
                        if (checkOpenWifi && wifiNetInfo) {
                            if (isOpenGps) {
                                if (isOpenPremiss) {
                                    getRobotGoodInfo();
                                } else {
                                    showLocation();
                                }
                            } else {
                                showGPSWifi();
                            }
                        } else {
                            FillWiFiName();
                        }
                    } else {
                        // Older versions check only for a readable SSID plus a connected Wi-Fi
                        // network; GPS and permission are not checked.
                        if (bssidIsWifi && wifiNetInfo) {
                            getRobotGoodInfo();
                        } else {
                            FillWiFiName();
                        }
                    }
                }
                // Runs on both paths, including the firmware-upgrade one.
                YRLog.e("连接的wifiSsid=", mWifiAdmin.getWifiConnectedSsid());
                break;
            case R.id.help_video:
                // videoUrl may still be the empty string if the reset info had no video or has not
                // loaded.
                VideoActivity.launch(ResetDeviceActivity.this, videoUrl);
                break;
        }
    }

    /**
     * Holds the subscription from the latest getRobotGoodInfo call; each call overwrites it.
     */
    Disposable disposable;

    /**
     * Fetches the device model info for robotModel. On success it reads the camera module value as
     * isSupportHD and the network module, then opens WIFIloginActivity with every launch field
     * plus mRobotResetInfoBean. A null network module or a non-OK result shows the server-data
     * toast and stays on this screen.
     */
    public void getRobotGoodInfo() {
        final ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.正在加载数据));
        dialog.setOwnerActivity(ResetDeviceActivity.this);
        disposable = DeviceConnectApi.getInstans().getRobotGoodInfo(robotModel)
                .subscribe(new Consumer<HttpResult<RobotBean>>() {
                    @Override
                    public void accept(final HttpResult<RobotBean> homeBeanHttpResult) throws Exception {
                        if (ActivityUtils.isActivityDestroy(dialog.getOwnerActivity())) {
                            return;
                        }
                        dialog.dismiss();
                        if (homeBeanHttpResult.isResultOk()) {
                            final String isSupportHD = homeBeanHttpResult.getData().getRobot().getModules().getCamera();
                            final RobotNetwork robotNetwork = homeBeanHttpResult.getData().getRobot().getModules().getNetwork();
                            if (robotNetwork == null) {
                                Toast.makeText(getApplicationContext(), getString(R.string.服务器数据错误请稍后重试), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                WIFIloginActivity.launch(ResetDeviceActivity.this, robotId, robotImg, robotName, robotModel, type, isBin, mRobotResetInfoBean, robotNetwork, isSupportHD);
                                // Registered with the application only after WIFIloginActivity has
                                // been launched; failure paths never add it.
                                BaoLeApplication.getInstance().addActivity(ResetDeviceActivity.this);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.服务器数据错误请稍后重试), Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    // Unlike getData, every error here shows the timeout message, and the activity
                    // stays open.
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (ActivityUtils.isActivityDestroy(dialog.getOwnerActivity())) {
                            return;
                        }
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.服务器连接超时请稍候再试), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Any dialog already showing is closed first. The text and listener are set again on every
     * call, so the reused instance always carries the current handler. Confirming opens the system
     * location source settings.
     */
    private void showGPSWifi() {
        if (mGpsDialog != null && mGpsDialog.isShowing()) {
            mGpsDialog.dismiss();
        }
        if (mGpsDialog == null) {
            mGpsDialog = new SelectDialog(ResetDeviceActivity.this, 0.8f);
        }
        mGpsDialog.show();
        mGpsDialog.setinistView(getResources().getString(R.string.GPS未打开));
        mGpsDialog.setRightViewText(getResources().getString(R.string.设置));
        mGpsDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(final int which) {
                switch (which) {
                    case SelectDialog.DIALOG_DISMISS:
                        mGpsDialog.dismiss();
                        break;
                    case SelectDialog.DIALOG_CONFIRM:
                        mGpsDialog.dismiss();
                        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Follows the same dismiss, create-once and reconfigure pattern as showGPSWifi; confirming
     * hands off to mWifiAdmin.getAppDetailSettingIntent with the application context.
     */
    private void showLocation() {
        if (mLocationDialog != null && mLocationDialog.isShowing()) {
            mLocationDialog.dismiss();
        }
        if (mLocationDialog == null) {
            mLocationDialog = new SelectDialog(ResetDeviceActivity.this, 0.8f);
        }
        mLocationDialog.show();
        mLocationDialog.setinistView(getResources().getString(R.string.APP位置权限未打开));
        mLocationDialog.setRightViewText(getResources().getString(R.string.设置));
        mLocationDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(final int which) {
                switch (which) {
                    case SelectDialog.DIALOG_DISMISS:
                        mLocationDialog.dismiss();
                        break;
                    case SelectDialog.DIALOG_CONFIRM:
                        mLocationDialog.dismiss();
                        mWifiAdmin.getAppDetailSettingIntent(getApplicationContext());
                        break;
                }
            }
        });
    }


    /**
     * Reached when Wi-Fi is off or not connected. Unlike the other two dialogs, it does not close
     * itself before show. Confirming opens the system Wi-Fi settings.
     */
    private void FillWiFiName() {
        if (selectDialog == null) {
            selectDialog = new SelectDialog(ResetDeviceActivity.this, 0.8f);
        }
        selectDialog.show();
        selectDialog.setinistView(getResources().getString(R.string.手机WiFi权限关闭));
        selectDialog.setRightViewText(getResources().getString(R.string.设置));
        selectDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(final int which) {
                switch (which) {
                    case SelectDialog.DIALOG_DISMISS:
                        selectDialog.dismiss();
                        break;
                    case SelectDialog.DIALOG_CONFIRM:
                        selectDialog.dismiss();
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver in initView; the receiver must not be unregistered
        // anywhere else, or this call would fail.
        unregisterReceiver(mStateBroadCast);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_device;
    }


    /**
     * Receives PEIWANG_UPDATE only. A type extra of "1" clears isJumpConnect, so the next tap on
     * tv_how_reset runs the Wi-Fi checks instead of jumping to ConnectRobotActivity; any other
     * type leaves the flag unchanged.
     */
    public class UpdateBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getStringExtra("type").equals("1")) {
                isJumpConnect = false;
            }
        }
    }
}
