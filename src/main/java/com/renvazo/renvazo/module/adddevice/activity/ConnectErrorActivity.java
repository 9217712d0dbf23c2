/*
 * Shows why adding a device failed and offers a next step: retrying, trying another way, or
 * updating the robot's firmware. start() packs the error text, family SSID, RobotMsg and
 * ConnectInfo into the intent. onCreate reads them, wires the links and, if a robot version is
 * stored in preferences, asks the server for wifi firmware update info. If that info shows an
 * update is needed, the update link replaces the try-another link. Retry and try-another both
 * record a HAND_CONNECT flag in CacheManager and restart device selection. The update link checks
 * storage permissions and then opens the firmware download screen. A PEIWANG_FINISH broadcast with
 * type "1" closes this screen.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.adddevice.api.DeviceConnectApi;
import com.renvazo.renvazo.module.adddevice.bean.SelectDeviceBean;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.bean.VersionData;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.server.bean.ConnectInfo;
import com.renvazo.renvazo.server.bean.RobotMsg;
import com.renvazo.renvazo.tool.PixTool;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.ActivityUtils;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.CacheManager;
import com.renvazo.renvazo.utils.YRLog;

import io.reactivex.functions.Consumer;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ConnectErrorActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.tb_tool)
    BLToolbar toolbar;
    @BindView(R.id.tv_update)
    TextView tv_update;
    @BindView(R.id.tv_connect_wifi)
    TextView mTextRetry;
    @BindView(R.id.text_tip)
    TextView mTextTip;
    @BindView(R.id.text_try_anther)
    TextView mTextAnther;
    @BindView(R.id.text_error_message)
    TextView mTextErrorMessage;
    /**
     * Request code sent with the storage permission request; EasyPermissions receives it back in
     * the permission callbacks.
     */
    public static final int WIFI_SCAN_PERMISSION_CODE = 11;

    /**
     * Intent extra keys shared by start() and onCreate.
     */
    private static final String KEY_ERROR_CODE = "ERROR_CODE";
    private static final String KEY_FAMILYSSID = "familySSID";
    private static final String KEY_CONNECTINFO = "CONNECTINFO";
    private static final String KEY_ROBOT = "ROBOT";

    private UpdateBroadCast mStateBroadCast;
    private String errorCode;
    String familySSID;
    private ConnectInfo connectInfo;
    private RobotMsg mRobotMsg;
    /**
     * Set only by a successful update-info response with at least one update URL; it is the
     * version data handed to DownloadFirmwareActivity.
     */
    private VersionData mVersionData;
    /**
     * Starts empty and is replaced in onCreate by the version stored in preferences.
     */
    private String robotVersion = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_error;
    }

    public static void start(Context context, String errorCode, String familySSID, RobotMsg mRobotMsg, ConnectInfo connectInfo) {
        Intent intent = new Intent(context, ConnectErrorActivity.class);
        intent.putExtra(KEY_ERROR_CODE, errorCode);
        intent.putExtra(KEY_FAMILYSSID, familySSID);
        intent.putExtra(KEY_CONNECTINFO, connectInfo);
        intent.putExtra(KEY_ROBOT, mRobotMsg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorCode = getIntent().getStringExtra(KEY_ERROR_CODE);
        familySSID = getIntent().getStringExtra(KEY_FAMILYSSID);
        // RobotMsg and ConnectInfo travel as Serializable extras and are cast back. Both are
        // dereferenced later, in the update-info request and the download launch, so callers of
        // start() must pass non-null values for those paths.
        mRobotMsg = (RobotMsg) getIntent().getSerializableExtra(KEY_ROBOT);
        connectInfo = (ConnectInfo) getIntent().getSerializableExtra(KEY_CONNECTINFO);
        initView();
        // The update check runs only when a version was stored; with no version, tv_update keeps
        // the visibility set by the layout.
        robotVersion = YouRenPreferences.getRobotVersion(this);
        if (!TextUtils.isEmpty(robotVersion)) {
            YRLog.e("传递过来的机器人信息robotVersion=", robotVersion);
            getRobotWifiUpdateInfoList();
        }
    }

    private void initView() {
        initToolbar(toolbar);
        mStateBroadCast = new UpdateBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BoLoUtils.PEIWANG_FINISH);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mStateBroadCast, filter);
        mTextRetry.setOnClickListener(this);
        mTextAnther.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        // setFlags replaces all paint flags, so anti-aliasing is added back afterwards on
        // tv_update; mTextAnther gets only the underline flag.
        tv_update.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_update.getPaint().setAntiAlias(true);
        mTextAnther.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The failure string is used as a format string with "." as its single argument.
        mTextTip.setText(String.format(getString(R.string.添加设备失败), "."));
        // The raw error code is shown until the update check, if it runs, replaces it.
        mTextErrorMessage.setText(errorCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_try_anther:
                // Try-another stores HAND_CONNECT as true and retry stores it as false; both then
                // restart device selection.
                CacheManager.getInstance().put("HAND_CONNECT", true);
                gotoSelectDevice();
                break;
            case R.id.tv_connect_wifi:
                CacheManager.getInstance().put("HAND_CONNECT", false);
                gotoSelectDevice();
                break;
            case R.id.tv_update:
                requestPermission();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mStateBroadCast != null) {
            unregisterReceiver(mStateBroadCast);
        }
    }

    @SuppressLint("CheckResult")
    private void gotoSelectDevice() {
        // The loading dialog is dismissed in both the success consumer and the error consumer.
        LoadDialog dialogs = LoadDialog.show(this);
        // The size of the returned list picks the next screen. Exactly one product goes straight
        // to ResetDeviceActivity with that product's id, image, name and model. Two or more open
        // SelectDeviceActivity. An empty list or a failed result only shows the server message in
        // a toast.
        DeviceConnectApi.getInstans().getAllRobotGoodsList(1, 5).subscribe(new Consumer<HttpResult<List<SelectDeviceBean>>>() {
            @Override
            public void accept(HttpResult<List<SelectDeviceBean>> value) throws Exception {
                dialogs.dismiss();
                if (value.isResultOk()) {
                    int size = 0;
                    if (value.getData().size() > 0) {
                        SelectDeviceBean mSelectDeviceBean = value.getData().get(0);
                        size = value.getData().size();
                        // When gotoMainActivity() returns false, MAIN_ADD_FINISH is broadcast and
                        // MainAddRobotActivity is started with true before this screen finishes.
                        if (!BaoLeApplication.getInstance().gotoMainActivity()) {
                            Intent intent = new Intent();
                            intent.setAction(BoLoUtils.MAIN_ADD_FINISH);
                            sendBroadcast(intent);
                            MainAddRobotActivity.start(ConnectErrorActivity.this, true);
                        }
                            // finish() only schedules closing, so the launches below still run
                            // from this activity's context.
                            finish();
                        if (size == 1) {
                            ResetDeviceActivity.launch(ConnectErrorActivity.this, mSelectDeviceBean.getRobotId(), mSelectDeviceBean.getRobotImg(),
                                    mSelectDeviceBean.getRobotName(), mSelectDeviceBean.getRobotModel(),"",false);
                        } else {
                            SelectDeviceActivity.launch(ConnectErrorActivity.this,"",false);
                        }
                    } else {
                        Toast.makeText(ConnectErrorActivity.this, value.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ConnectErrorActivity.this, value.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                dialogs.dismiss();
            }
        });
    }

    //申请权限
    private void requestPermission() {
        // ConnectInfo is stored in CacheManager under "KEY_CONNECTINFO" before any branch runs, so
        // it stays stored even if the permission is then refused.
        CacheManager.getInstance().put("KEY_CONNECTINFO", connectInfo);
        // Below Android M (API 23) no runtime request is needed and the download screen opens
        // directly. On M and above, both storage permissions must already be held; otherwise they
        // are requested with code 11 and the flow continues in onPermissionsGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(BaoLeApplication.getInstance(), perms)) {
                DownloadFirmwareActivity.launch(getApplication(), mVersionData, connectInfo.getRobotId(), connectInfo.getRobotModel());
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, WIFI_SCAN_PERMISSION_CODE);
            }
        } else {
            DownloadFirmwareActivity.launch(getApplication(), mVersionData, connectInfo.getRobotId(), connectInfo.getRobotModel());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int i,@NonNull List<String> list) {

    }

    @Override
    public void onPermissionsGranted(int i,@NonNull List<String> list) {
        // EasyPermissions can report a grant even when only one of the two permissions was given,
        // so both are checked again before launching; if either is missing, they are requested
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(BaoLeApplication.getInstance(), perms)) {
                DownloadFirmwareActivity.launch(getApplication(), mVersionData, connectInfo.getRobotId(), connectInfo.getRobotModel());
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, WIFI_SCAN_PERMISSION_CODE);
            }
        } else {
            DownloadFirmwareActivity.launch(getApplication(), mVersionData, connectInfo.getRobotId(), connectInfo.getRobotModel());
        }
    }

    //获取机器人wifi固件升级信息
    private void getRobotWifiUpdateInfoList() {
        // The dialog's owner is this activity, so each callback can check whether the activity has
        // been destroyed and stop before touching views.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "");
        dialog.setOwnerActivity(this);
        LoginApi.getRobotWifiUpdateInfo(connectInfo
                .getRobotId(), mRobotMsg.getDeviceId(), mRobotMsg.getDeviceType(), new YRResultCallback<VersionData>() {
            @Override
            public void onSuccess(ResultCall<VersionData> call) {
                if (ActivityUtils.isActivityDestroy(dialog.getOwnerActivity())) {
                    return;
                }
                dialog.dismiss();
                // Only a response with at least one update URL counts as an update; its soft
                // version is also saved to preferences.
                if (call.getData() != null && call.getData().getUpdateUrls() != null && call.getData().getUpdateUrls().size() > 0) {//有升级文件
                    mVersionData = call.getData();
                    YouRenPreferences.saveSoftVer(ConnectErrorActivity.this, mVersionData.getSoftVer());
                    YRLog.e("保存版本号mVersionData.getSoftVer()=", mVersionData.getSoftVer());
                    // A negative comparison between the stored robot version and the server's soft
                    // version shows the update prompt. A stored version with no dot, such as "1",
                    // also gets the prompt when the comparison is not negative. In both cases the
                    // try-another link is hidden.
                    if (PixTool.compareVersion(robotVersion, mVersionData.getSoftVer()) < 0) {//低版本需要升级才能进行下一步
                        tv_update.setVisibility(View.VISIBLE);
                        mTextAnther.setVisibility(View.GONE);
                        mTextTip.setText(BaoLeApplication.getInstance().getMsg(R.string.配网失败需要固件升级标题));
                        mTextErrorMessage.setText(BaoLeApplication.getInstance().getMsg(R.string.配网失败需要固件升级内容));
                    } else if (!robotVersion.contains(".")) {//版本没读取到需要升级才能进行下一步
                        tv_update.setVisibility(View.VISIBLE);
                        mTextAnther.setVisibility(View.GONE);
                        mTextTip.setText(BaoLeApplication.getInstance().getMsg(R.string.配网失败需要固件升级标题));
                        mTextErrorMessage.setText(BaoLeApplication.getInstance().getMsg(R.string.配网失败需要固件升级内容));
                    }
                } else {
                    // With no update file, only the update link is hidden and the try-another link
                    // stays.
                    tv_update.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(YRErrorCode code) {
                // On failure the update link is hidden first; the dialog is dismissed only if the
                // activity is still alive.
                tv_update.setVisibility(View.GONE);
                if (ActivityUtils.isActivityDestroy(dialog.getOwnerActivity())) {
                    return;
                }
                dialog.dismiss();
            }
        });
    }

    public class UpdateBroadCast extends BroadcastReceiver {
        public UpdateBroadCast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a "type" extra equal to "1" closes the screen; other values are ignored.
            if (intent.getStringExtra("type").equals("1")) {
                ConnectErrorActivity.this.finish();
            }
        }
    }
}
