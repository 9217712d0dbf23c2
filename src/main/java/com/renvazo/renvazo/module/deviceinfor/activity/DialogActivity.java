package com.renvazo.renvazo.module.deviceinfor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfo;
import com.renvazo.renvazo.module.login.activity.GetRobotErrorsListActivity;

/**
 * Dialog-styled activity for the robot notes the application receives while in the foreground:
 * type "1" a fault with its code and "2" a fault without one (both offer the fault list), type "6"
 * a note with a shop link (offers to open it). Started from the application context.
 */
public class DialogActivity extends Activity implements View.OnClickListener {

    private String type;
    private TextView tv_title, tv_content, tv_cancel, tv_ok;

    /**
     * Type "6": a note from the cloud with a link (shopUrl) and its picture id (materialId).
     */
    public static void launch(Context context, String type, String deviceId, String shopUrl, String materialId,
                              String pushMsg, String pushType) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("shopUrl", shopUrl);
        intent.putExtra("materialId", materialId);
        intent.putExtra("content", pushMsg);
        intent.putExtra("pushType", pushType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Type "1": a fault with its code. content is the robot's model name.
     */
    public static void launch(Context context, String type, String content, String deviceId, String errorCode,
                              String errorCodeId, String authCode, String deviceIp, String devicePort) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorCodeId", errorCodeId);
        intent.putExtra("authCode", authCode);
        intent.putExtra("deviceIp", deviceIp);
        intent.putExtra("devicePort", devicePort);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Type "2": a fault without a code. content is the robot's model name.
     */
    public static void launch(Context context, String type, String content, String deviceId, String deviceIp,
                              String devicePort) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceIp", deviceIp);
        intent.putExtra("devicePort", devicePort);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_ok = findViewById(R.id.tv_ok);
        type = getIntent().getStringExtra("type");
        String content = getIntent().getStringExtra("content");
        if ("6".equals(type)) {
            tv_title.setText(getString(R.string.dev_notice));
            tv_content.setText(content);
            tv_cancel.setText(getString(R.string.dev_close));
            tv_ok.setText(getString(R.string.dev_view));
        } else {
            tv_title.setText(getString(R.string.故障));
            tv_content.setText(getString(R.string.XXX扫地机器人发生故障是否前往查看故障详情)
                    .replace("XXX", content == null ? "" : content));
            tv_cancel.setText(getString(R.string.否));
            tv_ok.setText(getString(R.string.是));
        }
        tv_title.setVisibility(View.VISIBLE);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            Intent intent = getIntent();
            if ("6".equals(type)) {
                String shopUrl = intent.getStringExtra("shopUrl");
                if (!TextUtils.isEmpty(shopUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shopUrl)));
                }
            } else {
                String deviceId = intent.getStringExtra("deviceId");
                String authCode = intent.getStringExtra("authCode");
                if (authCode == null) {
                    // A fault without a code carries no authCode; the stored robot has it when
                    // it is the same one.
                    RobotInfo robotInfo = YouRenPreferences.getRobotInfo(this);
                    authCode = deviceId != null && deviceId.equals(robotInfo.getDeviceId()) ? robotInfo.getAuthCode() : "";
                }
                GetRobotErrorsListActivity.launch(this, deviceId, authCode,
                        intent.getStringExtra("deviceIp"), intent.getStringExtra("devicePort"));
            }
        }
        finish();
    }
}
