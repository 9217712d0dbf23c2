/*
 * Runs the sign-in screen. It checks that the account is a phone number or an email and that a
 * password was entered, then calls LoginApi.login. Each later request starts from the success
 * callback of the one before: getUserInfo, then getMyDefaultRobotInfo, then getMyRobotList when a
 * default robot exists. The chain ends by opening MainActivity or MainAddRobotActivity. One
 * LoadDialog, shown just before the login request, is dismissed by whichever step ends the chain
 * or fails. Remembered credentials, the remember-me flag and the chosen region live in
 * YouRenPreferences, and a registered receiver can dismiss the dialog or close the screen.
 */
package com.renvazo.renvazo.module.login.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.dialog.NormalDialog;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.module.adddevice.activity.MainAddRobotActivity;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.api.DeviceInforApi;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfoData;
import com.renvazo.renvazo.module.imsocket.socketService.IMService;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.Account;
import com.renvazo.renvazo.module.login.bean.AllData;
import com.renvazo.renvazo.module.login.bean.FirmwareVer;
import com.renvazo.renvazo.module.login.bean.Session;
import com.renvazo.renvazo.module.login.bean.User;
import com.renvazo.renvazo.module.main.activity.MainActivity;
import com.renvazo.renvazo.module.main.bean.MyDefaultRobotInfoBean;
import com.renvazo.renvazo.module.mycenter.activity.DealInfoActivity;
import com.renvazo.renvazo.module.mycenter.activity.FaqListActivity;
import com.renvazo.renvazo.server.robotserver.RobotSocketManager;
import com.renvazo.renvazo.tool.PixTool;
import com.renvazo.renvazo.tool.RegEx;
import com.renvazo.renvazo.utils.ActivityUtils;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.UIUtils;
import com.renvazo.renvazo.utils.YRLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 登陆页面
 */

public class LoginActivity extends BaseActivity{

    @BindView(R.id.accont)
    ImageView accont;
    @BindView(R.id.accountNumber)
    EditText accountNumber;
    @BindView(R.id.passWord)
    EditText passWord;
    @BindView(R.id.passWord_eyes)
    ImageView passWord_eyes;
    @BindView(R.id.forgetPassword)
    TextView forgetPassword;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.register)
    TextView register;
    @BindView(R.id.remember_password)
    ImageView remember_password;
    @BindView(R.id.rl)
    RelativeLayout rl;

    boolean isPwdLogin = true;
    /**
     * isLogin fills phoneStr and pwdStr, and login and its success callback read them, so isLogin
     * must run right before login uses them.
     */
    String phoneStr;
    String pwdStr;
    /**
     * Set to "1" in login when the account matches RegEx.isMobileNO and to "2" when it matches
     * RegEx.isEmail, then saved on the Account as its account type.
     */
    String loginType = "1";
    LogoBroadCast logoBroadCast;
    @BindView(R.id.ll_deal)
    LinearLayout ll_deal;
    /**
     * Region code picked in the popup ("CN", "AS", "EU" or "NA"). It is saved to preferences only
     * when the NormalDialog confirm button is pressed.
     */
    String selectedArea = "CN";
    /**
     * Text copied into tv_area when a region change is confirmed.
     */
    String touchArea = "";
    @BindView(R.id.tv_area)
    TextView tv_area;
    /**
     * True while the password shows as plain text. The touch listener on the password's right-hand
     * drawable flips it.
     */
    private boolean mbDisplayFlg = false;
    /**
     * Set in onDestroy. Both showPopuWin overloads check it so that a late callback cannot show a
     * dialog on a destroyed activity.
     */
    private boolean isDestroy = false;

    @BindView(R.id.sure)
    TextView sure;
    @BindView(R.id.img_question_login)
    ImageView img_question_login;


    private PopupWindow mPopupWindow;
    private String userId = "";
    /**
     * initView replaces this with the "feed" extra, so it is null when the activity was started
     * with launch. A value of "2" makes initView show the "msg" extra in a dialog.
     */
    private String feed = "0";
    private SelectDialog mSelectDialog;

    /**
     * Set by getMyDefaultRobotInfo, together with isNeedUpdate, firmwareVer and robotModel.
     * getMyRobotList reads them to choose which MainActivity entry point to open.
     */
    private boolean isHaveDevice = false;
    private boolean isNeedUpdate = false;
    private String firmwareVer = "";
    private String robotModel = "";


    /**
     * "1" means remember-me is on. It mirrors the selected state of remember_password and is
     * stored on the Account.
     */
    String select = "0";
    String passwordStr = "";
    String accountStr = "";
    private NormalDialog mNormalDialog;
    private SelectDialog mRunTimeDialog;
    /**
     * Agreement flag from the stored session: "1" shows the agreement row ll_deal, "0" hides it.
     */
    private String isHadAgreement = "";
    SharedPreferences sharedPreferences;


    /**
     * Starts the screen with no extras, so feed stays null and no startup dialog appears.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with feed and msg extras; a feed of "2" makes initView open a
     * single-button dialog showing msg.
     */
    public static void launch1(Context context, String feed, String msg){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("feed", feed);
        intent.putExtra("msg", msg);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Wires the fields, restores remembered credentials, sets the agreement row, registers the
     * receiver and prepares the eye icons. It runs once from onCreate, after BaseActivity has set
     * up the layout and bindings.
     */
    private void initView() {

        // The button starts unclickable. The watchers are attached before the remembered values
        // are restored, so setText on both fields triggers textWatcher and enables the button at
        // once when both values are present.
        login.setClickable(false);
        feed = getIntent().getStringExtra("feed");
        passWord.addTextChangedListener(textWatcher);
        accountNumber.addTextChangedListener(textWatcher);
        passWord.setTypeface(Typeface.DEFAULT);
        // The single loading dialog used by the whole login chain. It is shown in login and closed
        // through dismissDialog.
        dialog = new LoadDialog(this);


        /**
         * 记住账号密码的逻辑
         */

        Account account = YouRenPreferences.getAccount(this);
        // Remembered values are restored only when select is "1". Any other value clears both
        // fields, and a null Account leaves them as laid out.
        if(account != null){
            accountStr = account.getRemberAccount();
            passwordStr = account.getRemberPassWord();
            select = account.getSelect();
            if(select != null && !select.equals("") && select.equals("1")){
                remember_password.setSelected(true);
                if(accountStr != null && !accountStr.equals("")){
                    accountNumber.setText(accountStr);
                    accountNumber.setSelection(accountStr.length());
                    accont.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_mail_blue));
                }

                if(passwordStr != null && !passwordStr.equals("")){
                    passWord.setText(passwordStr);
                    passWord.setSelection(passwordStr.length());
                    passWord_eyes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pass_blue));
                }
            }else{
                remember_password.setSelected(false);
                passWord.setText(null);
                accountNumber.setText(null);
            }
        }

        // A missing or empty flag hides the agreement row. A value other than "1" or "0" leaves
        // the row's visibility as laid out.
        if(YouRenPreferences.getSession(this).getSoft().getIsHadAgreement() != null
                && !YouRenPreferences.getSession(this).getSoft().getIsHadAgreement().isEmpty()){
            isHadAgreement = YouRenPreferences.getSession(this).getSoft().getIsHadAgreement();
            if(isHadAgreement.equals("1")){
                ll_deal.setVisibility(View.VISIBLE);
            }else if(isHadAgreement.equals("0")){
                ll_deal.setVisibility(View.GONE);
            }
        }else{
            ll_deal.setVisibility(View.GONE);
        }

        sure.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        sure.getPaint().setAntiAlias(true);//抗锯齿
        /**
         * 广播
         */
        logoBroadCast = new LogoBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BoLoUtils.LOGO_UPDATE);
        BaoLeApplication.registerOwnReceiver(this, logoBroadCast, intentFilter);

        // drawable1 (eye) and drawable2 (crossed eye) get bounds here because setCompoundDrawables
        // draws a drawable only with bounds already set. For example, a 48x48 icon gets bounds (0,
        // 0, 48, 48).
        drawable1 = getResources().getDrawable(R.drawable.ic_eye_grey);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());

        drawable2 = getResources().getDrawable(R.drawable.ic_eyeno_grey);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());

        /**
         * 输入框点击变色
         */
        accountNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    accont.setSelected(true);
                }else{
                    accont.setSelected(false);
                }
            }
        });

        passWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    passWord_eyes.setSelected(true);
                }else{
                    passWord_eyes.setSelected(false);
                }
            }
        });


        /**
         *眼睛操作 逻辑
         *
         */
        passWord.setOnTouchListener(new View.OnTouchListener() {
            // Only an ACTION_UP that lands on the right-hand drawable toggles visibility. For
            // example, with a width of 600, right padding of 20 and a 48-wide icon, a tap at any x
            // above 532 counts. It always returns false so the EditText still handles the touch
            // for focus and the cursor.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. With none set, the
                // toggle never runs.
                Drawable drawable = passWord.getCompoundDrawables()[2];
                if (drawable == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                if (event.getX() > passWord.getWidth() - passWord.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    if (!mbDisplayFlg) {
                        passWord.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                        // Setting a new transformation method can move the cursor, so it is put
                        // back after the last character.
                        passWord.setSelection(passWord.getText().length());
                        passWord.setCompoundDrawables(null, null, drawable2, null);

                    } else {
                        passWord.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                        passWord.setSelection(passWord.getText().length());
                        passWord.setCompoundDrawables(null, null, drawable1, null);
                    }
                    mbDisplayFlg = !mbDisplayFlg;
                    passWord.postInvalidate();
                }
                return false;
            }
        });

        /**
         * 挤设备了
         */

        if(feed != null && feed.equals("2")){
            deviveError(getIntent().getStringExtra("msg"));
        }

    }

    /**
     * Reuses one SelectDialog, set to a single confirm button that only dismisses the dialog.
     */
    private void deviveError(String msg) {

        if (mSelectDialog == null) {
            mSelectDialog = new SelectDialog(this, 0.8f);
        }
        mSelectDialog.show();
        mSelectDialog.setinistView(msg);
        mSelectDialog.setRightViewText(getString(R.string.确认));
        mSelectDialog.setSinleButton(true);
        mSelectDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                switch (which) {
                    case SelectDialog.DIALOG_CONFIRM:
                        mSelectDialog.dismiss();

                        break;
                    default:
                }
            }
        });

    }

    /**
     * Handles every bound click. The login case hides the keyboard and validates before calling
     * login, which validates again on its own.
     */
    @OnClick({R.id.forgetPassword, R.id.login, R.id.register, R.id.remember_password, R.id.sure, R.id.tv_area, R.id.img_question_login, R.id.passWord_eyes})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgetPassword:
                PasswordActivity.launch(this, "2");
                break;
            case R.id.login:
                hideKeyBorad();
                // When the checks fail, isLogin shows its message once here and login is not
                // called. When they pass, login re-runs the same checks on the same field values.
                if(isLogin()){
                    login();
                }
                break;
            case R.id.register:
                ResigerActivity.launch(this);
                break;
            case R.id.img_question_login:
                YRLog.e("asssss","aaaaaaaaaaaaaa");
                if("35".equals("34")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://support.example/robot-vacuums/model-series"));
                    startActivity(intent);
                }else if("35".equals("35")){
                    FaqListActivity.launch(this);
                }else{
                    img_question_login.setVisibility(View.GONE);
                }
                break;
            // Toggles remember-me and saves it right away, even without a successful login. The
            // saved credentials themselves are written only in the login success callback.
            case R.id.remember_password:
                if (remember_password.isSelected()) {
                    remember_password.setSelected(false);
                    select = "0";
                } else {
                    select = "1";
                    remember_password.setSelected(true);
                }
                Account account = YouRenPreferences.getAccount(this);
                account.setSelect(select);
                YouRenPreferences.storeAccount(this, account);
                break;
            // Opens the region popup below tv_area and dims the window to 0.7. The popup's dismiss
            // listener restores it to 1.0.
            case R.id.tv_area:
                showPopupWindow(tv_area);
                setBackgroundAlpha(this, 0.7f);
                break;
            case R.id.sure:
                DealInfoActivity.launch(LoginActivity.this);
                break;
            default:
                break;
        }
    }


    /**
     * Checks in order: empty account after trimming, an account that is neither a mobile number
     * nor an email per RegEx, then an empty password. Only the first failure shows a message. The
     * password is not trimmed, so a password of only spaces passes. For example, an account of "
     * " trims to empty and shows the enter-account prompt.
     */
    public boolean isLogin(){
        boolean flag = true;
        phoneStr = accountNumber.getText().toString().trim();
        pwdStr = passWord.getText().toString();

        if(phoneStr.isEmpty()){
            NotificationsUtil.newShow(this, getResources().getString(R.string.请输入账号));
            flag = false;
        }else if(!RegEx.isMobileNO(phoneStr) && !RegEx.isEmail(phoneStr)){
            NotificationsUtil.newShow(this, getResources().getString(R.string.账号或密码输入错误请重新输入));
            flag = false;
        }else if(pwdStr.equals("")){
            NotificationsUtil.newShow(this, getResources().getString(R.string.请输入密码));
            flag = false;
        }

        return flag;
    }

    /**
     * Shared by both fields. It re-reads both fields on every change, so it does not matter which
     * one fired. The selected state drives the button's look and the clickable state blocks taps.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(!TextUtils.isEmpty(passWord.getText().toString()) &&
                    ! TextUtils.isEmpty(accountNumber.getText().toString())){
                login.setSelected(true);
                login.setClickable(true);
            }else{
                login.setSelected(false);
                login.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    Dialog dialog;
    Drawable drawable1;
    Drawable drawable2;
    /**
     * startLoginTime records System.currentTimeMillis just before the login request is sent.
     */
    Long startLoginTime, endLoginTime;
    /**
     * Re-validates, picks loginType, shows the loading dialog and calls LoginApi.login. A result
     * of "0" updates the stored Account and continues with getUserInfo while the dialog stays up.
     * Any other result, or an error, dismisses the dialog and shows the server message. The try
     * blocks print any exception thrown while starting the request.
     */
    private void login() {

        try{
            if(isLogin()){
                // isLogin has just confirmed that one of these two patterns matches, so loginType
                // is reassigned on every pass.
                if (RegEx.isMobileNO(phoneStr)) {
                    loginType = "1";
                } else if (RegEx.isEmail(phoneStr)) {
                    loginType = "2";
                }
                try {
                    startLoginTime = System.currentTimeMillis();
                    dialog.show();
                    LoginApi.login(phoneStr, pwdStr, loginType, new YRResultCallback<AllData>() {
                        @Override
                        public void onSuccess(ResultCall<AllData> result) {
                            if(result.getResult().equals("0")){
                                // getUserInfo is started before the Account is saved and before
                                // userId is set here. Its success callback falls back to userId
                                // when the server returns no user id.
                                getUserInfo();

                                Account account = YouRenPreferences.getAccount(LoginActivity.this);
                                account.setAccount(phoneStr);
                                account.setRemberAccount(phoneStr);
                                // The entered password is stored as the remembered password on
                                // every successful login. initView shows it again only while
                                // select is "1".
                                account.setRemberPassWord(pwdStr);
                                account.setAccountType(loginType);
                                account.setPassWord(pwdStr);
                                account.setVersion(result.getVersion());
                                account.setFace(result.getData().getFace());
                                account.setToken(result.getData().getToken());
                                account.setNickName(result.getData().getNickName());
                                account.setUserId(result.getData().getUserId());
                                userId = result.getData().getUserId();
                                YouRenPreferences.storeAccount(LoginActivity.this, account);


                            }else{
                                dismissDialog();

                                showToast(result.getMsg());
                            }
                        }

                        @Override
                        public void onError(YRErrorCode error) {
                            dismissDialog();

                            showToast(error.getErrorMsg());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;

        if(dialog != null){
            dialog.dismiss();
        }

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        if (mNormalDialog != null && mNormalDialog.isShowing()) {
            mNormalDialog.dismiss();
            mNormalDialog = null;
        }

        //广播
        if(logoBroadCast != null){
            unregisterReceiver(logoBroadCast);
        }

    }



    /**
     * Second step of the chain. Each non-null field of the response overwrites the stored User, so
     * fields the server leaves null keep their stored values, and the user id falls back to the
     * one from login. It then starts getMyDefaultRobotInfo, saves the User and clears the
     * logged-in-elsewhere flag. Null data or an error ends the chain with the dialog dismissed and
     * a message shown.
     */
    private void getUserInfo() {

        LoginApi.getUserInfo(new YRResultCallback<User>() {
            @Override
            public void onSuccess(ResultCall<User> result) {
                if(result.getData() != null){
                    User user = YouRenPreferences.getUserInfo(LoginActivity.this);
                    if(result.getData().getFaceImg() != null)
                        user.setFaceImg(result.getData().getFaceImg());
                    if(result.getData().getNickName() != null)
                        user.setNickName(result.getData().getNickName());
                    if(result.getData().getAddress() != null)
                        user.setAddress(result.getData().getAddress());
                    if(result.getData().getBirthday() != null)
                        user.setBirthday(result.getData().getBirthday());
                    if(result.getData().getCountry() != null)
                        user.setCountry(result.getData().getCountry());
                    if(result.getData().getCountryCode() != null)
                        user.setCountryCode(result.getData().getCountryCode());
                    if(result.getData().getEmail() != null)
                        user.setEmail(result.getData().getEmail());
                    if(result.getData().getPhone() != null)
                        user.setPhone(result.getData().getPhone());
                    if(result.getData().getSex() != null)
                        user.setSex(result.getData().getSex());
                    if(result.getData().getErrorMsg() != null)
                        user.setErrorMsg(result.getData().getErrorMsg());
                    if(result.getData().getUserId() != null)
                        user.setUserId(result.getData().getUserId());
                    else
                        user.setUserId(userId);

                    if(result.getVersion() != null && !result.getVersion().isEmpty())
                        user.setVersion(result.getVersion());

                    // The next request starts before storeUserInfo runs, but both calls happen
                    // inside this same callback.
                    getMyDefaultRobotInfo();

                    YouRenPreferences.storeUserInfo(LoginActivity.this,user);
                    YouRenPreferences.saveIsLoginInOther(BaoLeApplication.getInstance(), false);
                }else{
                    dismissDialog();
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onError(YRErrorCode error) {

                dismissDialog();
                if(error != null && error.getErrorMsg() != null){
                    // The error message is shown only while the activity is still alive, because
                    // this callback can arrive after the screen has closed.
                    if(!ActivityUtils.isActivityDestroy(LoginActivity.this)){
                        showToast(error.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * Third step. It dismisses the loading dialog and marks the user as logged in. With a default
     * robot it saves that robot's device id and checks for a firmware update, then loads the robot
     * list. With no robot, or null data, it saves an empty device id, opens MainAddRobotActivity
     * and finishes. On error it still marks the login and opens MainActivity, but does not call
     * finish.
     */
    public void getMyDefaultRobotInfo() {
        DeviceInforApi.getMyDefaultRobotInfo(new YRResultCallback<MyDefaultRobotInfoBean>() {
            @Override
            public void onSuccess(ResultCall<MyDefaultRobotInfoBean> result) {
                dismissDialog();
                YouRenPreferences.saveIsLogin(LoginActivity.this, true);
                YouRenPreferences.saveIsLoginJava(LoginActivity.this, true);

                if (result.getData() != null) {
                    if (result.getData().getRobot() != null) {
                        String currentDeviceId = result.getData().getRobot().getDeviceId();
                        YouRenPreferences.saveCurrentDeviceId(currentDeviceId);
                        isHaveDevice = true;
                        // isLogingActivity is static and is set to true on every branch of this
                        // callback.
                        isLogingActivity = true;

                        String firmwareUpdate = YouRenPreferences.getFirmwareUpdate(LoginActivity.this, currentDeviceId);
                        // An update is flagged only when the server reports "1", the stored
                        // firmware-update value for this device is non-null, and that value
                        // differs from the robot's current firmware version. For example, a stored
                        // "1.0.50" against a robot on "1.0.55" sets isNeedUpdate and keeps
                        // "1.0.55" and the robot model for MainActivity.launchTo.
                        if(result.getData().getUpdate() != null
                                && result.getData().getUpdate().getIsNeedUpdate() != null
                                && result.getData().getUpdate().getIsNeedUpdate().equals("1")
                                && firmwareUpdate != null
                                && !firmwareUpdate.equals(result.getData().getRobot().getFirmwareVer())){
                            isNeedUpdate = true;
                            robotModel = result.getData().getRobot().getRobotModel();
                            firmwareVer = result.getData().getRobot().getFirmwareVer();
                        }else{
                            isNeedUpdate = false;
                        }
                    } else {
                        isHaveDevice = false;
                        isLogingActivity = true;
                        YouRenPreferences.saveCurrentDeviceId("");
                    }
                }else{
                    isHaveDevice = false;
                    isLogingActivity = true;
                    YouRenPreferences.saveCurrentDeviceId("");
                }


                // Asks the IM service to log in again before navigating. getMyRobotList repeats
                // this on each of its own paths.
                IMService.re_LoginIm(true);

                if (isHaveDevice) {
                    getMyRobotList();
                } else {
                    MainAddRobotActivity.start(LoginActivity.this, true);
                    finish();
                }

            }

            @Override
            public void onError(YRErrorCode error) {
                dismissDialog();

                YouRenPreferences.saveIsLogin(LoginActivity.this, true);
                YouRenPreferences.saveIsLoginJava(LoginActivity.this, true);
                isHaveDevice = false;

                IMService.re_LoginIm(true);
                MainActivity.launch(LoginActivity.this);
            }
        });
    }

    /**
     * Touches that no child view consumes reach the activity here. On ACTION_DOWN the keyboard is
     * hidden for whichever view holds focus.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏键盘
            if (getCurrentFocus() != null&& getCurrentFocus().getWindowToken() != null) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Uses rl's window token because every bound view shares the activity's window.
     */
    private void hideKeyBorad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rl.getWindowToken(), 0);
    }


    /**
     * dialog is created in initView, so the null check matters only if this runs before initView.
     */
    public void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }



    /**
     * 点击区域弹框事件
     */

    public void showPopuWin(){

        if(!isDestroy){
            if (mNormalDialog == null) {
                mNormalDialog = new NormalDialog(this, 0.8f);
            }
            mNormalDialog.show();
            mNormalDialog.setInistView(getString(R.string.温馨提示), getString(R.string.空));
            mNormalDialog.setCancelable(false);
            mNormalDialog.setOnButtonClickListener(new NormalDialog.OnButtonClickListener() {
                @Override
                public void onClick(int which) {
                    switch (which) {
                        case NormalDialog.DIALOG_DISMISS:
                            mNormalDialog.dismiss();
                            break;
                        case NormalDialog.DIALOG_CONFIRM:
                            tv_area.setText(touchArea);
                            YouRenPreferences.saveSelectArea(LoginActivity.this, selectedArea);
                            initSoft();
                            mNormalDialog.dismiss();
                            break;
                        default:
                    }
                }
            });
        }
    }

    /**
     * 初始化区域
     */
    public void initSoft() {
        // Saves the returned Session only when data is non-null. Errors are ignored, so the stored
        // session keeps its old values. The agreement row set in initView is not refreshed here.
        LoginApi.initSoft(new YRResultCallback<Session>() {
            @Override
            public void onSuccess(ResultCall<Session> result) {
                if(result.getData() != null){
                    Session session = result.getData();
                    YouRenPreferences.storeSession(LoginActivity.this,session);
                }
            }

            @Override
            public void onError(YRErrorCode error) {

            }
        });
    }

    /**
     * Message dialog with two choices: confirm calls login again, which re-reads the fields, and
     * dismiss closes the activity.
     */
    public void showPopuWin(String message) {
        if(!isDestroy){
            if (mRunTimeDialog == null) {
                mRunTimeDialog = new SelectDialog(this, 0.8f);
            }
            mRunTimeDialog.show();
            mRunTimeDialog.setinistView(message);
            mRunTimeDialog.setCancelable(false);
            mRunTimeDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
                @Override
                public void onClick(int which) {
                    switch (which) {
                        case SelectDialog.DIALOG_DISMISS:
                            mRunTimeDialog.dismiss();
                            finish();
                            break;
                        case SelectDialog.DIALOG_CONFIRM:
                            login();
                            mRunTimeDialog.dismiss();
                            break;
                        default:
                    }
                }
            });
        }
    }


    /**
     * Static flag shared by every instance. It starts true, and getMyDefaultRobotInfo's success
     * path sets it to true again.
     */
    public static boolean isLogingActivity = true;
    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed. It saves the IsDestroyMain flag, asks the application to
        // destroy its activities and finishes this screen. Returning true skips the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //直接finish  不再进行跳转
            YouRenPreferences.saveIsDestroyMain(this,true);
            BaoLeApplication.getInstance().destroyActivity();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private ArrayList<String> waterTankArrays() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            if (i == 0)
                list.add("Low");
            if (i == 1)
                list.add("Medium");
            if (i == 2)
                list.add("Hign");
            list.add("Hign");
        }
        return list;
    }


    /**
     * 点击区域内
     */
    private View getPopupWindowContentView() {

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(LoginActivity.this).inflate(
                R.layout.popup_area_layout, null);

        // Must be non-null, because every item click calls area.equals.
        final String area = YouRenPreferences.getSelectArea(LoginActivity.this);

        View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.textview_china:
                        selectedArea = "CN";
                        touchArea = getString(R.string.空);

                        if(!area.equals(selectedArea)){
                            showPopuWin();
                        }
                        break;
                    case R.id.textview_asia:
                        selectedArea = "AS";
                        touchArea = getString(R.string.空);

                        if(!area.equals(selectedArea)){
                            showPopuWin();
                        }
                        break;
                    case R.id.textview_europe:
                        selectedArea = "EU";
                        touchArea = getString(R.string.空);

                        if(!area.equals(selectedArea)){
                            showPopuWin();
                        }
                        break;
                    case R.id.textview_america:
                        selectedArea = "NA";
                        touchArea = getString(R.string.空);

                        if(!area.equals(selectedArea)){
                            showPopuWin();
                        }
                        break;
                }
                if (mPopupWindow != null && mPopupWindow.isShowing()){
                    mPopupWindow.dismiss();
                }
            }
        };

        // Shows a gray background on ACTION_DOWN and white on ACTION_UP as press feedback. It
        // returns false so the click listener still fires.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.textview_china:
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                contentView.findViewById(R.id.textview_china).setBackgroundColor(
                                        getResources().getColor(R.color.gray_round));
                                break;
                            case MotionEvent.ACTION_UP:
                                contentView.findViewById(R.id.textview_china).setBackgroundColor(
                                        getResources().getColor(R.color.white));
                                break;
                            default:
                                break;
                        }
                        break;
                    case R.id.textview_asia:
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                contentView.findViewById(R.id.textview_asia).setBackgroundColor(
                                        getResources().getColor(R.color.gray_round));
                                break;
                            case MotionEvent.ACTION_UP:
                                contentView.findViewById(R.id.textview_asia).setBackgroundColor(
                                        getResources().getColor(R.color.white));
                                break;
                            default:
                                break;
                        }
                        break;
                    case R.id.textview_europe:
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                contentView.findViewById(R.id.textview_europe)
                                        .setBackgroundColor(
                                                getResources().getColor(
                                                        R.color.gray_round));
                                break;
                            case MotionEvent.ACTION_UP:
                                contentView.findViewById(R.id.textview_europe)
                                        .setBackgroundColor(
                                                getResources().getColor(R.color.white));
                                break;
                            default:
                                break;
                        }
                        break;
                    case R.id.textview_america:
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                contentView.findViewById(R.id.textview_america)
                                        .setBackgroundColor(
                                                getResources().getColor(
                                                        R.color.gray_round));
                                break;
                            case MotionEvent.ACTION_UP:
                                contentView.findViewById(R.id.textview_america)
                                        .setBackgroundColor(
                                                getResources().getColor(R.color.white));
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        };

        contentView.findViewById(R.id.textview_china).setOnClickListener(itemClickListener);
        contentView.findViewById(R.id.textview_asia).setOnClickListener(itemClickListener);
        contentView.findViewById(R.id.textview_europe).setOnClickListener(
                itemClickListener);
        contentView.findViewById(R.id.textview_america).setOnClickListener(
                itemClickListener);

        contentView.findViewById(R.id.textview_china).setOnTouchListener(
                onTouchListener);
        contentView.findViewById(R.id.textview_asia).setOnTouchListener(
                onTouchListener);
        contentView.findViewById(R.id.textview_europe).setOnTouchListener(
                onTouchListener);
        contentView.findViewById(R.id.textview_america).setOnTouchListener(
                onTouchListener);

        return contentView;
    }

    /**
     * Measures the content with no size limit and opens it upward when the space below the anchor
     * is smaller than its height. It is always right-aligned to the screen. For example, on a
     * screen 1080 wide and 1920 high, with the anchor at y 1700, height 100 and a 400x300 window,
     * 120 < 300, so it opens upward at (680, 1400).
     */
    public  static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        final int screenHeight = UIUtils.getScreenHeight();
        final int screenWidth = UIUtils.getScreenWidth();
        if (contentView != null) {
            // 计算contentView的高宽
            contentView.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
        }
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1]
                - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /**
     * An alpha of exactly 1 clears FLAG_DIM_BEHIND and any other value adds it. The popup uses 0.7
     * on open and 1.0 on dismiss.
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }


    /**
     * Creates a new focusable PopupWindow on each call, so a touch outside dismisses it. Setting a
     * background drawable lets that outside touch dismiss it on platforms that need one.
     */
    private void showPopupWindow(View anchorView) {
        View contentView = getPopupWindowContentView();
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (LoginActivity.this != null){
                    if (mPopupWindow != null && mPopupWindow.isShowing()){
                        mPopupWindow.dismiss();
                    }
                    setBackgroundAlpha(LoginActivity.this, 1.0f);
                }
            }
        });


        // With Gravity.START and Gravity.TOP, the returned coordinates are offsets from the
        // top-left of the screen.
        int[] windowPos = calculatePopWindowPos(anchorView, contentView);
        // Moves the popup 20 pixels left so it does not sit flush against the right edge of the
        // screen.
        windowPos[0] -= 20;

        mPopupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, windowPos[0], windowPos[1]);
    }


    /**
     * Last step of the chain, reached only when a default robot exists. Each robot's robotVers
     * JSON is parsed into FirmwareVer, and a robot whose Wi-Fi version does not compare as 0 or 1
     * against "1.0.54" is marked with "2" in RobotSocketManager. It then opens MainActivity,
     * through launchTo with the version and model when an update was flagged, and finishes. An
     * empty list goes to MainAddRobotActivity instead. On error the current device id is cleared
     * and MainActivity opens without finish.
     */
    private void getMyRobotList() {
        DeviceInforApi.getMyRobotList("1", "50", new YRResultCallback<List<RobotInfoData>>() {
            @Override
            public void onSuccess(ResultCall<List<RobotInfoData>> result) {
                if (result.getData() != null && !result.getData().isEmpty()) {

                    List<RobotInfoData> robots = result.getData();
                    // The application looks robots up here for fault alerts and the clock sync.
                    BaoLeApplication.getInstance().addRobotInfoList(robots);
                    FirmwareVer firmwareVers;
                    Gson gson = new Gson();
                    for (RobotInfoData data : robots) {
                        if(data.getRobotVers() != null){
                            firmwareVers = gson.fromJson(data.getRobotVers(), FirmwareVer.class);
                            if(!TextUtils.isEmpty(firmwareVers.getWifi())){
                                // A compareVersion result of 0 or 1 leaves the robot as it is. Any
                                // other result marks it as not connectable with "2".
                                int isFirwareNeed = PixTool.compareVersion(firmwareVers.getWifi(), "1.0.54");
                                YRLog.e("比较固件版本号大小x=",""+isFirwareNeed);
                                if(isFirwareNeed == 0 || isFirwareNeed == 1){

                                }else{
                                    RobotSocketManager.getInstance().setCanConnetRobot(data.getDeviceId(), "2");
                                }
                            }
                        }
                    }

                    IMService.re_LoginIm(true);

                    if(isNeedUpdate){
                        MainActivity.launchTo(LoginActivity.this, true, firmwareVer, robotModel);
                    }else{
                        MainActivity.launch(LoginActivity.this);
                    }
                    finish();
                } else {
                    IMService.re_LoginIm(true);
                    MainAddRobotActivity.start(LoginActivity.this, true);
                    finish();
                }
            }

            @Override
            public void onError(YRErrorCode error) {
                YouRenPreferences.saveCurrentDeviceId("");
                YouRenPreferences.saveIsLogin(LoginActivity.this, true);
                YouRenPreferences.saveIsLoginJava(LoginActivity.this, true);
                isHaveDevice = false;
                IMService.re_LoginIm(true);
                MainActivity.launch(LoginActivity.this);

            }
        });
    }


    /**
     * Handles LOGO_UPDATE broadcasts by their "type" extra: "2" closes the loading dialog, "3"
     * finishes this screen, and any other type is ignored.
     */
    public class LogoBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String stringExtra = intent.getStringExtra("type");
            if ("2".equals(stringExtra)) {
                dismissDialog();
                int seq = intent.getIntExtra("seq", -2);



            }else if("3".equals(stringExtra)){
                finish();
            }
        }
    }

}
