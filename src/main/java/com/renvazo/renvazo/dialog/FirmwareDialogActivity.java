/*
 * Shows a small prompt about a robot, and its text and buttons depend on the type extra; it then
 * acts on the user's choice. launch packs the device details into an Intent, and onCreate builds
 * the view through initMyView, which reads the extras into fields that onClick uses later. For a
 * failed module update, onClick calls getVersionInfo, which fetches the robot's version list, puts
 * the entry named by modelName into updateList and hands it to setRobotUpdate to send through
 * IMSocket. A shared preference flag for the update dialog is cleared when the prompt is confirmed
 * or cancelled, and again in onDestroy. The loading dialog shows during the fetch and is dismissed
 * on every outcome.
 */
package com.renvazo.renvazo.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.common.bean.ImValus;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.ImCallback;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.api.DeviceInforApi;
import com.renvazo.renvazo.module.deviceinfor.bean.VersionData;
import com.renvazo.renvazo.module.imsocket.IMSocket;
import com.renvazo.renvazo.module.imsocket.bean.ImMessage;
import com.renvazo.renvazo.module.imsocket.bean.ImRequestValue;
import com.renvazo.renvazo.module.login.activity.GetRobotErrorsListActivity;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.utils.ActivityUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;

import java.util.ArrayList;
import java.util.List;

public class FirmwareDialogActivity extends Activity implements View.OnClickListener{
    /**
     * Chooses the layout in initMyView and the action in onClick, compared as the strings "1" to
     * "9".
     */
    private String type;
    TextView tv_title, tv_content, tv_cancel, tv_ok;
    private String robotId;
    private String modelName;
    private String deviceIp;
    private String devicePort;
    private LoadDialog dialog;
    /**
     * Device name taken from the content extra and put into the fault message for types 1 and 2.
     */
    String msg = "";
    String deviceId = "";
    /**
     * Read from the intent only by type 1 on OK; every other path, setRobotUpdate included, uses
     * whatever the field holds at that moment, which starts empty.
     */
    String authCode = "";
    View orderView;
    /**
     * versionDataList holds the last fetched list; updateList holds at most one entry to send and
     * is rebuilt on each match.
     */
    List<VersionData> versionDataList = new ArrayList<>();
    List<VersionData> updateList = new ArrayList<VersionData>();
    /**
     * Only these seven extras are put here. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context,
     * such as the application, start the activity. Extras read later but not set here (content,
     * authCode, shopUrl, materialId, errorCode) come back null when the activity is started this
     * way.
     */
    public static void launch(Context context, String type, String deviceId, String deviceIp, String devicePort, String deviceName, String ModeName,String robotId) {
        Intent intent = new Intent(context, FirmwareDialogActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceIp", deviceIp);
        intent.putExtra("devicePort", devicePort);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("modelName", ModeName);
        intent.putExtra("robotId", robotId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog);
        initMyView();

    }

    // Types: 1/2 fault, 3/4 module update result, 5 charging required, 6/7/8 material warning, 9 WiFi before MCU
    private void initMyView() {
        dialog = new LoadDialog(this);

        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        orderView = findViewById(R.id.orderView);
        Intent intent = getIntent();
        tv_ok = findViewById(R.id.tv_ok);
        // The type extra is required, since every branch below and in onClick calls equals on it.
        type=intent.getStringExtra("type");
        if (type.equals("1") || type.equals("2")||type.equals("3")||type.equals("4")) {
            // Address fields load only for types 1 to 4; types 6 to 8 load deviceId alone below,
            // and types 5 and 9 leave all three at their defaults.
            deviceIp =getIntent().getStringExtra("deviceIp");
            devicePort =getIntent().getStringExtra("devicePort");
            deviceId = intent.getStringExtra("deviceId");
        }
        if (type.equals("1") || type.equals("2")) {
            tv_title.setVisibility(View.GONE);
            msg = intent.getStringExtra("content");
            tv_title.setText(BaoLeApplication.getInstance().getMsg(R.string.故障));

            tv_title.setVisibility(View.VISIBLE);
            String faultMsg = BaoLeApplication.getInstance().getMsg(R.string.XXX扫地机器人发生故障是否前往查看故障详情).replace("XXX", msg);
            tv_content.setText(faultMsg);
            tv_cancel.setText(BaoLeApplication.getInstance().getResources().getString(R.string.否));
            tv_ok.setText(BaoLeApplication.getInstance().getResources().getString(R.string.是));
        }

        if (type.equals("3")||type.equals("4")) {
            robotId = intent.getStringExtra("robotId");
            modelName = intent.getStringExtra("modelName");
            String deviceName = intent.getStringExtra("deviceName");

            tv_title.setText(deviceName + " " + BaoLeApplication.getInstance().getMsg(R.string.机器人));
            tv_title.setVisibility(View.VISIBLE);

            if (type.equals("3")) {
                // "XXXX" is replaced before "XXX" because "XXX" is a prefix of "XXXX": with
                // modelName "MCU" and deviceName "R1", replacing "XXX" first would turn "XXXX"
                // into "R1X" and leave the model out.
                String successMsg = BaoLeApplication.getInstance().getMsg(R.string.XXX扫地机器人XXXX模块更新成功).replace("XXXX", modelName).replace("XXX", deviceName);
                tv_cancel.setText(BaoLeApplication.getInstance().getResources().getString(R.string.否));
                // Cancel and orderView are hidden so that only the confirm button remains.
                tv_cancel.setVisibility(View.GONE);
                orderView.setVisibility(View.GONE);
                tv_ok.setText(BaoLeApplication.getInstance().getResources().getString(R.string.确认));
                tv_content.setText(successMsg);
            } else if (type.equals("4")) {
                String successMsg = BaoLeApplication.getInstance().getMsg(R.string.XXX扫地机器人XXXX模块更新失败是否重新更新).replace("XXXX", modelName).replace("XXX", deviceName);
                tv_cancel.setText(BaoLeApplication.getInstance().getResources().getString(R.string.取消));
                tv_ok.setText(BaoLeApplication.getInstance().getResources().getString(R.string.重试));
                tv_content.setText(successMsg);
            }
        }
        else if(type.equals("5")){
             String msg= BaoLeApplication.getInstance().getMsg(R.string.机器人在充电状态下才能进行固件升级);
            tv_content.setText(msg);
            tv_cancel.setText(BaoLeApplication.getInstance().getResources().getString(R.string.否));
            tv_cancel.setVisibility(View.GONE);
            orderView.setVisibility(View.GONE);
            tv_ok.setText(BaoLeApplication.getInstance().getResources().getString(R.string.确认));
       }else if(type.equals("6")||type.equals("7")||type.equals("8")){
            // For material warnings the content extra is shown as is, cancel resets the material
            // timer and OK opens the shop link (see onClick).
            deviceId = intent.getStringExtra("deviceId");
            tv_title.setText(BaoLeApplication.getInstance().getMsg(R.string.Warning));
            tv_title.setVisibility(View.VISIBLE);
            tv_cancel.setText(BaoLeApplication.getInstance().getMsg(R.string.Done));
            tv_ok.setText(BaoLeApplication.getInstance().getMsg(R.string.Buy));
            tv_content.setText(getIntent().getStringExtra("content"));
        }else if(type.equals("9")){
            String msg =BaoLeApplication.getInstance().getMsg(R.string.升级MCU模块需要先升级WiFi模块);
            tv_cancel.setVisibility(View.GONE);
            orderView.setVisibility(View.GONE);
            tv_ok.setText( BaoLeApplication.getInstance().getResources().getString(R.string.确认));
            tv_content.setText(msg );
        }

        // Both buttons get the listener for every type, hidden cancel buttons included, and
        // onClick branches on type again.
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // The fault types open the error list only when an authCode is available;
                // otherwise they show a network-timeout notice. In both cases the prompt closes.
                if (type.equals("1") || type.equals("2")) {
                    if (type.equals("1")) {
                        String errorCodeId = getIntent().getStringExtra("errorCodeId");
                        String errorCode = getIntent().getStringExtra("errorCode");
                        authCode = getIntent().getStringExtra("authCode");
                        if(authCode == null || authCode.equals(""))
                        {
                            NotificationsUtil.newShow(FirmwareDialogActivity.this,  BaoLeApplication.getInstance().getResources().getString(R.string.网络连接超时请检查网络));
                        }
                        else
                        {
                            GetRobotErrorsListActivity.launch(FirmwareDialogActivity.this, deviceId, authCode, deviceIp, devicePort);
                        }

                    } else {
                        // Type 2 does not reload authCode from the intent; it checks the field as
                        // it stands.
                        if(authCode == null || authCode.equals(""))
                        {
                            NotificationsUtil.newShow(FirmwareDialogActivity.this,  BaoLeApplication.getInstance().getResources().getString(R.string.网络连接超时请检查网络));
                        }
                        else
                        {

                            GetRobotErrorsListActivity.launch(FirmwareDialogActivity.this, deviceId, authCode, deviceIp, devicePort);
                        }
                    }

                    finish();


                } else if (type.equals("3")) {
                    // Clears the update-dialog preference flag before closing.
                    YouRenPreferences.saveIsInUdadateDialog(FirmwareDialogActivity.this, false);
                    finish();

                } else if (type.equals("4")) {
                    // Type 4 stays open here: getVersionInfo closes the activity only after the
                    // update request is sent, so a failure leaves Retry available.
                    getVersionInfo();
                }
                else if(type.equals("5")){
                    finish();
                }else if(type.equals("6")||type.equals("7")||type.equals("8")){
                    Intent intent = new Intent();
                    // Opens the shopUrl extra in whatever app handles ACTION_VIEW for it, then
                    // closes.
                    Uri content_url = Uri.parse(getIntent().getStringExtra("shopUrl"));
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(content_url);
                    startActivity(intent);
                    finish();
                }else if(type.equals("9")){
                    finish();
                }

                break;
                case R.id.tv_cancel:
                    // For material warnings, cancel resets the usage time and closes only if that
                    // call succeeds; on error the prompt stays so the user can try again.
                    if(type.equals("6")||type.equals("7")||type.equals("8")){
                        String materialId=getIntent().getStringExtra("materialId");
                        reseatTime(materialId);
                    }else{
                        YouRenPreferences.saveIsInUdadateDialog(FirmwareDialogActivity.this, false);

                        finish();
                    }


                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the application context because this activity is going away; the flag is cleared
        // whichever button, if any, closed the prompt.
        YouRenPreferences.saveIsInUdadateDialog(BaoLeApplication.getInstance(), false);
        // Cancelling the loading dialog here keeps it from outliving the activity's window.
        // Setting it to null lets dismissDialog and getVersionInfo skip it if a callback arrives
        // late.
        if (this.dialog != null) {
            this.dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the prompt directly and returns true so the default handling does not run;
        // it neither resets the material timer nor sends anything.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * OK is made unclickable while the request runs so that repeated taps cannot start parallel
     * fetches; each exit path below makes it clickable again or closes the activity.
     */
    public void getVersionInfo() {
        tv_ok.setClickable(false);
        // The loading dialog is shown only while the activity is alive, because showing a dialog
        // on a destroyed activity fails.
        if (dialog != null && !ActivityUtils.isActivityDestroy(this)) {
            dialog.show();
        }
        DeviceInforApi.getRobotUpdateInfoList(deviceId,robotId, new YRResultCallback<List<VersionData>>() {
            @Override
            public void onSuccess(ResultCall<List<VersionData>> call) {
                // A result of "0" counts as success. Any other result, an empty list or a missing
                // match only restores the button, with no message.
                if (call.getResult() != null && call.getResult().equals("0")) {
                    if (call.getData() != null && !call.getData().isEmpty()) {
                        versionDataList.clear();
                        versionDataList.addAll(call.getData());
                        // Each entry whose softName equals modelName rebuilds updateList with one
                        // entry and sends a request. If nothing matches, no request is sent, and
                        // the button and the loading dialog are reset as on the other failures.
                        updateList.clear();
                        for (VersionData date : versionDataList) {
                            if (date.getSoftName().equals(modelName)) {
                                updateList.clear();
                                VersionData versionData = new VersionData();
                                // A fresh entry carries only the matched entry's URLs, version and
                                // name, with isForce set to "0".
                                versionData.setIsForce("0");
                                versionData.setUpdateUrls(date.getUpdateUrls());
                                versionData.setSoftVer(date.getSoftVer());
                                versionData.setSoftName(date.getSoftName());
                                updateList.add(versionData);
                                setRobotUpdate();
                            }
                        }
                        if (updateList.isEmpty()) {
                            tv_ok.setClickable(true);
                            dismissDialog();
                        }
                    } else {
                        tv_ok.setClickable(true);
                        dismissDialog();
                    }
                } else {
                    tv_ok.setClickable(true);
                    dismissDialog();
                }
            }

            @Override
            public void onError(YRErrorCode errorCode) {
                // On a request error the button is restored, and the error message is shown when
                // there is one.
                tv_ok.setClickable(true);
                dismissDialog();
                if (errorCode.getErrorMsg() != null) {
                    NotificationsUtil.newShow(FirmwareDialogActivity.this, errorCode.getErrorMsg());
                }

            }
        });
    }

    /**
     * Sends updateList as it stands at call time with transit command "127", addressed to deviceId
     * with the current authCode field. Success shows a notice and closes; failure shows a notice
     * and keeps the prompt open for another retry.
     */
    public void setRobotUpdate() {
        ImRequestValue<List<VersionData>> imRequestValue = new ImRequestValue<List<VersionData>>();
        imRequestValue.setTransitCmd("127");
        imRequestValue.setUpdate(updateList);
        ImMessage.ControlBean control = new ImMessage.ControlBean();
        control.setAuthCode(authCode);
        control.setTargetId(deviceId);

        IMSocket.addSendQueue(imRequestValue, control, new ImCallback<ImMessage<ImValus>>() {
            @Override
            public void onSuccess(ImMessage<ImValus> message) {
                dismissDialog();
                tv_ok.setClickable(true);
                NotificationsUtil.newShow(FirmwareDialogActivity.this,  BaoLeApplication.getInstance().getResources().getString(R.string.更新请求发送成功));
                finish();
            }

            @Override
            public void onError(YRErrorCode errorCode) {
                dismissDialog();
                tv_ok.setClickable(true);
                NotificationsUtil.newShow(FirmwareDialogActivity.this,  BaoLeApplication.getInstance().getResources().getString(R.string.更新请求发送失败));

            }
        });

    }


    /**
     * Called from every result path; does nothing once onDestroy has set the dialog to null.
     */
    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Resets the used time of materialId for deviceId, passing "1" as the second argument. Success
     * shows a notice and closes; failure shows the error message and leaves the prompt open.
     */
    public void reseatTime(String materialId) {
        LoginApi.resetMaterialUsedTime(deviceId, "1", materialId, new YRResultCallback() {
            @Override
            public void onSuccess(ResultCall call) {

                NotificationsUtil.newShow(FirmwareDialogActivity.this, BaoLeApplication.getInstance().getMsg(R.string.操作成功));
                finish();
            }

            @Override
            public void onError(YRErrorCode errorCode) {
                NotificationsUtil.newShow(FirmwareDialogActivity.this, errorCode.getErrorMsg());
            }
        });
    }



}
