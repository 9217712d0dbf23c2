/*
 * Runs a firmware update for one robot. onCreate reads the robot, its address and the firmware
 * list from the intent, sets the in-update flag in preferences and registers UpdateBroadCast. It
 * then either sends the list through IMSocket or only shows the waiting state. After that, two
 * sources write to the same state text, progress bar and retry button: the IM callback answers the
 * send, and the broadcasts report the robot's progress. onDestroy undoes the registration and
 * clears the flag, so both stay tied to this screen's lifetime.
 */
package com.renvazo.renvazo.module.deviceinfor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ImValus;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.ImCallback;
import com.renvazo.renvazo.module.deviceinfor.bean.VersionData;
import com.renvazo.renvazo.module.imsocket.IMSocket;
import com.renvazo.renvazo.module.imsocket.bean.ImMessage;
import com.renvazo.renvazo.module.imsocket.bean.ImRequestValue;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The forced firmware update screen opened from the home page: type "1" sends the firmware list
 * to the robot (IM transit command "127") at once, type "2" means the robot is already updating.
 * Either way it then shows the robot's progress (UPDATE_VERSION_PERCENT) until the update is done.
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_update_versions;
    private TextView tv_update_state;
    private ProgressBar pb_update;
    private TextView tv_update;

    private String deviceId;
    private String authCode;
    private String deviceIp;
    /**
     * Filled once in onCreate from the intent extra and sent unchanged on every retry.
     */
    private List<VersionData> versionDataList = new ArrayList<>();
    /**
     * Registered in onCreate and unregistered in onDestroy; unregisterReceiver throws if the
     * receiver was never registered, so the two calls must stay paired.
     */
    private UpdateBroadCast updateBroadCast;

    /**
     * Started from the application context, hence FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launch(Context context, String type, String deviceId, String softName, String robotId,
                              String authCode, String softVer, String deviceIp, List<VersionData> versionDataList) {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("softName", softName);
        intent.putExtra("robotId", robotId);
        intent.putExtra("authCode", authCode);
        intent.putExtra("softVer", softVer);
        intent.putExtra("deviceIp", deviceIp);
        // List itself is not Serializable, so the list is copied into an ArrayList for putExtra;
        // onCreate reads it back with getSerializableExtra.
        intent.putExtra("versionDataList", new ArrayList<VersionData>(versionDataList));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_update_version;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_update_versions = findViewById(R.id.tv_update_versions);
        tv_update_state = findViewById(R.id.tv_update_state);
        pb_update = findViewById(R.id.pb_update);
        tv_update = findViewById(R.id.tv_update);
        tv_update.setOnClickListener(this);

        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        deviceId = intent.getStringExtra("deviceId");
        authCode = intent.getStringExtra("authCode");
        deviceIp = intent.getStringExtra("deviceIp");
        // If the extra is absent, versionDataList stays empty and an empty list is what gets sent.
        Serializable list = intent.getSerializableExtra("versionDataList");
        if (list != null) {
            versionDataList.addAll((List<VersionData>) list);
        }
        tv_update_versions.setText(intent.getStringExtra("softName") + "  " + intent.getStringExtra("softVer"));

        // The application sends update results here while this screen is open.
        YouRenPreferences.saveIsInUpdate(this, true);
        // Registered before the first send, so progress that arrives soon after the command goes
        // out still reaches this screen.
        updateBroadCast = new UpdateBroadCast();
        registerReceiver(updateBroadCast, new IntentFilter(BoLoUtils.UPDATE_VERSION_PERCENT));

        // Type "2" sends nothing and only shows the waiting state; every other type, including
        // null, sends at once.
        if ("2".equals(type)) {
            tv_update_state.setText(getString(R.string.dev_update_sent));
            pb_update.setVisibility(View.VISIBLE);
        } else {
            setRobotUpdate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_update:
                setRobotUpdate();
                break;
        }
    }

    /**
     * Sends the firmware list; on failure the button offers to send it again.
     */
    private void setRobotUpdate() {
        // Disabled so repeated taps cannot queue duplicate sends. Only onError or a type "4"
        // broadcast enables it again.
        tv_update.setEnabled(false);
        ImRequestValue<List<VersionData>> requestValue = new ImRequestValue<List<VersionData>>();
        requestValue.setTransitCmd("127");
        requestValue.setUpdate(versionDataList);
        ImMessage.ControlBean control = new ImMessage.ControlBean();
        control.setAuthCode(authCode);
        control.setTargetId(deviceId);
        control.setDeviceIp(deviceIp);
        // The callback can fire after the screen has started closing, so both branches check
        // isFinishing before they touch any views.
        IMSocket.addSendQueue(requestValue, control, new ImCallback<ImMessage<ImValus>>() {
            @Override
            public void onSuccess(ImMessage<ImValus> message) {
                if (isFinishing()) {
                    return;
                }
                tv_update_state.setText(getString(R.string.dev_update_sent));
                pb_update.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(YRErrorCode error) {
                if (isFinishing()) {
                    return;
                }
                tv_update.setEnabled(true);
                tv_update_state.setText(getString(R.string.操作失败));
                NotificationsUtil.newShow(UpdateActivity.this, getString(R.string.操作失败));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared after unregistering, so once this screen is gone the in-update state
        // no longer points to it.
        unregisterReceiver(updateBroadCast);
        YouRenPreferences.saveIsInUpdate(this, false);
    }

    /**
     * The robot's update progress: type "1" downloading (percent), "2" waiting, "3" a module
     * updated (workState 31), "4" a module failed (workState 32), which offers the update again.
     * Types for other robots are ignored.
     */
    public class UpdateBroadCast extends BroadcastReceiver {
        /**
         * An inner class, so it reads this activity's deviceId and views directly; it is only
         * registered while the activity lives.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts for this screen's robot are handled; a null deviceId ignores them
            // all.
            if (deviceId == null || !deviceId.equals(intent.getStringExtra("deviceId"))) {
                return;
            }
            String type = intent.getStringExtra("type");
            if ("1".equals(type)) {
                String percent = intent.getStringExtra("percent");
                pb_update.setVisibility(View.VISIBLE);
                // A percent of "42" sets the bar to 42. A non-numeric value leaves the bar as it
                // was, but the text still shows the raw string.
                if (!TextUtils.isEmpty(percent)) {
                    try {
                        pb_update.setProgress(Integer.parseInt(percent));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // A null percent shows "0", and an empty one shows an empty string.
                tv_update_state.setText(getString(R.string.dev_update_downloading, percent == null ? "0" : percent));
            } else if ("2".equals(type)) {
                tv_update_state.setText(getString(R.string.dev_update_sent));
            } else if ("3".equals(type)) {
                pb_update.setVisibility(View.VISIBLE);
                // Set to 100 because a completed module leaves no percent to read.
                pb_update.setProgress(100);
                tv_update_state.setText(getString(R.string.dev_update_done));
            } else if ("4".equals(type)) {
                tv_update_state.setText(getString(R.string.更新失败));
                // Enabled again so the user can resend the whole list.
                tv_update.setEnabled(true);
            }
        }
    }
}
