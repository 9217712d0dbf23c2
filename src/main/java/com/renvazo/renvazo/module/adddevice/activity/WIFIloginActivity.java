/*
 * Collects the home Wi-Fi name and password that a robot should join, then hands them to the next
 * pairing screen. launch packs the robot details into the intent, and initView reads them back,
 * closing the screen if the reset info or network bean is missing. onStart asks for location
 * permission, and onResume fills in the current SSID along with any password saved for it. Tapping
 * next checks the connection, the band and the encoded lengths, stores an error code and the
 * credentials, then opens the manual screen or ConnectingActivity. On Android 10 and above it
 * first requests the robot's hotspot through bindToNetworkAPI10, whose callback launches
 * ConnectingActivity; that callback is released by the SET_ROBOT_CONNECT event, by onDestroy or by
 * the next request.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.PatternMatcher;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.renvazo.renvazo.module.adddevice.bean.RobotNetwork;
import com.renvazo.renvazo.module.adddevice.bean.RobotResetInfoBean;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.deviceinfor.api.ConnectApi;
import com.renvazo.renvazo.server.bean.ConnectInfo;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.CacheManager;
import com.renvazo.renvazo.utils.EspWifiAdminSimple;
import com.renvazo.renvazo.utils.RxBus;
import com.renvazo.renvazo.utils.YRLog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.reactivestreams.Publisher;

public class WIFIloginActivity extends BaseActivity {

    @BindView(R.id.tb_tool)
    BLToolbar tbTool;
    @BindView(R.id.textview_wifi)
    TextView textviewWifi; //WIFI名称
    /**
     * Not bound by ButterKnife; initView looks it up with findViewById before anything else
     * touches it.
     */
    EditText editPw;  //WIFI密码
    /**
     * Eye icons for the password toggle; initView sets their bounds because setCompoundDrawables
     * draws nothing without bounds.
     */
    private Drawable drawableClose, drawableOpen;   //开眼闭眼图片
    /**
     * Read from the intent and copied into ConnectInfo when next is tapped.
     */
    private boolean isBin;
    public static final int WIFI_SCAN_PERMISSION_CODE = 0x0b;
    public static final int WRITE_SETTINGS = 0x0c;
    private String uid;
    private String wifiName;
    /**
     * initView replaces this default with a random six-digit number before the screen is used.
     */
    private String neweditPw = "123456";
    private String type;
    private String robotModel, robotId, camera;
    /**
     * Overwritten in initView with the soft-AP SSID from the network bean; FillWiFiName uses it to
     * ignore the robot's own hotspot.
     */
    private String robotHeadName = "CLEANBOTVAC_";
    /**
     * Second name fragment that FillWiFiName treats as a robot hotspot rather than a home network.
     */
    private String robotCameraHeadName = "CLEANBOT_";
    @BindView(R.id.image_wifi_logo)
    ImageView imageWifiLogo;
    private EspWifiAdminSimple mWifiAdmin;
    private WIFILoadingDialog wifiDialog;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.ll_wifi)
    LinearLayout llWifi;
    ConnectInfo connectInfo;
    /**
     * Holds the RxBus subscription made in initView; onDestroy disposes it so the event consumer
     * stops firing.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    private RobotResetInfoBean mRobotResetInfoBean;
    private RobotNetwork mNetwork;
    @BindView(R.id.tv_linkexplain)
    TextView tvLinkexplain;
    private ProgressDialog mProgressDialog;
    CommDialog commDialog;
    /**
     * Stays empty unless the reset info supplies a password video; the help link passes it to
     * VideoActivity as is.
     */
    private String videoUrl = "";
    @BindView(R.id.help_video)
    TextView help_video;

    /**
     * The extra keys written here must match the ones initView reads; the two beans travel as
     * Serializable extras and come back through getSerializableExtra.
     */
    public static void launch(Context context, String robotId, String coverImg, String robotName, String robotModel, String type, boolean isBin, RobotResetInfoBean resetInfo, RobotNetwork network, String camera) {
        Intent intent = new Intent(context, WIFIloginActivity.class);
        intent.putExtra("robotId", robotId);
        intent.putExtra("robotImg", coverImg);
        intent.putExtra("robotName", robotName);
        intent.putExtra("robotModel", robotModel);
        intent.putExtra("type", type);
        intent.putExtra("isBin", isBin);
        intent.putExtra("ResetInfoBean", resetInfo);
        intent.putExtra("robotNetwork", network);
        intent.putExtra("Camera", camera);
        context.startActivity(intent);
        YouRenPreferences.saveIsGiveLocationPremiss();
    }

    /**
     * The callback this screen registered last. A new request releases it first, and unregistering
     * always uses it.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Assigned only in bindToNetworkAPI10, so while it is null there is no callback to release and
     * the unregister paths skip.
     */
    ConnectivityManager connectivityManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Kept so showDialogWifi can dismiss an earlier copy before showing a new one.
     */
    private Dialog wifiHZDialog;

    @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
    private void initView() {
        initToolbar(tbTool);
        // Math.random() lies in [0,1), so (x*9+1)*100000 lies in [100000,1000000) and the cast
        // gives 100000 to 999999, always six digits.
        int randNo = (int) ((Math.random() * 9 + 1) * 100000);
        neweditPw = "" + randNo;
        mWifiAdmin = new EspWifiAdminSimple(this);
        editPw = findViewById(R.id.edit_pw);
        Intent intent = getIntent();
        robotModel = intent.getStringExtra("robotModel");
        robotId = intent.getStringExtra("robotId");
        type = intent.getStringExtra("type");
        camera = intent.getStringExtra("Camera");
        isBin = intent.getBooleanExtra("isBin", false);
        mRobotResetInfoBean = (RobotResetInfoBean) getIntent().getSerializableExtra("ResetInfoBean");
        mNetwork = (RobotNetwork) getIntent().getSerializableExtra("robotNetwork");
        // Both beans are used unguarded further down (link text, hotspot SSID), so the screen
        // closes here and returns before those lines can throw.
        if (mRobotResetInfoBean == null || mNetwork == null) {
            finish();
            Toast.makeText(this, getString(R.string.服务器数据错误请稍后重试), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(mRobotResetInfoBean.getPwdVideo())) {
            videoUrl = mRobotResetInfoBean.getPwdVideo();
        }
        // From here on, the hotspot prefix comes from the server data and not from the field
        // default.
        robotHeadName = mNetwork.getSoftApWiFiSSID();
        // Not cancelable by the user; onDestroy dismisses it and drops the reference.
        wifiDialog = new WIFILoadingDialog(this, 0.6f);
        wifiDialog.setCancelable(false);
        drawableClose = getResources().getDrawable(R.drawable.ic_eyeno_grey);
        // Bounds use the drawable's minimum size, which is what the toggle swaps in and out on the
        // right side of the field.
        drawableClose.setBounds(0, 0, drawableClose.getMinimumWidth(), drawableClose.getMinimumHeight());
        drawableOpen = getResources().getDrawable(R.drawable.ic_eye_grey);
        drawableOpen.setBounds(0, 0, drawableOpen.getMinimumWidth(), drawableOpen.getMinimumHeight());

        tvLinkexplain.setText(mRobotResetInfoBean.getLinkExplain());
        commDialog = new CommDialog(this);
        editPw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; without one the
                // touch is left to the EditText.
                Drawable drawable = editPw.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                }
                // Reacting only when the finger lifts toggles once per tap instead of on every
                // move event.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // A hit counts as inside the icon when x lies past width minus right padding minus
                // icon width, e.g. 600-20-48 means x above 532.
                if (event.getX() > editPw.getWidth() - editPw.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    // The closed-eye icon is shown while the text is visible, and the open-eye
                    // icon while it is masked.
                    if (editPw.getInputType() != (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                        editPw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        editPw.setCompoundDrawables(null, null, drawableClose, null);
                    } else {
                        editPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editPw.setCompoundDrawables(null, null, drawableOpen, null);
                    }
                    // Changing the input type resets the cursor, so it is put back at the end of
                    // the text.
                    editPw.setSelection(editPw.getText().length());
                } else {
                    editPw.setFocusable(true);
                    editPw.setFocusableInTouchMode(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editPw, InputMethodManager.RESULT_SHOWN);
                    // Returning false here lets the EditText handle the touch normally, and
                    // returning true below consumes a tap on the icon.
                    return false;
                }
                return true;
            }
        });
        // When the SET_ROBOT_CONNECT event arrives the hotspot request is released early;
        // unregister throws for a callback that is not registered, and that throw is swallowed.
        compositeDisposable.add(RxBus.get().toFlowable(BoLoUtils.SET_ROBOT_CONNECT).subscribe(new Consumer<String>() {
            @Override
            public void accept(String info) throws Exception {
                if (connectivityManager != null) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            connectivityManager.unregisterNetworkCallback(networkCallback);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so coming back from system Wi-Fi settings refreshes
        // the SSID and password.
        FillWiFiName();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WIFI_SCAN_PERMISSION_CODE) {
            // An empty result array, which the system gives when the request is interrupted, is
            // treated the same as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, this.getString(R.string.应用缺少必要权限), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick({R.id.tv_next, R.id.ll_wifi, R.id.help_video})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.tv_next: {
                // With no connected SSID there is nothing to send the robot, so the flow stops
                // with a prompt.
                if (TextUtils.isEmpty(mWifiAdmin.getWifiConnectedSsid())) {
                    showToast(getResources().getString(R.string.请连接WiFi));
                    return;
                }
                //检测用户wifi频率
                int is5Ghz = mWifiAdmin.isInt5GHz();
                // The band is logged to the server without waiting: the result is ignored and an
                // error is only printed, so pairing goes on either way.
                ConnectApi.getInstans().uploadLog(BaoLeApplication.getImei(), "YOUR_LOG_APP_KEY", "3", "绑定机器过程中所连wifi的频率=" + is5Ghz).subscribe(new Consumer<HttpResult<String>>() {
                    @Override
                    public void accept(HttpResult<String> stringHttpResult) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
                // The value is treated as a frequency in MHz: 5180 falls inside (4900, 5900) and
                // opens the band dialog, while 2437 continues.
                if (is5Ghz > 4900 && is5Ghz < 5900) {//该wifi不是2.4Ghz
                    showDialogWifi();
                    return;
                }
                // This repeats the null check that initView already made on the same field.
                if (mNetwork == null) {
                    finish();
                    Toast.makeText(getApplicationContext(), getString(R.string.服务器数据错误请稍后重试), Toast.LENGTH_SHORT).show();
                    return;
                }
                String wifiNameStr = textviewWifi.getText().toString();
                String wifiPasswordStr = editPw.getText().toString();
                boolean isLengthError = false, isPwdError = false;
                try {
                    // URL encoding turns each non-ASCII UTF-8 byte into three characters, so six
                    // three-byte characters become 54 and exceed 31. Spaces become one '+'. Only a
                    // toast and the error code follow; the flow does not stop.
                    if (URLEncoder.encode(wifiNameStr, "UTF-8").length() > 31) {
                        isLengthError = true;
                        Toast.makeText(this, this.getString(R.string.wifi名称长度超出限制), Toast.LENGTH_SHORT).show();
                    }

                    // An empty password, as on an open network, skips the length check.
                    if (!TextUtils.isEmpty(wifiPasswordStr) && URLEncoder.encode(wifiPasswordStr, "UTF-8").length() > 31) {
                        isPwdError = true;
                        Toast.makeText(this, this.getString(R.string.wifi密码长度超出限制), Toast.LENGTH_SHORT).show();
                    }
                    saveErrorCode(isLengthError, isPwdError);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                hideKeyBorad();
                // The BSSID comes from the live connection, while the name comes from the text
                // view filled by FillWiFiName.
                connectInfo = new ConnectInfo(wifiNameStr, mWifiAdmin.getWifiConnectedBssid(), wifiPasswordStr, robotModel);
                connectInfo.setRobotId(robotId);
                connectInfo.setBin(isBin);
                connectInfo.setCamera(camera);
                // Saved under the SSID so FillWiFiName can prefill the password the next time this
                // network is connected.
                YouRenPreferences.saveWifiInfo(this, wifiPasswordStr, wifiNameStr);
                boolean mIsHandPortal = false;
                // The HAND_CONNECT cache entry chooses the manual route; when it is absent,
                // automatic pairing is used.
                if (CacheManager.getInstance().get("HAND_CONNECT") != null) {
                    mIsHandPortal = (boolean) CacheManager.getInstance().get("HAND_CONNECT");
                }
                // The network bean is updated in place before it is handed to the next screen, so
                // it carries the chosen SSID and the measured band.
                mNetwork.setWifiSSid(wifiNameStr);
                mNetwork.setWifiFrequency(is5Ghz + "");
                if (!mIsHandPortal) {//自动配网
                    // On Q and above nothing launches here; bindToNetworkAPI10 launches
                    // ConnectingActivity from its onAvailable callback with the same arguments as
                    // the else branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        bindToNetworkAPI10(this,mNetwork.getSoftApWiFiSSID());
                    }else{
                        ConnectingActivity.launch(this, 11, connectInfo, mNetwork, "0");
                    }
                } else {//手动配网
                    ConnectRobotActivity.launch(this, connectInfo, mNetwork);
                }
                // Also keeps the password in the in-memory cache, keyed by SSID.
                CacheManager.getInstance().put(wifiNameStr, wifiPasswordStr);
                break;
            }
            case R.id.ll_wifi:
                // Returning from settings triggers onResume, which refills the SSID.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.help_video:
                VideoActivity.launch(this, videoUrl);
                break;

        }
    }

    /**
     * Fills the SSID field and any saved password, skipping the robot's own hotspot so it is never
     * offered as the home network.
     */
    @SuppressLint("CheckResult")
    private void FillWiFiName() {
        wifiName = mWifiAdmin.getWifiConnectedSsid();
        // Android reports "<unknown ssid>" when the SSID cannot be read, for example without
        // location permission, and that case is treated as not connected.
        if (!TextUtils.isEmpty(wifiName) && !wifiName.equals("<unknown ssid>")) {
            // If the phone is already on the robot hotspot, the field keeps its earlier value and
            // no prompt is shown.
            if (!wifiName.contains(robotHeadName) && !wifiName.contains(robotCameraHeadName)) {
                textviewWifi.setText(wifiName);
                // The saved password is read on a computation thread and applied on the main
                // thread; an empty result clears the field so a stale password is not left behind.
                Flowable.just(wifiName).flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(String info) {
                        String pwd = YouRenPreferences.getWifiInfo(WIFIloginActivity.this, wifiName);
                        if (TextUtils.isEmpty(pwd)) {
                            return Flowable.just("");
                        } else {
                            return Flowable.just(pwd);
                        }
                    }
                }).subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String pwd) {
                                if (!TextUtils.isEmpty(pwd)) {
                                    editPw.setText(pwd);
                                    editPw.setSelection(editPw.getText().length());
                                } else {
                                    editPw.setText(null);
                                }
                            }
                        });
            }
        } else {
            showToast(getResources().getString(R.string.请连接WiFi));
        }
    }

    /**
     * Non-cancelable band warning; dismissing any previous copy first keeps a single dialog on
     * screen after repeated taps.
     */
    private void showDialogWifi() {
        if (wifiHZDialog != null) {
            if (wifiHZDialog.isShowing()) {
                wifiHZDialog.dismiss();
            }
        }
        wifiHZDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.温馨提示))
                .setCancelable(false)
                .setMessage(R.string.不支持路由器的协议)
                .setPositiveButton(getString(R.string.设置), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 直接跳转到网络设置界面
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.取消), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        wifiHZDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on each start, so a denial is asked again the next time the screen becomes
        // visible.
        requestPermission();
    }

    /**
     * Requests fine and coarse location and Wi-Fi state only while fine location is missing; the
     * answer arrives in onRequestPermissionsResult under WIFI_SCAN_PERMISSION_CODE.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //进行权限请求
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_WIFI_STATE},
                        WIFI_SCAN_PERMISSION_CODE);

            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //进行权限请求
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_WIFI_STATE},
                        WIFI_SCAN_PERMISSION_CODE);
            }
        }
    }

    /**
     * Checks the write-settings permission with Settings.System.canWrite on M and above, or with
     * checkSelfPermission below M. If it is missing, a confirm on commDialog opens the system page
     * for this package or requests the permission under WRITE_SETTINGS. commDialog must already
     * exist, which initView guarantees.
     */
    public void youDesirePermissionCode(Activity context) {
        boolean permission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                permission = false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                permission = false;
            }
        }
        if (!permission) {
            commDialog.show();
            commDialog.setinistView(getString(R.string.自动配网缺少必要的权限是否前往设置));
            commDialog.setOnButtonClickListener(new CommDialog.OnButtonClickListener() {
                @Override
                public void onClick(int type) {
                    commDialog.dismiss();
                    if (type == CommDialog.DIALOG_CONFIRM) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivityForResult(intent, WRITE_SETTINGS);
                        } else {
                            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_SETTINGS}, WRITE_SETTINGS);
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wifiDialog != null) {
            wifiDialog.dismiss();
            wifiDialog = null;
        }
        // Disposing stops the SET_ROBOT_CONNECT consumer, so it cannot touch this activity after
        // destruction.
        compositeDisposable.dispose();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (connectivityManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Unregistering also ends the network request made in bindToNetworkAPI10; a
                    // callback that was never registered throws, and that throw is ignored.
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * 根据名称/密码是否超长及当前频段保存错误码
     */
    private void saveErrorCode(boolean isLengthError, boolean isPwdError) {
        // One code is picked from which limits were exceeded and the current band, then stored
        // under ERROR_32_CODE; for example, a long name on 5 GHz stores "110". This uses the
        // boolean is5GHz, not the frequency value read in onclick.
        String errorCode = "105";
        boolean is5Ghz = mWifiAdmin.is5GHz();
        if (isLengthError && isPwdError) {
            if (is5Ghz) {
                errorCode = "112";
            } else {
                errorCode = "108";
            }
        } else if (isLengthError) {
            if (is5Ghz) {
                errorCode = "110";
            } else {
                errorCode = "106";
            }
        } else if (isPwdError) {
            if (is5Ghz) {
                errorCode = "111";
            } else {
                errorCode = "107";
            }
        } else {
            if (is5Ghz) {
                errorCode = "109";
            } else {
                errorCode = "105";
            }
        }
        CacheManager.getInstance().put("ERROR_32_CODE", errorCode);
    }

    private void hideKeyBorad() {
        // Uses the field's own window token, so the keyboard closes before the next screen opens.
        InputMethodManager imm = (InputMethodManager) editPw.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editPw.getWindowToken(), 0);
        }
    }

    /**
     * Reset for each request and set by the first onAvailable or onLinkPropertiesChanged, so
     * ConnectingActivity opens at most once per request.
     */
    boolean launch = false;
    /**
     * 在 Android 10 及以上的手机上连接机器人的 wifi 网络
     */
    public void bindToNetworkAPI10(Context context, String wifiSSID) {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                // The SSID is matched as a prefix, so a prefix such as "ABC_" accepts any hotspot
                // named "ABC_" plus a device suffix.
                final WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                        .setSsidPattern(new PatternMatcher(wifiSSID, PatternMatcher.PATTERN_PREFIX))
                        .build();
                // Dropping the INTERNET capability lets the system accept a hotspot that offers no
                // internet, which is what a robot soft-AP provides.
                final NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .setNetworkSpecifier(specifier)
                        .build();
                //建立的有效网络
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // The earlier callback is released before being replaced, so only one hotspot
                // request is alive at a time.
                if (networkCallback != null) {
                    try {
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                    } catch (Exception e) {

                    }
                }
                launch = false;
                networkCallback = new ConnectivityManager.NetworkCallback() {

                    @Override
                    public void onAvailable(Network network) {
                        if (connectivityManager != null) {
                            // Binding the whole process sends every later socket of the app over
                            // the robot's network instead of the default one.
                            connectivityManager.bindProcessToNetwork(network);
                        }
                        // This is the only place the Android 10+ path continues to the connecting
                        // screen, and it runs once a request: the flag stops a later availability.
                        if (!launch) {
                            launch = true;
                            ConnectingActivity.launch(WIFIloginActivity.this, 11, connectInfo, mNetwork, "0");
                        }
                    }

                    @Override
                    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                        // Also marks the request as handled, so an onAvailable that comes after
                        // this does not open the connecting screen.
                        launch = true;
                        YRLog.e("aaaaaaa", "onLinkPropertiesChanged");
                        super.onLinkPropertiesChanged(network, linkProperties);
                    }

                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        // This callback and the three below only log and defer to the base class.
                        YRLog.e("aaaaaaa", "onCapabilitiesChanged");
                        super.onCapabilitiesChanged(network, networkCapabilities);
                    }

                    @Override
                    public void onLosing(Network network, int maxMsToLive) {
                        YRLog.e("aaaaaaa", "onLosing");
                        super.onLosing(network, maxMsToLive);
                    }

                    @Override
                    public void onLost(Network network) {
                        YRLog.e("aaaaaaa", "onLost");
                        super.onLost(network);
                    }

                    @Override
                    public void onUnavailable() {
                        YRLog.e("aaaaaaa", "onUnavailable");
                        super.onUnavailable();
                    }
                };
                if (connectivityManager != null) {
                    // The request stays active until the callback is unregistered in onDestroy, by
                    // the SET_ROBOT_CONNECT event or by the next request.
                    connectivityManager.requestNetwork(request, networkCallback);
                }
            }
        } catch (Exception e) {
            // On an exception no request is registered, so ConnectingActivity is never opened for
            // this tap.
            e.printStackTrace();
        }
    }
}
