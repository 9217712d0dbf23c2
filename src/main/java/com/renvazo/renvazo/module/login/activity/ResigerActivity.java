/*
 * Runs an e-mail registration screen. Three text fields and an agreement tick decide whether the
 * register button is enabled; pressing it validates the input, calls LoginApi.registerMail, and on
 * success logs straight in with the same credentials. After login the account is stored, a
 * LOGO_UPDATE broadcast is sent, the IM connection is restarted, and the profile is fetched and
 * stored before MainAddRobotActivity opens and this screen finishes. textWatcher and the
 * select_deal handler share select and isHadAgreement to gate the button, while youXiang and
 * pwdStr, filled by isCanRegister, carry the credentials into the network callbacks.
 */
package com.renvazo.renvazo.module.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.adddevice.activity.MainAddRobotActivity;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.imsocket.socketService.IMService;
import com.renvazo.renvazo.module.login.adapter.FragmentViewPagerAdapter;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.Account;
import com.renvazo.renvazo.module.login.bean.AllData;
import com.renvazo.renvazo.module.login.bean.User;
import com.renvazo.renvazo.module.mycenter.activity.DealInfoActivity;
import com.renvazo.renvazo.tool.RegEx;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.ActivityUtils;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.YRLog;
import com.renvazo.renvazo.widget.ScrollViewTouch;

import java.util.ArrayList;
import java.util.List;

public class ResigerActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tb_tool)
    BLToolbar tbTool;


    TextView login_noll, sendCode_number, code_tx;
    TextView register, sendCode, sure;
    EditText yx_register, passWord, twice_password;
    RelativeLayout rl;
    LinearLayout ll_deal;
    ImageView passWord_eyes, accont, passWord_eyes1;
    ImageView select_deal;
    /**
     * Sixty-second countdown built in initView and cancelled in onDestroy.
     */
    MyCount mc;
    View view;
    ScrollViewTouch sc;
    Drawable drawable1, drawable2;
    Dialog dialog;
    FragmentViewPagerAdapter adapter;
    List<Fragment> fragmentList = new ArrayList<>();

    /**
     * isCanRegister refreshes pwdStr and repeatPwdStr. codeStr is not assigned anywhere in this
     * class, so registerMail receives its initial value.
     */
    String phoneStr = "", codeStr = "", pwdStr = "", repeatPwdStr = "";
    /**
     * Account type passed to LoginApi.login and saved on the stored Account.
     */
    String infoType = "2";
    boolean isPhone = false;
    /**
     * False while both password fields are masked; it flips on each tap of the eye drawable.
     */
    private boolean mbDisplayFlg = false;
    /**
     * Set from the login response so that getUserInfo can fall back to it when the profile carries
     * no user id.
     */
    private String userId = "";

    public static void launch(Context context) {
        Intent intent = new Intent(context, ResigerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as launch, but passes s as the isfirst extra that initView reads back.
     */
    public static void launch1(Context context, String s) {
        Intent intent = new Intent(context, ResigerActivity.class);
        intent.putExtra("isfirst", s);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_resiger;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        initToolbar(tbTool);
        tbTool.hideTitleText();
        // Overwrites the field's initial value; getStringExtra returns null when the screen was
        // opened through launch, which sends no extra.
        isfirst = getIntent().getStringExtra("isfirst");
        register=findViewById(R.id.register);
        register.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so disabling must come after it. The button
        // stays disabled until textWatcher or the select_deal handler enables it.
        register.setClickable(false);
        select_deal = findViewById(R.id.select_deal);
        // "1": the agreement must be ticked before registering (as the login screen reads it).
        if (YouRenPreferences.getSession(this).getSoft().getIsHadAgreement() != null) {
            // Only a non-null value replaces the initial empty string, so isHadAgreement is never
            // null and the equals("1") calls below cannot throw.
            isHadAgreement = YouRenPreferences.getSession(this).getSoft().getIsHadAgreement();
        }
        sure = findViewById(R.id.sure);
        ll_deal = findViewById(R.id.ll_deal);
        yx_register = findViewById(R.id.yx_register);
        passWord = findViewById(R.id.passWord);
        login_noll = findViewById(R.id.login_noll);
        twice_password = findViewById(R.id.twice_password);
        rl = findViewById(R.id.rl);
        view = findViewById(R.id.view);
        sc = findViewById(R.id.sc);
        passWord_eyes = findViewById(R.id.passWord_eyes);
        accont = findViewById(R.id.accont);
        passWord_eyes1 = findViewById(R.id.passWord_eyes1);
        rl = findViewById(R.id.rl);
        // One watcher can serve all three fields because it rereads every field on each change
        // instead of using the edited text.
        twice_password.addTextChangedListener(textWatcher);
        passWord.addTextChangedListener(textWatcher);
        yx_register.addTextChangedListener(textWatcher);
        login_noll.setOnClickListener(this);
        passWord_eyes.setOnClickListener(this);
        rl.setOnClickListener(this);
        sure.setOnClickListener(this);
        select_deal.setOnClickListener(this);
        sure.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        passWord.setTypeface(Typeface.DEFAULT);
        twice_password.setTypeface(Typeface.DEFAULT);
        // Each input highlights its own icon only while it has focus.
        yx_register.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    accont.setSelected(true);
                } else {
                    accont.setSelected(false);
                }
            }
        });
        passWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passWord_eyes.setSelected(true);
                } else {
                    passWord_eyes.setSelected(false);
                }
            }
        });
        twice_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passWord_eyes1.setSelected(true);
                } else {
                    passWord_eyes1.setSelected(false);
                }
            }
        });
        dialog = new LoadDialog(ResigerActivity.this);
        login_noll.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Sixty seconds, with a tick each second.
        mc = new MyCount(60000, 1000);
        drawable1 = getResources().getDrawable(R.drawable.ic_eye_grey);
        // setCompoundDrawables draws with the bounds already set on the drawable, so each icon is
        // sized once here to its minimum dimensions.
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        drawable2 = getResources().getDrawable(R.drawable.ic_eyeno_grey);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        // Tapping the right-hand drawable of the password field toggles visibility of both password fields
        passWord.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; if there is none,
                // the touch is ignored.
                Drawable drawable = passWord.getCompoundDrawables()[2];
                if (drawable == null)
                    return false;
                // Acting only on ACTION_UP toggles once per tap rather than on every move event.
                if (event.getAction() != MotionEvent.ACTION_UP) return false;
                // Hit test on the icon area. With width 600, right padding 20 and a 48-pixel icon,
                // only x above 532 counts as a tap on the eye.
                if (event.getX() > passWord.getWidth()
                        - passWord.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    if (!mbDisplayFlg) {
                        // Both fields are revealed together, but only passWord swaps its icon.
                        // Each cursor is put back at the end of its text after the switch.
                        twice_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        twice_password.setSelection(twice_password.getText().length());
                        passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        passWord.setSelection(passWord.getText().length());
                        passWord.setCompoundDrawables(null, null, drawable2, null);
                    } else {
                        passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        passWord.setSelection(passWord.getText().length());
                        passWord.setCompoundDrawables(null, null, drawable1, null);
                        twice_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        twice_password.setSelection(twice_password.getText().length());
                    }
                    mbDisplayFlg = !mbDisplayFlg;
                    passWord.postInvalidate();
                }
                // Returning false still lets the EditText handle the touch, so focus and cursor
                // placement work as usual.
                return false;
            }
        });

    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is enabled only when all three fields have text and, if isHadAgreement is
            // "1", the agreement is ticked; any other isHadAgreement ignores the tick. Example:
            // with all fields filled, isHadAgreement "1" and select false, the button stays
            // disabled.
            if (TextUtils.isEmpty(twice_password.getText().toString()) || TextUtils.isEmpty(passWord.getText().toString()) || TextUtils.isEmpty(yx_register.getText().toString()) || (isHadAgreement.equals("1") && select == false)){
                register.setSelected(false);
                register.setClickable(false);
            }else{
                register.setSelected(true);
                register.setClickable(true);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Logs in with accountStr, the pwdStr captured by isCanRegister and infoType "2". On success
     * it saves the session and moves on to getUserInfo; on error it shows the message and closes
     * the screen.
     */
    public void login(String accountStr) {
        LoginApi.login(accountStr, pwdStr, infoType, new YRResultCallback<AllData>() {
            @Override
            public void onSuccess(ResultCall<AllData> resultCall) {
                // The response is copied onto the stored Account only when one already exists.
                // Otherwise nothing is stored and userId keeps its old value, yet the flow still
                // continues.
                if (YouRenPreferences.getAccount(ResigerActivity.this) != null) {
                    Account account = YouRenPreferences.getAccount(ResigerActivity.this);
                    account.setAccount(accountStr);
                    account.setAccountType(infoType);
                    account.setPassWord(pwdStr);
                    account.setToken(resultCall.getData().getToken());
                    account.setFace(resultCall.getData().getFace());
                    account.setNickName(resultCall.getData().getNickName());
                    account.setUserId(resultCall.getData().getUserId());
                    // Kept for getUserInfo's fallback when the profile has no user id.
                    userId = resultCall.getData().getUserId();
                    YRLog.e("\u4fdd\u5b58\u8d26\u5bc6\u7801 ResigerActivity  pwd=", "***");
                    YouRenPreferences.storeAccount(ResigerActivity.this, account);
                }
                // Receivers registered for BoLoUtils.LOGO_UPDATE get type "3".
                Intent intent = new Intent();
                intent.putExtra("type", "3");
                intent.setAction(BoLoUtils.LOGO_UPDATE);
                sendBroadcast(intent);
                YouRenPreferences.saveIsLoginJava(ResigerActivity.this, true);
                IMService.re_LoginIm(true);
                getUserInfo();
            }

            @Override
            public void onError(YRErrorCode errorCode) {
                // Skips UI work when the callback arrives after the activity is gone.
                if (ActivityUtils.isActivityDestroy(ResigerActivity.this)) {
                    return;
                }
                NotificationsUtil.newShow(ResigerActivity.this, errorCode.getErrorMsg());
                finish();
            }
        });
    }

    private void getUserInfo() {
        LoginApi.getUserInfo(new YRResultCallback<User>() {
            @Override
            public void onSuccess(ResultCall<User> resultCall) {
                if (ActivityUtils.isActivityDestroy(ResigerActivity.this)) {
                    return;
                }
                // When the response has no data, nothing is stored and the screen stays open.
                if (resultCall.getData() != null) {
                    // Only non-null fields are copied, so missing values keep whatever a new User
                    // holds.
                    User info = new User();
                    if (resultCall.getData().getFaceImg() != null)
                        info.setFaceImg(resultCall.getData().getFaceImg());
                    if (resultCall.getData().getNickName() != null)
                        info.setNickName(resultCall.getData().getNickName());
                    if (resultCall.getData().getAddress() != null)
                        info.setAddress(resultCall.getData().getAddress());
                    if (resultCall.getData().getBirthday() != null)
                        info.setBirthday(resultCall.getData().getBirthday());
                    if (resultCall.getData().getCountry() != null)
                        info.setCountry(resultCall.getData().getCountry());
                    if (resultCall.getData().getCountryCode() != null)
                        info.setCountryCode(resultCall.getData().getCountryCode());
                    if (resultCall.getData().getEmail() != null)
                        info.setEmail(resultCall.getData().getEmail());
                    if (resultCall.getData().getPhone() != null)
                        info.setPhone(resultCall.getData().getPhone());
                    if (resultCall.getData().getSex() != null)
                        info.setSex(resultCall.getData().getSex());
                    if (resultCall.getData().getUserId() != null)
                        info.setUserId(resultCall.getData().getUserId());
                    else
                        info.setUserId(userId);
                    YouRenPreferences.storeUserInfo(ResigerActivity.this, info);
                    YouRenPreferences.saveIsLogin(ResigerActivity.this, true);
                    MainAddRobotActivity.start(ResigerActivity.this, true);
                    finish();
                }
            }

            @Override
            public void onError(YRErrorCode errorCode) {
                // Checks the top activity rather than this one. Even on failure the user is marked
                // logged in and taken on, so a profile error does not stop the flow.
                if (ActivityUtils.isActivityDestroy(ActivityUtils.getTopActivity())) {
                    return;
                }
                YouRenPreferences.saveIsLogin(ResigerActivity.this, true);
                MainAddRobotActivity.start(ResigerActivity.this, true);
                finish();
            }
        });
    }

    /**
     * Reads the trimmed e-mail into youXiang and returns true when it is non-empty, recording the
     * same answer in isPhone.
     */
    public boolean isVery() {
        youXiang = yx_register.getText().toString().trim();
        if (TextUtils.isEmpty(youXiang)) {
            isPhone = false;
        } else {
            isPhone = true;
        }
        return isPhone;
    }

    // Validates the e-mail and both password inputs, showing a message for the first problem found
    public boolean isCanRegister() {
        // Fills youXiang, pwdStr and repeatPwdStr, which the register click and login then send.
        youXiang = yx_register.getText().toString().trim();
        pwdStr = passWord.getText().toString();
        repeatPwdStr = twice_password.getText().toString();
        boolean res = false;
        // An e-mail longer than 500 characters makes the method return false with no message
        // shown.
        if (youXiang.length() <= 500) {
            // Checks run in order and stop at the first failure. Emptiness is tested on the
            // untrimmed text, so an e-mail of only blanks passes here and is left to
            // RegEx.isEmail.
            if (TextUtils.isEmpty(yx_register.getText())) {
                NotificationsUtil.newShow(ResigerActivity.this, getResources().getString(R.string.请输入邮箱));
            } else if (TextUtils.isEmpty(passWord.getText())) {
                NotificationsUtil.newShow(ResigerActivity.this, getResources().getString(R.string.请输入密码));
            } else if (TextUtils.isEmpty(twice_password.getText())) {
                NotificationsUtil.newShow(ResigerActivity.this, getResources().getString(R.string.请再次输入密码));
            } else if (!RegEx.isEmail(youXiang)) {
                NotificationsUtil.newShow(ResigerActivity.this, getResources().getString(R.string.邮箱格式不正确请检查是否含有特殊字符));
            } else if (!pwdStr.equals(repeatPwdStr)) {
                NotificationsUtil.newShow(ResigerActivity.this, getResources().getString(R.string.两次输入的密码不一致));
            } else if (!regex(repeatPwdStr)) {
                NotificationsUtil.newShow(ResigerActivity.this, getResources().getString(R.string.格式不正确必须为6至18位数字与字母组成));
            } else {
                res = true;
            }
        }
        return res;
    }

    private Boolean regex(String str) {
        // Requires 6 to 18 ASCII letters or digits with both kinds present. abc123 passes, while
        // 123456 (digits only), abcdef (letters only), abc12 (too short) and abc_123 (underscore)
        // all fail.
        String reg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$";
        return str.matches(reg);
    }

    String isfirst = "";
    boolean select = false;
    private String isHadAgreement = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl:
                // Tapping the background hides the soft keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;

            case R.id.register:
                if (isCanRegister()) {
                    // The loading dialog stays up until one of the register callbacks dismisses
                    // it.
                    dialog.show();
                    try {
                        LoginApi.registerMail(youXiang, pwdStr,codeStr, new YRResultCallback<ResultCall>() {
                            @Override
                            public void onSuccess(ResultCall<ResultCall> resultCall) {
                                // Any result other than "0" is shown as the server's message and
                                // ends the flow.
                                if (!"0".equals(resultCall.getResult())) {
                                    dismissDialog();
                                    NotificationsUtil.newShow(ResigerActivity.this, resultCall.getMsg());
                                    return;
                                }
                                // login is started before the success toast and the dialog
                                // dismissal. The screen finishes later, from login's or
                                // getUserInfo's callbacks.
                                login(youXiang);
                                NotificationsUtil.newShow(ResigerActivity.this, getResources().getString(R.string.操作成功));
                                dismissDialog();
                            }

                            @Override
                            public void onError(YRErrorCode code) {
                                dismissDialog();
                                NotificationsUtil.newShow(ResigerActivity.this, code.getErrorMsg());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.select_deal:
                // Toggles the tick and the link colour. The button state is recomputed only when
                // isHadAgreement is "1"; otherwise the tick has no effect on it.
                if (select_deal.isSelected()) {
                    select_deal.setSelected(false);
                    select = false;
                    sure.setTextColor(getResources().getColor(R.color.dialog_black));
                    if (isHadAgreement.equals("1")) {
                        // Same test as textWatcher, repeated here because ticking changes no text
                        // and so fires no watcher.
                        if (TextUtils.isEmpty(twice_password.getText().toString()) || TextUtils.isEmpty(passWord.getText().toString()) || TextUtils.isEmpty(yx_register.getText().toString()) || select == false) {
                            register.setSelected(false);
                            register.setClickable(false);
                        } else {
                            register.setSelected(true);
                            register.setClickable(true);
                        }
                    }
                } else {
                    select_deal.setSelected(true);
                    select = true;
                    sure.setTextColor(getResources().getColor(R.color.tv_red));
                    if (isHadAgreement.equals("1")) {
                        if (TextUtils.isEmpty(twice_password.getText().toString()) || TextUtils.isEmpty(passWord.getText().toString()) || TextUtils.isEmpty(yx_register.getText().toString()) || select == false) {
                            register.setSelected(false);
                            register.setClickable(false);
                        } else {
                            register.setSelected(true);
                            register.setClickable(true);
                        }
                    }
                }
                break;


            case R.id.sure:
                DealInfoActivity.launch(ResigerActivity.this);
                break;

        }
    }

    // Countdown timer that shows the remaining seconds
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mc.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, zero-padded below 10: 9500 ms gives 9 and the text (09 s), and
            // 12000 ms gives (12 s).
            long time = millisUntilFinished / 1000;
            String ds = "";
            if (time < 10) {
                ds = "0";
            }
            sendCode_number.setText("(" + ds + time + " s" + ")");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it cannot tick after the views are gone.
        if (mc != null) {
            mc.cancel();
        }
        if (dialog != null) {
            dialog.cancel();
            // Nulling the dialog makes later dismissDialog calls from network callbacks do
            // nothing.
            dialog = null;
        }
    }

    String youXiang = "";

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
