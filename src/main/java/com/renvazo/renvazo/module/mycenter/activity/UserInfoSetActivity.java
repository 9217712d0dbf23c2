/*
 * Shows and edits the signed-in user's profile. initView copies sex, address, birth date and
 * country from the stored User into the fields. The click handler changes sexStr, birthday and the
 * country pair through the pickers, and save sends them with the trimmed address through
 * LoginApi.setUserInfo. Only when the server answers result "0" are the same values written back
 * into the stored User and the screen closed. Any other answer, or an error, leaves both the
 * stored User and the screen as they are. The LoadDialog is dismissed in both callbacks and again
 * in onDestroy.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.renvazo.renvazo.module.login.bean.User;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.NotificationsUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * 个人资料: sex (sex_he = "1" male, sex_she = "2" female), address, birth date ("yyyy-MM-dd") and
 * country (ISO code and name), filled from the stored User and saved with LoginApi.setUserInfo.
 */
public class UserInfoSetActivity extends BaseActivity {

    @BindView(R.id.tb_tool)
    BLToolbar tbTool;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.address_get)
    EditText address_get;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.time_get)
    TextView time_get;
    @BindView(R.id.sex_he)
    ImageView sex_he;
    @BindView(R.id.sex_she)
    ImageView sex_she;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.country_get)
    TextView country_get;
    @BindView(R.id.country)
    TextView country;
    @BindView(R.id.rl)
    RelativeLayout rl;

    /**
     * Current sex code. It is "1", "2" or empty when none is stored, and showSex selects at most
     * one of the two icons from it.
     */
    String sexStr = "";
    /**
     * Birth date as yyyy-MM-dd, or the stored value unchanged. Empty means none is set, and it is
     * then sent to the server as empty.
     */
    String birthday = "";
    /**
     * Kept in step with countryName: both come from the stored User or both from the same picker
     * row.
     */
    String countryCode = "";
    String countryName = "";
    /**
     * Loading dialog shown while save waits for the server.
     */
    Dialog dialog;

    public static void launch(Context context) {
        Intent intent = new Intent(context, UserInfoSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycenter_userinfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        initToolbar(tbTool);
        tbTool.setCenterTitle(getString(R.string.center_user_info));
        dialog = new LoadDialog(this);
        User user = YouRenPreferences.getUserInfo(this);
        // A null sex keeps sexStr empty, so neither icon is selected.
        if (user.getSex() != null) {
            sexStr = user.getSex();
        }
        showSex();
        if (user.getAddress() != null) {
            address_get.setText(user.getAddress());
        }
        // Birthday and country use isEmpty, so an empty stored value also leaves the empty
        // defaults.
        if (!TextUtils.isEmpty(user.getBirthday())) {
            birthday = user.getBirthday();
            time_get.setText(birthday);
        }
        if (!TextUtils.isEmpty(user.getCountry())) {
            countryName = user.getCountry();
            // A stored country with no code still shows its name, with the code sent as empty.
            countryCode = user.getCountryCode() != null ? user.getCountryCode() : "";
            country_get.setText(countryName);
        }
    }

    private void showSex() {
        // Both icons are set on every call, so choosing one clears the other. For example, sexStr
        // "2" gives he=false and she=true, and any other value clears both.
        sex_he.setSelected("1".equals(sexStr));
        sex_she.setSelected("2".equals(sexStr));
    }

    @OnClick({R.id.address, R.id.time_get, R.id.sex_he, R.id.sex_she, R.id.login, R.id.country_get, R.id.rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sex_he:
                sexStr = "1";
                showSex();
                break;
            case R.id.sex_she:
                sexStr = "2";
                showSex();
                break;
            case R.id.address:
                // Tapping the address label focuses the field and puts the cursor at its end, e.g.
                // at position 12 after 12 characters.
                address_get.requestFocus();
                address_get.setSelection(address_get.getText().length());
                break;
            case R.id.time_get:
                showDatePicker();
                break;
            case R.id.country_get:
                showCountryPicker();
                break;
            case R.id.login:
                save();
                break;
            // Taps on the background layout hide the keyboard, using the tapped view's window
            // token.
            case R.id.rl:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
        }
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // Defaults to 1 January 1990 unless birthday has exactly the yyyy-MM-dd shape. The
        // picker's month is 0-based, so "1985-07-09" opens at year 1985, month 6, day 9.
        int year = 1990, month = 0, day = 1;
        if (birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            year = Integer.parseInt(birthday.substring(0, 4));
            month = Integer.parseInt(birthday.substring(5, 7)) - 1;
            day = Integer.parseInt(birthday.substring(8, 10));
        }
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                // Locale.US keeps ASCII digits whatever the device language. The 0-based month is
                // shifted back, so y=2001, m=0, d=5 gives "2001-01-05".
                birthday = String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d);
                time_get.setText(birthday);
            }
        }, year, month, day);
        // The latest selectable date is the moment the dialog opens, so a future birth date can't
        // be picked.
        picker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        picker.show();
    }

    /**
     * The countries the platform knows, by ISO code, named in the current language.
     */
    private void showCountryPicker() {
        // codes and names share indexes, so the tapped row index picks the code and the name of
        // the same country.
        final String[] codes = Locale.getISOCountries();
        final String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            names[i] = new Locale("", codes[i]).getDisplayCountry();
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.center_country))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        countryCode = codes[which];
                        countryName = names[which];
                        country_get.setText(countryName);
                    }
                })
                .show();
    }

    private void save() {
        // The address is read and trimmed at save time, and the same trimmed string is stored on
        // success.
        final String addressStr = address_get.getText().toString().trim();
        dialog.show();
        LoginApi.setUserInfo(sexStr, birthday, addressStr, countryName, countryCode, new YRResultCallback<ResultCall>() {
            @Override
            public void onSuccess(ResultCall<ResultCall> call) {
                dialog.dismiss();
                // Any result other than "0" shows the server's message and keeps the screen open,
                // with the stored User untouched.
                if (!"0".equals(call.getResult())) {
                    NotificationsUtil.newShow(UserInfoSetActivity.this, call.getMsg());
                    return;
                }
                // Re-reads the stored User so that fields this screen does not edit keep their
                // stored values.
                User user = YouRenPreferences.getUserInfo(UserInfoSetActivity.this);
                user.setSex(sexStr);
                user.setBirthday(birthday);
                user.setAddress(addressStr);
                user.setCountry(countryName);
                user.setCountryCode(countryCode);
                YouRenPreferences.storeUserInfo(UserInfoSetActivity.this, user);
                NotificationsUtil.newShow(UserInfoSetActivity.this, getString(R.string.操作成功));
                finish();
            }

            @Override
            public void onError(YRErrorCode code) {
                dialog.dismiss();
                NotificationsUtil.newShow(UserInfoSetActivity.this, code.getErrorMsg());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from an unanswered save from outliving the activity's
        // window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
