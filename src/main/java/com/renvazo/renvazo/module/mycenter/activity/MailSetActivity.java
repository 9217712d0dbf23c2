/*
 * Confirms the user's current email before it can be changed. The address comes in through the
 * launch extra and is shown locked. sendCode requests a code for it, hides the send button and
 * runs a 60-second countdown, and checkCode sends the typed code back with the same type. Only a
 * "0" result from checkCode moves on, passing the address and code to the next screen and closing
 * this one. The countdown, the dialog and the email are shared by these steps, and onDestroy
 * cancels the timer and dismisses the dialog.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.NotificationsUtil;

/**
 * 修改邮箱 step 1: a code (mail type "3") is sent to the current address and checked; then
 * NewMailSetActivity takes the new address with that code. Uses the new-mail layout with the
 * address fixed.
 */
public class MailSetActivity extends BaseActivity {

    BLToolbar tbTool;
    TextView mail, code_tv, sendCode, sendCode_number, login;
    EditText mail_get, code;
    String email;
    Dialog dialog;
    CountDownTimer mc;

    /**
     * The address travels in the "email" extra; a null or empty value makes onCreate skip this
     * screen.
     */
    public static void launch(Context context, String email) {
        Intent intent = new Intent(context, MailSetActivity.class);
        intent.putExtra("email", email);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycenter_setnewmail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tbTool = (BLToolbar) findViewById(R.id.tb_tool);
        mail = (TextView) findViewById(R.id.mail);
        mail_get = (EditText) findViewById(R.id.mail_get);
        code_tv = (TextView) findViewById(R.id.code_tv);
        code = (EditText) findViewById(R.id.code);
        sendCode = (TextView) findViewById(R.id.sendCode);
        sendCode_number = (TextView) findViewById(R.id.sendCode_number);
        login = (TextView) findViewById(R.id.login);
        initToolbar(tbTool);
        tbTool.setCenterTitle(getString(R.string.邮箱));
        mail.setText(getString(R.string.邮箱) + ":");
        code_tv.setText(getString(R.string.验证码) + ":");
        login.setText(getString(R.string.center_next));
        dialog = new LoadDialog(this);

        email = getIntent().getStringExtra("email");
        if (TextUtils.isEmpty(email)) {
            // No address to confirm: go straight to entering the new one.
            NewMailSetActivity.launch(this, "", "");
            finish();
            return;
        }
        // Locking the field keeps the checked address the same as the one the code was sent to.
        mail_get.setText(email);
        mail_get.setEnabled(false);
        code.requestFocus();

        // A 60-second countdown that ticks each second; onTick shows the whole seconds left,
        // padded to two digits. For example, 9500 ms gives "09s" and 45000 ms gives "45s".
        mc = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                sendCode_number.setText("" + (seconds < 10 ? "0" : "") + seconds + "s");
            }

            @Override
            public void onFinish() {
                // When the countdown ends the send button comes back, so a new code can be
                // requested.
                sendCode.setVisibility(View.VISIBLE);
                sendCode_number.setVisibility(View.GONE);
            }
        };
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });
        // Tapping the background hides the soft keyboard.
        findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    private void sendCode() {
        dialog.show();
        // Type "3" is used for both sending and checking the code, so the two calls must keep the
        // same value.
        LoginApi.sendMail(email, "3", new YRResultCallback<ResultCall>() {
            @Override
            public void onSuccess(ResultCall<ResultCall> call) {
                dialog.dismiss();
                if ("0".equals(call.getResult())) {
                    NotificationsUtil.newShow(MailSetActivity.this, getString(R.string.验证码已发送));
                    // The button is swapped for the countdown only on a "0" result; a failure
                    // leaves it visible for another try.
                    sendCode.setVisibility(View.GONE);
                    sendCode_number.setVisibility(View.VISIBLE);
                    // The send button stays hidden until onFinish, so a new request can start only
                    // after the countdown ends.
                    mc.start();
                } else {
                    NotificationsUtil.newShow(MailSetActivity.this, call.getMsg());
                }
            }

            @Override
            public void onError(YRErrorCode code) {
                dialog.dismiss();
                NotificationsUtil.newShow(MailSetActivity.this, code.getErrorMsg());
            }
        });
    }

    private void checkCode() {
        // Declared final so the callback can pass on the exact code that was checked.
        final String codeStr = code.getText().toString().trim();
        if (TextUtils.isEmpty(codeStr)) {
            NotificationsUtil.newShow(this, getString(R.string.请输入验证码));
            return;
        }
        dialog.show();
        LoginApi.checkMail(email, "3", codeStr, new YRResultCallback<ResultCall>() {
            @Override
            public void onSuccess(ResultCall<ResultCall> call) {
                dialog.dismiss();
                if ("0".equals(call.getResult())) {
                    // The next screen gets both the old address and the checked code; this screen
                    // then closes, so Back does not return to it.
                    NewMailSetActivity.launch(MailSetActivity.this, email, codeStr);
                    finish();
                } else {
                    NotificationsUtil.newShow(MailSetActivity.this, call.getMsg());
                }
            }

            @Override
            public void onError(YRErrorCode code) {
                dialog.dismiss();
                NotificationsUtil.newShow(MailSetActivity.this, code.getErrorMsg());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mc is still null when onCreate finished early for a missing address, hence the check;
        // cancelling stops onTick from writing to views after destroy.
        if (mc != null) {
            mc.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
