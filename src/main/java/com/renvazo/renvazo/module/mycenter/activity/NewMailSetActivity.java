/*
 * Lets the user set a new e-mail address on the account. launch passes in the old address and a
 * code already checked for it. The user types the new address, asks for a code to be mailed there,
 * then submits. Sending a code shows the loading dialog, checks the address with RegEx.isEmail and
 * calls LoginApi.sendMail; on result "0" the send button gives way to a 60-second countdown run by
 * MyCount. Any edit to the address cancels that countdown. Submitting validates both fields, then
 * changeMail sends the old code, new address and new code, and on success rewrites the stored user
 * and account, broadcasts the change and closes.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.Account;
import com.renvazo.renvazo.module.login.bean.User;
import com.renvazo.renvazo.tool.RegEx;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;

public class NewMailSetActivity extends BaseActivity {

    @BindView(R.id.tb_tool)
    BLToolbar tbTool;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.mail_get)
    EditText mail_get;
    @BindView(R.id.mail)
    TextView mail;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.code_tv)
    TextView code_tv;
    @BindView(R.id.sendCode)
    TextView sendCode;
    @BindView(R.id.rl)
    RelativeLayout rl;
    @BindView(R.id.sendCode_number)
    TextView sendCode_number;

    /**
     * Old address from the "email" extra. changeMail rewrites the stored login or remembered
     * account name only when it equals this value, so a null value leaves both untouched.
     */
    String mailStr;
    /**
     * Filled from the input fields each time isVery or isCanRegister runs, so a request sends the
     * text those last read, not the live text.
     */
    String newEmail, codeStr;
    String newEmailTwo;
    /**
     * Loading dialog shown around each network call. onDestroy sets it to null, which is why
     * dismissDialog checks for null.
     */
    Dialog dialog;
    String oldCodeStr;//老邮箱的验证码

    /**
     * Both extras are read back in initView under the same "email" and "oldCodeStr" keys, so
     * renaming a key here means renaming it there too.
     */
    public static void launch(Context context, String email, String oldCodeStr) {
        Intent intent = new Intent(context, NewMailSetActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("oldCodeStr", oldCodeStr);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycenter_setnewmail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        initToolbar(tbTool);
        tbTool.setCenterTitle(getResources().getString(R.string.邮箱));
        mail.setText(getResources().getString(R.string.新邮箱) + ":");
        code_tv.setText(getResources().getString(R.string.验证码) + ":");
        dialog = new LoadDialog(NewMailSetActivity.this);
        mailStr = getIntent().getStringExtra("email");
        oldCodeStr = getIntent().getStringExtra("oldCodeStr");

        mail_get.requestFocus();
        // Resend lockout of 60000 ms ticking every 1000 ms. It is created before the watcher below
        // is added, so onTextChanged always has a timer to cancel.
        mc = new MyCount(60000, 1000);

        mail_get.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the address, even a single character, stops the countdown and brings
                // the send button back. A code can then be requested for the edited address at
                // once instead of after the 60 seconds run out.
                sendCode.setVisibility(View.VISIBLE);
                sendCode_number.setVisibility(View.GONE);
                if (mc != null) {
                    mc.cancel();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Result of the last isVery call: true when the new-address field held any text.
     */
    boolean isPhone = false;

    /**
     * Single handler for the submit, send-code and background views, reached through the click
     * listeners that NewMailSetActivity_ViewBinding attaches.
     */
    @OnClick({R.id.login, R.id.sendCode, R.id.rl})
    public void onClick(View view) {
        switch (view.getId()) {
            // isCanRegister both validates and copies the field text into newEmail and codeStr, so
            // it must run before changeMail.
            case R.id.login://登录
                if (isCanRegister()) {
                    changeMail();
                }
                break;
            case R.id.sendCode://发送验证码
                // The dialog is shown before any check. Each branch below, including both
                // callbacks and the two failure messages, therefore calls dismissDialog, or the
                // dialog would stay on screen.
                dialog.show();
                if (isVery()) {
                    if (!RegEx.isEmail(newEmail)) {
                        dismissDialog();
                        NotificationsUtil.newShow(NewMailSetActivity.this, getResources().getString(R.string.邮箱格式不正确请检查是否含有特殊字符));
                    } else {
                        LoginApi.sendMail(newEmail, "3", new YRResultCallback<ResultCall>() {
                            @Override
                            public void onSuccess(ResultCall<ResultCall> call) {
                                dismissDialog();
                                // Only a result of "0" starts the lockout. Any other result shows
                                // the server message and leaves the send button usable for another
                                // try.
                                if (call.getResult().equals("0")) {
                                    NotificationsUtil.newShow(NewMailSetActivity.this, getResources().getString(R.string.验证码已发送));
                                    sendCode.setVisibility(View.GONE);
                                    sendCode_number.setVisibility(View.VISIBLE);
                                    mc.start();
                                } else {
                                    NotificationsUtil.newShow(NewMailSetActivity.this, call.getMsg());
                                }
                            }

                            @Override
                            public void onError(YRErrorCode code) {
                                dismissDialog();
                                NotificationsUtil.newShow(NewMailSetActivity.this, code.getErrorMsg());
                            }
                        });
                    }

                } else {
                    dismissDialog();
                    NotificationsUtil.newShow(NewMailSetActivity.this, getResources().getString(R.string.请输入邮箱));
                }
                break;

            case R.id.rl:
                // Tapping the background hides the soft keyboard, using the tapped view's window
                // token, which is the same window as the inputs.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
        }
    }


    /**
     * Only checks that the field is non-empty and copies the text into newEmail; the caller then
     * checks the format with RegEx.isEmail. Example: "" gives false, while " " gives true because
     * TextUtils.isEmpty does not trim.
     */
    public boolean isVery() {
        newEmail = mail_get.getText().toString();//新邮箱
        if (TextUtils.isEmpty(newEmail)) {
            isPhone = false;
        } else {
            isPhone = true;
        }
        return isPhone;
    }

    /**
     * Replaces the account's address with the new one (old address's code + new address's code),
     * then updates the stored user and account and tells the personal-centre pages (type "6").
     */
    private void changeMail() {
        dialog.show();
        LoginApi.changeMail(oldCodeStr, newEmail, codeStr, new YRResultCallback<ResultCall>() {
            @Override
            public void onSuccess(ResultCall<ResultCall> call) {
                dismissDialog();
                // Comparing from the constant side treats a null result as a failure. The server
                // message is shown and the screen stays open.
                if (!"0".equals(call.getResult())) {
                    NotificationsUtil.newShow(NewMailSetActivity.this, call.getMsg());
                    return;
                }
                // The stored user's e-mail is always replaced. The login and remembered account
                // names below change only if they were the old address, so an account that logs in
                // under another name keeps that name.
                User user = YouRenPreferences.getUserInfo(NewMailSetActivity.this);
                user.setEmail(newEmail);
                YouRenPreferences.storeUserInfo(NewMailSetActivity.this, user);
                Account account = YouRenPreferences.getAccount(NewMailSetActivity.this);
                if (mailStr != null && mailStr.equals(account.getAccount())) {
                    account.setAccount(newEmail);
                }
                if (mailStr != null && mailStr.equals(account.getRemberAccount())) {
                    account.setRemberAccount(newEmail);
                }
                YouRenPreferences.storeAccount(NewMailSetActivity.this, account);
                // Sent only after both records are stored, so a receiver on BoLoUtils.SENT_DEFAULT
                // that reads preferences on type "6" sees the new address.
                Intent intent = new Intent();
                intent.setAction(BoLoUtils.SENT_DEFAULT);
                intent.putExtra("type", "6");
                intent.putExtra("newEmail", newEmail);
                sendBroadcast(intent);
                NotificationsUtil.newShow(NewMailSetActivity.this, getResources().getString(R.string.操作成功));
                finish();
            }

            @Override
            public void onError(YRErrorCode code) {
                dismissDialog();
                NotificationsUtil.newShow(NewMailSetActivity.this, code.getErrorMsg());
            }
        });
    }

    /**
     * Checks run in a fixed order, and only the first failure shows a message: empty address, then
     * empty code, then address format. Example: any address with an empty code fails on the code
     * check before the format is tested. Before checking, it copies both texts into newEmail and
     * codeStr for changeMail.
     */
    public boolean isCanRegister() {
        newEmail = mail_get.getText().toString();//新邮箱
        codeStr = code.getText().toString();//验证码
        if (TextUtils.isEmpty(mail_get.getText())
                || mail_get.getText() == null) {
            NotificationsUtil.newShow(this, getResources().getString(R.string.请输入邮箱));
            return false;
        } else if (TextUtils.isEmpty(code.getText())
                || code.getText() == null) {
            NotificationsUtil.newShow(this, getResources().getString(R.string.请输入验证码));
            return false;
        } else if (!RegEx.isEmail(newEmail)) {
            NotificationsUtil.newShow(this, getResources().getString(R.string.邮箱格式不正确请检查是否含有特殊字符));
            return false;
        }
        return true;
    }


    /**
     * Drives the resend label. Each tick writes the whole seconds left, and finishing puts the
     * send button back.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时结束
            sendCode.setVisibility(View.VISIBLE);
            sendCode_number.setVisibility(View.GONE);
            mc.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, and values under 10 get a leading
            // zero. Example: 9500 ms left gives 9, shown as "09s"; 12400 ms gives "12s".
            long seconds = millisUntilFinished / 1000;
            sendCode_number.setText("" + (seconds < 10 ? "0" : "") + seconds + "s");
        }
    }

    /**
     * Shared countdown, started by a successful send and cancelled by text edits and by onDestroy.
     */
    MyCount mc;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further onTick and onFinish calls, which would otherwise keep writing to this
        // screen's views after it is destroyed.
        if (mc != null) {
            mc.cancel();
        }
        // After this, dismissDialog calls from network callbacks that finish late do nothing.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Null-safe dismiss used by every callback, since onDestroy may already have cleared dialog.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


}
