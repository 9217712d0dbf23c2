/*
 * Shows a robot's fault records in a list. onCreate reads the robot from the intent, and getData
 * asks the cloud for one page while a loading dialog is up. On success getData fills errorList,
 * which ErrorAdapter draws row by row. The isDestroy flag ties the asynchronous reply to the
 * page's lifetime, and the refresh broadcast goes out only after a successful load.
 */
package com.renvazo.renvazo.module.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.api.DeviceInforApi;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotError;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 机器人故障记录: the robot's fault list from the cloud, newest first as the server sends it. Once
 * the list is read the cloud counts the faults as seen, so UPDATA_DEVICE_NAME type "4" tells the
 * options page to refresh its unread-fault dot.
 */
public class GetRobotErrorsListActivity extends BaseActivity {

    /**
     * Only page "1" is ever requested, so at most this many faults are shown and older ones are
     * not loaded; it is a String because the API takes its paging arguments as text.
     */
    private static final String PAGE_SIZE = "50";

    BLToolbar tbTool;
    ListView lvErrors;
    TextView tvEmpty;
    Dialog dialog;
    /**
     * Filled from the launching intent in onCreate, under the same keys that launch writes.
     */
    String deviceId, authCode, deviceIp, devicePort;
    /**
     * Kept as one list that is cleared and refilled in place, because the adapter reads it
     * directly through getCount and getItem.
     */
    private List<RobotError> errorList = new ArrayList<>();
    private ErrorAdapter adapter;
    /**
     * Set in onDestroy; the request callbacks check it first so that a reply arriving after the
     * page closed touches no views or dialog.
     */
    private boolean isDestroy = false;

    /**
     * Started from the application context too (a tapped fault notification), hence NEW_TASK.
     */
    public static void launch(Context context, String deviceId, String authCode, String deviceIp, String devicePort) {
        Intent intent = new Intent(context, GetRobotErrorsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("authCode", authCode);
        intent.putExtra("deviceIp", deviceIp);
        intent.putExtra("devicePort", devicePort);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_robot_errors_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("deviceId");
        authCode = getIntent().getStringExtra("authCode");
        deviceIp = getIntent().getStringExtra("deviceIp");
        devicePort = getIntent().getStringExtra("devicePort");

        tbTool = findViewById(R.id.tb_tool);
        lvErrors = findViewById(R.id.lv_errors);
        tvEmpty = findViewById(R.id.tv_empty);
        initToolbar(tbTool);
        tbTool.setTitle(getString(R.string.login_fault_records));
        adapter = new ErrorAdapter();
        lvErrors.setAdapter(adapter);
        dialog = new LoadDialog(this);
        // The list loads once per creation; nothing here reloads it later.
        getData();
    }

    private void getData() {
        // Shown before the request and dismissed in both callbacks, so every outcome closes it.
        dialog.show();
        DeviceInforApi.getRobotErrorList(deviceId, "1", PAGE_SIZE, new YRResultCallback<List<RobotError>>() {
            @Override
            public void onSuccess(ResultCall<List<RobotError>> result) {
                if (isDestroy) return;
                dialog.dismiss();
                // A non-"0" result is a refusal from the server: its message is shown, the list
                // keeps its old rows and no broadcast is sent.
                if (!"0".equals(result.getResult())) {
                    NotificationsUtil.newShow(GetRobotErrorsListActivity.this, result.getMsg());
                    return;
                }
                // Clearing first keeps a second load from appending duplicates; null data counts
                // as an empty list.
                errorList.clear();
                if (result.getData() != null) {
                    errorList.addAll(result.getData());
                }
                adapter.notifyDataSetChanged();
                // The empty-view text shows only when the loaded list has no rows.
                tvEmpty.setVisibility(errorList.isEmpty() ? View.VISIBLE : View.GONE);

                // The faults are read now: the options page reloads the robot to clear its dot.
                Intent intent = new Intent();
                intent.putExtra("type", "4");
                intent.putExtra("deviceId", deviceId);
                intent.setAction(BoLoUtils.UPDATA_DEVICE_NAME);
                sendBroadcast(intent);
            }

            @Override
            public void onError(YRErrorCode error) {
                if (isDestroy) return;
                dialog.dismiss();
                NotificationsUtil.newShow(GetRobotErrorsListActivity.this, error.getErrorMsg());
            }
        });
    }

    /**
     * createTime is in ms; anything else is shown as it came.
     */
    private static String formatTime(String createTime) {
        // Digits-only text is taken as epoch milliseconds; null gives "" and other text, for
        // example "abc", is returned unchanged.
        if (TextUtils.isEmpty(createTime) || !TextUtils.isDigitsOnly(createTime)) {
            return createTime == null ? "" : createTime;
        }
        // A new formatter is made on each call, using the device's default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(createTime)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * One row a fault: its text, its code and when it happened.
     */
    private class ErrorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return errorList.size();
        }

        @Override
        public RobotError getItem(int position) {
            return errorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its texts are reset; inflating with attachToRoot
            // false lets the list add the view itself.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_robot_error, parent, false);
            }
            RobotError error = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_error_msg)).setText(error.getErrorMsg());
            ((TextView) convertView.findViewById(R.id.tv_error_code)).setText(getString(R.string.login_fault_code, error.getErrorCode()));
            ((TextView) convertView.findViewById(R.id.tv_error_time)).setText(formatTime(error.getCreateTime()));
            return convertView;
        }
    }
}
