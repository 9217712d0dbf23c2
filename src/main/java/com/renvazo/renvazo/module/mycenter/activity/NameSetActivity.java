/*
 * Edits the user's nickname. The current name arrives as an extra and fills the field, and
 * saveName sends the trimmed new name to the server behind the loading dialog. Only a "0" result
 * updates the locally stored user, sends the broadcast and closes the screen; any other result or
 * an error keeps the screen open and shows a message. The local copy changes only after the server
 * accepts, so a failed request leaves both unchanged.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.User;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;

/**
 * 修改昵称. Saves the nickname to the cloud, stores it in the user info and tells the personal-centre
 * pages with a SENT_DEFAULT broadcast of type "5" carrying "name".
 */
public class NameSetActivity extends BaseActivity {

    BLToolbar tbTool;
    EditText name_get;
    TextView keep;
    Dialog dialog;

    public static void launch(Context context, String name) {
        Intent intent = new Intent(context, NameSetActivity.class);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycenter_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tbTool = (BLToolbar) findViewById(R.id.tb_tool);
        name_get = (EditText) findViewById(R.id.name_get);
        keep = (TextView) findViewById(R.id.keep);
        initToolbar(tbTool);
        tbTool.setCenterTitle(getString(R.string.center_nickname));
        dialog = new LoadDialog(this);
        String name = getIntent().getStringExtra("name");
        // The extra may be absent, in which case the field starts empty.
        if (name != null) {
            name_get.setText(name);
            // Places the cursor after the last character so typing appends; for example, "Tom"
            // puts it at 3.
            name_get.setSelection(name.length());
        }
        keep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });
    }

    private void saveName() {
        // Declared final so the callback stores and broadcasts the same trimmed text that was
        // sent.
        final String name = name_get.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            NotificationsUtil.newShow(this, getString(R.string.center_input_nickname));
            return;
        }
        dialog.show();
        LoginApi.setNickName(name, new YRResultCallback<ResultCall>() {
            @Override
            public void onSuccess(ResultCall<ResultCall> call) {
                dialog.dismiss();
                if (!"0".equals(call.getResult())) {
                    NotificationsUtil.newShow(NameSetActivity.this, call.getMsg());
                    return;
                }
                // Reads the stored user, changes only the nickname and writes it back, so the
                // other stored fields keep their values.
                User user = YouRenPreferences.getUserInfo(NameSetActivity.this);
                user.setNickName(name);
                YouRenPreferences.storeUserInfo(NameSetActivity.this, user);

                // The broadcast is sent after storing, so a receiver that rereads the stored user
                // already sees the new name.
                Intent intent = new Intent();
                intent.setAction(BoLoUtils.SENT_DEFAULT);
                intent.putExtra("type", "5");
                intent.putExtra("name", name);
                sendBroadcast(intent);
                NotificationsUtil.newShow(NameSetActivity.this, getString(R.string.操作成功));
                // Closing only on success leaves the typed name in place after a failure.
                finish();
            }

            @Override
            public void onError(YRErrorCode code) {
                dialog.dismiss();
                NotificationsUtil.newShow(NameSetActivity.this, code.getErrorMsg());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
