/*
 * Renames one robot on the cloud. onCreate fills the field with the current name; saveName trims
 * and checks the input, shows the loading dialog and calls RobotSetApi.updateDeviceName. Every
 * callback first dismisses the dialog. Then it either broadcasts the new name and closes, shows
 * the server's message, or shows the error text.
 */
package com.renvazo.renvazo.module.deviceinfor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.utils.RobotSetApi;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;

/**
 * Renames a robot. After the cloud accepts the name, the robot settings page is told through
 * UPDATA_DEVICE_NAME (type "1", deviceName) and this screen closes.
 */
public class UpdateDeviceNameActivity extends BaseActivity {

    private EditText et_device_name;
    private String deviceId;
    private LoadDialog dialog;

    public static void launch(Context context, String deviceId, String deviceName) {
        Intent intent = new Intent(context, UpdateDeviceNameActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceName", deviceName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_device_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BLToolbar tbTool = findViewById(R.id.tb_tool);
        initToolbar(tbTool);
        tbTool.setCenterTitle(getString(R.string.dev_device_name));
        deviceId = getIntent().getStringExtra("deviceId");
        et_device_name = findViewById(R.id.et_device_name);
        String deviceName = getIntent().getStringExtra("deviceName");
        if (deviceName != null) {
            et_device_name.setText(deviceName);
            // Puts the cursor after the prefilled name.
            et_device_name.setSelection(et_device_name.getText().length());
        }
        dialog = new LoadDialog(this);
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });
    }

    private void saveName() {
        // Trimmed first, so a name of only spaces fails the empty check and nothing is sent.
        final String name = et_device_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            NotificationsUtil.newShow(this, getString(R.string.dev_device_name_hint));
            return;
        }
        dialog.show();
        RobotSetApi.updateDeviceName(deviceId, name, new YRResultCallback<ResultCall>() {
            @Override
            public void onSuccess(ResultCall<ResultCall> call) {
                dismissDialog();
                // Only result "0" closes the screen. Any other code shows the server's msg if
                // there is one, otherwise shows nothing, and the screen stays open for another
                // try.
                if ("0".equals(call.getResult())) {
                    Intent intent = new Intent();
                    intent.setAction(BoLoUtils.UPDATA_DEVICE_NAME);
                    intent.putExtra("type", "1");
                    // The broadcast carries the trimmed name that was sent, not the raw field
                    // text.
                    intent.putExtra("deviceName", name);
                    sendBroadcast(intent);
                    NotificationsUtil.newShow(UpdateDeviceNameActivity.this, getString(R.string.操作成功));
                    finish();
                } else if (call.getMsg() != null) {
                    NotificationsUtil.newShow(UpdateDeviceNameActivity.this, call.getMsg());
                }
            }

            @Override
            public void onError(YRErrorCode error) {
                dismissDialog();
                NotificationsUtil.newShow(UpdateDeviceNameActivity.this, error.getErrorMsg());
            }
        });
    }

    private void dismissDialog() {
        // The reply may arrive after onDestroy has set dialog to null, or after the dialog is
        // already closed; both cases skip the dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            // Cancelled so no dialog window outlives the activity. Setting it to null makes later
            // dismissDialog calls do nothing.
            dialog.cancel();
            dialog = null;
        }
    }
}
