/*
 * Lets the user change the login password: they enter the current password, then the new one
 * twice, and tap keep. isCanRegister reads and checks the three fields in a fixed order. Only when
 * every check passes is LoginApi.changeLoginPwd called with the current and new password, under a
 * loading dialog. On a "0" result, the stored account's password and remembered password both take
 * the new value before the screen closes. A touch on the right-hand icon of the current-password
 * field switches all three fields between hidden and plain text, tracked by mbDisplayFlg.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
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
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.widget.ScrollViewTouch;

public class NewPassWordSetActivity extends BaseActivity {


    @BindView(R.id.tb_tool)
    BLToolbar tbTool;
    @BindView(R.id.passWord)
    EditText passWord;
    @BindView(R.id.new_passWord_get)
    EditText new_passWord_get;
    @BindView(R.id.new_passWord__two)
    EditText new_passWord__two;
    @BindView(R.id.keep)
    TextView keep;
    @BindView(R.id.passWord_eyes)
    ImageView passWord_eyes;
    @BindView(R.id.accont)
    ImageView accont;
    @BindView(R.id.accont1)
    ImageView accont1;
    @BindView(R.id.sc)
    ScrollViewTouch sc;

    /**
     * Copies of the three inputs taken by isCanRegister. The current password is kept as typed,
     * while both new values are trimmed.
     */
    String passWordStr, newPassWordStr, newPassWordStrTwo;
    Dialog dialog;
    /**
     * Icons for the current-password field: drawable1 goes with hidden text, drawable2 with shown
     * text. setBounds is required because setCompoundDrawables draws nothing for a drawable
     * without bounds.
     */
    Drawable drawable1, drawable2;

    public static void launch(Context context) {
        Intent intent = new Intent(context, NewPassWordSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycenter_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        initToolbar(tbTool);
        dialog = new LoadDialog(NewPassWordSetActivity.this);

        /* 设置组件输入的文字显示的样式 */
        passWord.setTypeface(Typeface.DEFAULT);
        new_passWord_get.setTypeface(Typeface.DEFAULT);
        new_passWord__two.setTypeface(Typeface.DEFAULT);
        drawable1 = getResources().getDrawable(R.drawable.ic_eye_grey);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        drawable2 = getResources().getDrawable(R.drawable.ic_eyeno_grey);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());

        // Each focus listener copies focus onto an icon's selected state: new_passWord_get drives
        // accont, new_passWord__two drives accont1, and passWord drives passWord_eyes.
        new_passWord_get.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    accont.setSelected(true);
                } else {
                    accont.setSelected(false);
                }
            }
        });

        new_passWord__two.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    accont1.setSelected(true);
                } else {
                    accont1.setSelected(false);
                }
            }
        });

        passWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    passWord_eyes.setSelected(true);
                } else {
                    passWord_eyes.setSelected(false);
                }
            }
        });

        passWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 of getCompoundDrawables is the right-hand drawable.
                Drawable drawable = passWord.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // The touch counts only if it lands within the icon's width at the right edge,
                // inside the padding. Example: width 600, right padding 20 and icon width 48 give
                // a threshold of 532, so x = 540 switches and x = 500 does not.
                if (motionEvent.getX() >
                        passWord.getWidth() - passWord.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    // A false flag means the text is hidden, so the first hit reveals all three
                    // fields together.
                    if (!mbDisplayFlg) {
                        //设置成显示密码
                        new_passWord__two.setTransformationMethod
                                (HideReturnsTransformationMethod.getInstance());
                        // After each switch of transformation method, the selection is set to the
                        // end of the text so the cursor sits after the last character.
                        Editable etable = new_passWord__two.getText();
                        Selection.setSelection(etable, etable.length());
                        new_passWord_get.setTransformationMethod
                                (HideReturnsTransformationMethod.getInstance());
                        Editable etable2 = new_passWord_get.getText();
                        Selection.setSelection(etable2, etable2.length());
                        passWord.setTransformationMethod
                                (HideReturnsTransformationMethod.getInstance());
                        Editable etable3 = passWord.getText();
                        Selection.setSelection(etable3, etable3.length());
                        passWord.setCompoundDrawables(null, null, drawable2,
                                null);//这个是右边的可见小图标
                    } else {
                        //设置成隐藏密码
                        new_passWord__two.setTransformationMethod
                                (PasswordTransformationMethod.getInstance());
                        Editable etable = new_passWord__two.getText();
                        Selection.setSelection(etable, etable.length());
                        new_passWord_get.setTransformationMethod
                                (PasswordTransformationMethod.getInstance());
                        Editable etable2 = new_passWord_get.getText();
                        Selection.setSelection(etable2, etable2.length());
                        passWord.setTransformationMethod
                                (PasswordTransformationMethod.getInstance());
                        Editable etable3 = passWord.getText();
                        Selection.setSelection(etable3, etable3.length());
                        passWord.setCompoundDrawables(null, null, drawable1,
                                null);//这个是右边的不可见小图标
                    }
                    // The flag flips only on a hit on the icon. The invalidate redraws the field
                    // with the swapped icon.
                    mbDisplayFlg = !mbDisplayFlg;
                    passWord.postInvalidate();
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement work as usual even when the icon is tapped.
                return false;
            }
        });

    }

    /**
     * Shared by all three fields; true while passwords are shown as plain text.
     */
    private boolean mbDisplayFlg = false;

    @OnClick({R.id.keep})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.keep:
                // Validation also fills passWordStr and newPassWordStr, which the request below
                // sends.
                if (isCanRegister()) {
                    dialog.show();
                    LoginApi.changeLoginPwd(passWordStr, newPassWordStr, new YRResultCallback<ResultCall>() {
                        @Override
                        public void onSuccess(ResultCall<ResultCall> call) {
                            // dialog is null if onDestroy ran before the response arrived, hence
                            // the check.
                            if (dialog != null) dialog.dismiss();
                            if (!"0".equals(call.getResult())) {
                                NotificationsUtil.newShow(NewPassWordSetActivity.this, call.getMsg());
                                return;
                            }
                            NotificationsUtil.newShow(NewPassWordSetActivity.this, getResources().getString(R.string.操作成功));
                            // Both the active and remembered passwords take the new value, and
                            // select is set to "1" before the account is stored.
                            final Account account = YouRenPreferences.getAccount(NewPassWordSetActivity.this);
                            account.setPassWord(newPassWordStr);
                            account.setRemberPassWord(newPassWordStr);
                            account.setSelect("1");
                            YouRenPreferences.storeAccount(NewPassWordSetActivity.this, account);
                            finish();
                        }

                        @Override
                        public void onError(YRErrorCode code) {
                            if (dialog != null) dialog.dismiss();
                            NotificationsUtil.newShow(NewPassWordSetActivity.this, code.getErrorMsg());
                        }
                    });

                }
                break;
        }

    }


    /**
     * Checks run in order, and only the first failure shows its message: empty current, empty new,
     * empty repeat, mismatch, format, then same as current. Emptiness is tested on the raw text,
     * but the comparisons use trimmed new values. So " abc123 " and "abc123" count as matching,
     * and a new password of only spaces becomes "" and fails the format check.
     */
    public boolean isCanRegister() {
        passWordStr = passWord.getText().toString();
        newPassWordStr = new_passWord_get.getText().toString().trim();
        newPassWordStrTwo = new_passWord__two.getText().toString().trim();

        if (TextUtils.isEmpty(passWord.getText())) {
            NotificationsUtil.newShow(this, getResources().getString(R.string.请输入原密码));
            return false;
        } else if (TextUtils.isEmpty(new_passWord_get.getText())) {
            NotificationsUtil.newShow(this, getResources().getString(R.string.请输入新密码));
            return false;
        } else if (TextUtils.isEmpty(new_passWord__two.getText())) {
            NotificationsUtil.newShow(this, getResources().getString(R.string.请再次输入密码));
            return false;
        } else if (!newPassWordStr.equals(newPassWordStrTwo)) {
            //两次输入的密码不一致，请检查修正
            NotificationsUtil.newShow(this, getResources().getString(R.string.两次输入的新密码不一致));
            return false;
        } else if (!regex(newPassWordStrTwo)) {
            NotificationsUtil.newShow(this, getResources().getString(R.string.格式不正确必须为6至18位数字与字母组成));
            return false;
        } else if (passWordStr.equals(newPassWordStrTwo) || passWordStr.equals(newPassWordStr)) {
            NotificationsUtil.newShow(this, getResources().getString(R.string.新密码不能与原密码相同));
            return false;
        }
        return true;

    }

    /**
     * 检验密码是否符合规则
     */
    private Boolean regex(String str) {
        // Needs 6 to 18 ASCII letters or digits, and the lookaheads reject strings of only digits
        // or only letters. Example: "abc123" passes; "123456" and "abcdef" fail; "ab12" fails on
        // length.
        return str.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$" );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling and nulling the dialog here is what the null checks in both callbacks guard
        // against.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }


}
