/*
 * Lets the user choose a new password after the email code was verified. The email and code arrive
 * as intent extras, the user fills two password fields, and isCanRegister validates them before
 * LoginApi.findPwdByMail submits all three. On success the stored Account's remembered credentials
 * are cleared, a BoLoUtils.FINISH broadcast closes the waiting PasswordActivity, and this screen
 * finishes. A shared TextWatcher enables the login button only while both fields hold text. A
 * touch listener on passWord's right-hand eye icon switches both fields together between masked
 * and plain text, tracked by mbDisplayFlg.
 */
package com.renvazo.renvazo.module.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;

/**
 * 找回密码保存
 */
public class PasswordSaveActivity extends BaseActivity  implements View.OnClickListener{

    @BindView(R.id.tb_tool)
    BLToolbar tbTool;
    @BindView(R.id.passWord_tv)
    EditText passWord_tv;
    @BindView(R.id.passWord)
    EditText passWord;
    @BindView(R.id.login)
    TextView login;

    String type;
    @BindView(R.id.passWord_eyes)
    ImageView passWord_eyes;
    @BindView(R.id.accont)
    ImageView accont;




    String youXiang;
    String codeStr;

    Dialog dialog;

    boolean isPhone = false;


    /**
     * The extra keys "youXiang" and "codeStr" must match the keys read back in initView; both
     * values are sent unchanged to findPwdByMail.
     */
    public static void launch(Context context,String youxian,String code) {
        Intent intent = new Intent(context, PasswordSaveActivity.class);
        intent.putExtra("youXiang",youxian);
        intent.putExtra("codeStr",code);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_password_save;
    }

    private void initView() {
        initToolbar(tbTool);

        // Disabled until textWatcher sees text in both password fields.
        login.setClickable(false);

        dialog = new LoadDialog(this);

        codeStr = getIntent().getStringExtra("codeStr");
        youXiang = getIntent().getStringExtra("youXiang");

        // Clicks on the login button go to this class's onClick, which runs validation before any
        // request.
        login.setOnClickListener(this);

        passWord_tv.addTextChangedListener(textWatcher);
        passWord.addTextChangedListener(textWatcher);

        // Password input types can give an EditText a monospace face; this sets both fields back
        // to the default face.
        passWord.setTypeface(Typeface.DEFAULT);
        passWord_tv.setTypeface(Typeface.DEFAULT);

        // The stored account's password becomes oldPassword, so isCanRegister can refuse to reuse
        // it. Without a stored account it stays "", which the earlier empty checks already
        // exclude.
        Account account = YouRenPreferences.getAccount(PasswordSaveActivity.this);
        if(account!=null){
            oldPassword = account.getPassWord();
        }

        // setCompoundDrawables draws nothing without bounds, so each eye icon gets bounds from its
        // minimum size before the touch listener swaps it in.
        drawable1 = getResources().getDrawable(R.drawable.ic_eye_grey);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());

        drawable2 = getResources().getDrawable(R.drawable.ic_eyeno_grey);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());

        // Highlights the account icon while the confirmation field passWord_tv has focus, and the
        // eye icon while passWord has focus.
        passWord_tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    accont.setSelected(true);
                } else {
                    accont.setSelected(false);
                }
            }
        });

        passWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    passWord_eyes.setSelected(true);
                } else {
                    passWord_eyes.setSelected(false);
                }
            }
        });

        passWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, the eye icon.
                Drawable drawable = passWord.getCompoundDrawables()[2];

                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // Only a finger lift inside the icon's strip toggles the display. With a field 600
                // px wide, 20 px of right padding and a 48 px icon, any x above 532 counts.
                if (motionEvent.getX() > passWord.getWidth()
                        - passWord.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    // When mbDisplayFlg is false, both fields switch to plain text and drawable2
                    // is shown; otherwise both are masked again and drawable1 is shown. The
                    // setSelection calls keep the cursor at the end after the transformation
                    // changes.
                    if (!mbDisplayFlg) {
                        passWord_tv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        passWord_tv.setSelection(passWord_tv.getText().length());
                        //设置密码明文
                        passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        passWord.setSelection(passWord.getText().length());
                        passWord.setCompoundDrawables(null, null, drawable2, null);
                    } else {
                        passWord_tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        passWord_tv.setSelection(passWord_tv.getText().length());

                        //设置密码暗文
                        passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        passWord.setSelection(passWord.getText().length());
                        passWord.setCompoundDrawables(null, null, drawable1, null);
                    }
                    mbDisplayFlg = !mbDisplayFlg;
                    passWord.postInvalidate();
                }
                // Returning false lets the EditText handle the touch as usual, so focus and cursor
                // placement still work.
                return false;
            }
        });

    }

    /**
     * False while the passwords are masked; each eye tap flips it.
     */
    private boolean mbDisplayFlg = false;

    @OnClick({ R.id.login, R.id.rl, })
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:

                // Nothing is sent unless isCanRegister passes, and isCanRegister shows its own
                // message when it fails.
                if(isCanRegister()){
                    dialog.show();
                    // newPassWordStr is the trimmed confirmation text, which equals the first
                    // field's trimmed text once validation has passed.
                    LoginApi.findPwdByMail(youXiang, codeStr, newPassWordStr,new YRResultCallback<ResultCall>() {
                        @Override
                        public void onSuccess(ResultCall<ResultCall> result) {
                            if (dialog != null) dialog.dismiss();

                            // On "0", the remembered account and password are blanked and
                            // setSelect gets "0" before the account is stored again. The
                            // getAccount check skips this step when no account is saved.
                            if(result.getResult().equals("0")){
                                if(YouRenPreferences.getAccount(PasswordSaveActivity.this)!=null){
                                    Account account = YouRenPreferences.getAccount(PasswordSaveActivity.this);
                                    account.setRemberAccount("");
                                    account.setRemberPassWord("");
                                    account.setSelect("0");
                                    YouRenPreferences.storeAccount(PasswordSaveActivity.this, account);
                                }
                                NotificationsUtil.newShow(PasswordSaveActivity.this, getResources().getString(R.string.操作成功));

                                // The FINISH broadcast closes PasswordActivity, which is still on
                                // the stack beneath this screen; finish then closes this one.
                                Intent broadcast = new Intent();
                                broadcast.setAction(BoLoUtils.FINISH);
                                sendBroadcast(broadcast);

                                finish();
                            }else{
                                NotificationsUtil.newShow(PasswordSaveActivity.this, result.getMsg());
                            }
                        }

                        @Override
                        public void onError(YRErrorCode yrErrorCode) {
                            if (dialog != null) dialog.dismiss();

                            NotificationsUtil.newShow(PasswordSaveActivity.this, yrErrorCode.getErrorMsg());
                        }
                    });
                }



                break;

            case R.id.rl:
                // Hides the soft keyboard when the background layout is tapped.
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;

        }
    }

    String newPassWordStr;
    String passWordStr;

    /**
     * Defaults to "" so the comparison in isCanRegister still works when no account is stored.
     */
    String oldPassword = "";


    /**
     * 是否可以注册
     */
    public boolean isCanRegister() {

        boolean isNext = false;


        // The empty checks below use the raw text, while the equality, old-password and pattern
        // checks use these trimmed copies.
        passWordStr = passWord.getText().toString().trim();
        newPassWordStr = passWord_tv.getText().toString().trim();

        // Checks run in order and only the first failure is shown: empty first field, empty
        // confirmation, mismatch, same as oldPassword, then the pattern.
        if (TextUtils.isEmpty(passWord.getText())) {
            NotificationsUtil.newShow(PasswordSaveActivity.this, getResources().getString(R.string.请输入新密码));
        } else if (TextUtils.isEmpty(passWord_tv.getText())) {
            NotificationsUtil.newShow(PasswordSaveActivity.this, getResources().getString(R.string.请再次输入密码));
        } else if (!passWordStr.equals(newPassWordStr)) {
            NotificationsUtil.newShow(PasswordSaveActivity.this, getResources().getString(R.string.两次输入的新密码不一致));
        }  else if(passWordStr.equals(oldPassword)){
            NotificationsUtil.newShow(PasswordSaveActivity.this, getResources().getString(R.string.新密码不能与原密码相同));
        }else if(!regex(newPassWordStr)){
            NotificationsUtil.newShow(PasswordSaveActivity.this, getResources().getString(R.string.格式不正确必须为6至18位数字与字母组成));
        }
        else {
            isNext = true;
        }

        return isNext;

    }

    private Boolean regex(String str) {
        // Accepts 6 to 18 ASCII letters or digits that are neither all digits nor all letters.
        // "abc123" passes; "123456", "abcdef", "ab12" and "abc_123" fail.
        String reg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$";

        return str.matches(reg);
    }


    Drawable drawable1;
    Drawable drawable2;
    /**
     * 密码输入框内容改变事件
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Checks both fields on every edit of either one, so the button state follows the
            // pair.
            if (!TextUtils.isEmpty(passWord_tv.getText().toString()) && !TextUtils.isEmpty(passWord.getText().toString())) {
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



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the loading dialog so it is not left attached to a destroyed window while a
        // request is still running.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }


}
