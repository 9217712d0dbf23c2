/*
 * Collects an email address, asks LoginApi to mail a verification code to it, and checks the
 * entered code before handing both on to PasswordSaveActivity for the new password. A MyCount
 * timer turns the send label into a 60-second countdown. Because onClick only sends while the
 * label reads R.string.获取, the countdown also works as the resend lock, and editing the email
 * field cancels it and restores the label. A shared TextWatcher keeps the login button clickable
 * only while both fields are non-empty. The activity stays under PasswordSaveActivity and closes
 * when UpDateBroadCast receives the BoLoUtils.FINISH broadcast that activity sends after a
 * successful reset.
 */
package com.renvazo.renvazo.module.login.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.tool.RegEx;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;

/**
 * 找回密码
 */
public class PasswordActivity extends BaseActivity {

    @BindView(R.id.tb_tool)
    BLToolbar tbTool;
    @BindView(R.id.yx_get)
    EditText yx_get;
    @BindView(R.id.code_edt)
    EditText code_edt;
    @BindView(R.id.sendCode_number)
    TextView sendCode_number;
    @BindView(R.id.login)
    TextView login;

    String type;
    @BindView(R.id.passWord_eyes)
    ImageView passWord_eyes;
    @BindView(R.id.accont)
    ImageView accont;

    /**
     * Created once in initView and started again after each successful send. It is cancelled on
     * every email edit and in onDestroy.
     */
    MyCount mc;//验证码倒计时
    String phoneStr;

    @BindView(R.id.rl)
    RelativeLayout rl;


    /**
     * Trimmed email text. isVery refreshes it before a send, the login branch reads it again, and
     * it is passed on to PasswordSaveActivity.
     */
    String youXiang;

    String codeStr;

    Dialog dialog;

    private boolean mbDisplayFlg = false;

    /**
     * Starts this screen with the caller's type string in the "type" extra, which initView reads
     * back into type.
     */
    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, PasswordActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // Registers the FINISH receiver for the whole life of the activity. onDestroy unregisters
        // it, so the two calls must stay paired.
        initBroBroadCast();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_password;
    }

    private void initView() {
        initToolbar(tbTool);

        // Starts disabled; textWatcher enables it once both the email and the code fields hold
        // text.
        login.setClickable(false);
        // 60 000 ms in total with 1 000 ms ticks gives the 60-second resend countdown that
        // MyCount.onTick shows.
        mc = new MyCount(60000, 1000);

        // One loading dialog is reused for every request and dismissed in each callback branch.
        dialog = new LoadDialog(PasswordActivity.this);

        type = getIntent().getStringExtra("type");

        code_edt.addTextChangedListener(textWatcher);
        yx_get.addTextChangedListener(textWatcher);
        // A second watcher on the email field. Any edit resets the send label and cancels the
        // countdown, so a code can be requested at once for a changed address.
        yx_get.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                sendCode_number.setText(getResources().getString(R.string.获取));
                sendCode_number.setTextColor(getResources().getColor(R.color.tv_red));

                if (mc != null) {
                    mc.cancel();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Marks the account icon selected while the email field has focus, and the eye icon while
        // the code field has focus.
        yx_get.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    accont.setSelected(true);
                } else {
                    accont.setSelected(false);
                }
            }
        });

        code_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    passWord_eyes.setSelected(true);
                } else {
                    passWord_eyes.setSelected(false);
                }
            }
        });
    }

    UpDateBroadCast upDateBroadCast;

    private void initBroBroadCast() {
        upDateBroadCast = new UpDateBroadCast();
        IntentFilter filter = new IntentFilter();

        filter.addAction(BoLoUtils.FINISH);

        registerReceiver(upDateBroadCast, filter);
    }

    /**
     * Handles the three views bound in PasswordActivity_ViewBinding; each click reaches this
     * method through a debouncing listener.
     */
    @OnClick({R.id.login, R.id.rl, R.id.sendCode_number})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sendCode_number:
                // While the countdown runs (the label shows its seconds) no other mail is sent.
                if (!getResources().getString(R.string.获取).equals(sendCode_number.getText().toString())) {
                    break;
                }

                // The dialog is shown before validation, so each failing branch below must dismiss
                // it again.
                dialog.show();

                // isVery also refreshes youXiang from the email field; the RegEx check and
                // sendMail then use that value.
                if (isVery()) {
                    if (RegEx.isEmail(youXiang)) {
                        LoginApi.sendMail(youXiang, "2", new YRResultCallback<ResultCall>() {
                            @Override
                            public void onSuccess(ResultCall<ResultCall> result) {
                                if (dialog != null) dialog.dismiss();

                                // A result of "0" is treated as success: the confirmation is shown
                                // and the countdown starts, which also locks the send label. Any
                                // other result shows the server message and leaves sending open.
                                if (result.getResult().equals("0")) {
                                    NotificationsUtil.newShow(PasswordActivity.this, getResources().getString(R.string.验证码已发送));
                                    mc.start();
                                } else {
                                    NotificationsUtil.newShow(PasswordActivity.this, result.getMsg());
                                }

                            }

                            @Override
                            public void onError(YRErrorCode yrErrorCode) {
                                if (dialog != null) dialog.dismiss();
                                NotificationsUtil.newShow(PasswordActivity.this, yrErrorCode.getErrorMsg());

                            }
                        });
                    } else {
                        dialog.dismiss();
                        NotificationsUtil.newShow(PasswordActivity.this, getResources().getString(R.string.邮箱格式不正确请检查是否含有特殊字符));
                    }
                } else {
                    dialog.dismiss();
                    NotificationsUtil.newShow(PasswordActivity.this, getResources().getString(R.string.请输入账号));
                }

                break;
            case R.id.login:
                // Both fields are read again here, and the trimmed values are the ones sent and
                // later passed on.
                codeStr = code_edt.getText().toString().trim();
                youXiang = yx_get.getText().toString().trim();

                dialog.show();
                LoginApi.checkMail(youXiang, "2", codeStr, new YRResultCallback<ResultCall>() {
                    @Override
                    public void onSuccess(ResultCall result) {
                        if (dialog != null) dialog.dismiss();
                        // Anything but "0" stops here with the server message. On "0" the email
                        // and code go to PasswordSaveActivity, and this screen stays open until
                        // the FINISH broadcast arrives.
                        if (!"0".equals(result.getResult())) {
                            NotificationsUtil.newShow(PasswordActivity.this, result.getMsg());
                            return;
                        }
                        PasswordSaveActivity.launch(PasswordActivity.this, youXiang, codeStr);
                        NotificationsUtil.newShow(PasswordActivity.this, getResources().getString(R.string.操作成功));

                    }

                    @Override
                    public void onError(YRErrorCode yrErrorCode) {
                        if (dialog != null) dialog.dismiss();
                        NotificationsUtil.newShow(PasswordActivity.this, yrErrorCode.getErrorMsg());

                    }
                });


                break;

            case R.id.rl:
                // Tapping the background layout hides the soft keyboard, using the window token of
                // the clicked view.
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;

        }
    }

    boolean isPhone = false;

    /**
     * 检查是否已输入邮箱
     */
    public boolean isVery() {
        youXiang = yx_get.getText().toString().trim();
        if (TextUtils.isEmpty(youXiang)) {
            isPhone = false;
        } else {
            isPhone = true;
        }

        return isPhone;

    }

    private Boolean regex(String str) {
        String reg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$";

        return str.matches(reg);
    }


    /**
     * 获取验证码倒计时
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, zero-padded below ten: 8 500 ms gives 8 and the label "(08 s)",
            // and 45 000 ms gives "(45 s)". While this label shows, it does not equal R.string.获取,
            // so onClick ignores send taps.
            long s = millisUntilFinished / 1000;

            sendCode_number.setTextColor(getResources().getColor(R.color.text_10));
            sendCode_number.setText("(" + (s < 10 ? "0" : "") + s + " s" + ")");
        }

        @Override
        public void onFinish() {
            // Restoring the R.string.获取 text is what lets onClick send again.
            sendCode_number.setText(getResources().getString(R.string.获取));
            sendCode_number.setTextColor(getResources().getColor(R.color.tv_red));

            mc.cancel();
        }
    }


    /**
     * 账号或验证码输入框内容改变事件
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Evaluates both fields on every change to either one, so the button state reflects
            // the pair and not just the edited field.
            if (!TextUtils.isEmpty(code_edt.getText().toString()) && !TextUtils.isEmpty(yx_get.getText().toString())) {
                login.setSelected(true);
                login.setClickable(true);
            } else {
                login.setSelected(false);
                login.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    /**
     * Closes this screen when PasswordSaveActivity reports a saved password through the
     * BoLoUtils.FINISH broadcast.
     */
    public class UpDateBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in initBroBroadCast.
        unregisterReceiver(upDateBroadCast);

        // Cancelling the timer stops onTick and onFinish from writing to the views of a destroyed
        // activity.
        if (mc != null) {
            mc.cancel();
        }

        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }


}
