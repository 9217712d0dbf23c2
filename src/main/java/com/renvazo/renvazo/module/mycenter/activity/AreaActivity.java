/*
 * Lets the user pick a region from a fixed two-entry list, then saves it and starts a new session
 * after the user confirms in a dialog. initView reads the saved region, builds the list and the
 * index of the matching row, and wires row clicks so they update the pending code and the save
 * button's color. Tapping save opens the confirm dialog only when the pending code differs from
 * the saved one. On confirm, a logged-in user is logged out first and the IM service is stopped;
 * then the region is saved and initSoft runs. isDestroy stops the dialog from being shown after
 * onDestroy.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.NormalDialog;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.common.listener.MyItemClickListener;
import com.renvazo.renvazo.module.imsocket.socketService.IMService;
import com.renvazo.renvazo.module.login.activity.LoginActivity;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.Account;
import com.renvazo.renvazo.module.login.bean.Area;
import com.renvazo.renvazo.module.login.bean.Session;
import com.renvazo.renvazo.module.mycenter.adapter.AreaListAdapter;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.YRLog;
import com.renvazo.renvazo.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区
 */
public class AreaActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rv_list)
    LoadMoreRecyclerView mRecyclerView;
    @BindView(R.id.refreshL)
    LinearLayout refreshL;
    @BindView(R.id.tv_save)
    TextView tv_save;

    /**
     * This is the pending region code. initView replaces the initial value with the saved region,
     * each row click overwrites it, and confirming saves it.
     */
    String code = "CN";
    String name = "中国大陆";
    /**
     * These are scratch values for the getArea loop: the code and the display name of the entry
     * being built.
     */
    String str_item, str_item1;
    /**
     * area holds the region already saved. onClick and the row listener compare code against it to
     * decide whether saving would change anything.
     */
    String area, deviceId;
    int page = 1;
    AreaListAdapter areaListAdapter;
    private List<Area> areaList = new ArrayList<>();
    private Context context = null;
    private boolean isDestroy = false;
    /**
     * This is the index of the row whose code matches the pending code. getArea sets it, and it is
     * handed to the adapter. It stays 0 when no entry matches.
     */
    private int selectIndex = 0;
    /**
     * This is the row index of the latest click. It is static, so the value outlives this activity
     * instance.
     */
    public static int sLastPosition;
    private NormalDialog mNormalDialog;

    int pageCount;

    public static void launch(Context context) {
        Intent intent = new Intent(context, AreaActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycenter_arealist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        area = YouRenPreferences.getSelectArea(AreaActivity.this);
        // Seeding code with the saved area lets getArea find the matching row. It also means
        // tapping save does nothing until a different row is chosen.
        code = area;
        // This must run before the adapter is built, because it fills areaList and sets
        // selectIndex, which the constructor receives.
        getArea();
        isDestroy = false;
        if (null != area) {
            areaListAdapter = new AreaListAdapter(this, areaList, selectIndex);
        }
        mRecyclerView.setAdapter(areaListAdapter);
        areaListAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped row's code becomes the pending choice. For example, with "EU" saved,
                // tapping row 1 sets code to "AS" and turns the save text red; tapping row 0 again
                // sets code back to "EU" and turns it gray.
                code = areaList.get(position).getCode();
                sLastPosition = position;
                areaListAdapter.setSelect(position);
                if (areaList.get(position).getCode().equals(area)) {
                    tv_save.setTextColor(getResources().getColor(R.color.gray_save));
                } else {
                    tv_save.setTextColor(getResources().getColor(R.color.tv_red));
                }
            }
        });
    }


    /**
     * Rebuilds areaList with two fixed entries, EU at index 0 and AS at index 1, each named from a
     * string resource. It records the index whose code equals code.
     */
    private void getArea() {
        areaList.clear();
        for (int i = 0; i < 2; i++) {
            Area ls = new Area();
            if (i == 0) {
                str_item = "EU";
                str_item1 = getResources().getString(R.string.欧洲);
            } else if (i == 1) {
                str_item = "AS";
                str_item1 = getResources().getString(R.string.亚洲);
            }
            // With code "AS", this sets selectIndex to 1. A code that matches neither entry leaves
            // selectIndex at its earlier value.
            if (code.equals(str_item)) {
                selectIndex = i;
            }
            ls.setCode(str_item);
            ls.setName(str_item1);
            areaList.add(ls);
        }
    }


    @OnClick({R.id.iv_back, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_save:
                // Saving the region that is already in effect does nothing, so no dialog appears.
                if (!area.equals(code)) {
                    showPopuWin();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here stops its window from outliving the activity. isDestroy then
        // keeps showPopuWin from showing it again.
        if (mNormalDialog != null && mNormalDialog.isShowing()) {
            mNormalDialog.dismiss();
            mNormalDialog = null;
        }
        isDestroy = true;
    }

    /**
     * 选择地区的提示提示
     */
    public void showPopuWin() {
        // This check comes first, so a late call after onDestroy never tries to show a dialog on a
        // finished activity.
        if (isDestroy) {
            return;
        }
        // The dialog is created once and reused. show is called before its texts and listener are
        // set, and each call replaces the listener.
        if (mNormalDialog == null) {
            mNormalDialog = new NormalDialog(AreaActivity.this, 0.8f);
        }
        mNormalDialog.show();
        mNormalDialog.setInistView(getString(R.string.温馨提示), getString(R.string.选择地区提示语));
        mNormalDialog.setCancelable(false);
        mNormalDialog.setDissViewText(getString(R.string.取消));
        mNormalDialog.setRightViewText(getString(R.string.确认));
        mNormalDialog.setOnButtonClickListener(new NormalDialog.OnButtonClickListener() {
            @Override
            public void onClick(int index) {
                // Cancel only closes the dialog, while confirm branches on whether the user is
                // logged in.
                switch (index) {
                    case NormalDialog.DIALOG_DISMISS:
                        mNormalDialog.dismiss();
                        break;
                    case NormalDialog.DIALOG_CONFIRM:
                        //判断是否登录
                        if (BaoLeApplication.getLogin()) {
                            // When logged in, the IM service is stopped and the server logout has
                            // to succeed before the area is saved and initSoft runs. If logout
                            // fails, only its error message is shown and the saved area is left
                            // unchanged.
                            Intent intent = new Intent(BaoLeApplication.getInstance(), IMService.class);
                            BaoLeApplication.getInstance().stopService(intent);
                            LoginApi.logout(new YRResultCallback() {
                                @Override
                                public void onSuccess(ResultCall call) {
                                    YouRenPreferences.saveSelectArea(AreaActivity.this, code);
                                    initSoft();
                                    NotificationsUtil.newShow(AreaActivity.this, getResources().getString(R.string.操作成功));
                                }

                                @Override
                                public void onError(YRErrorCode code) {
                                    NotificationsUtil.newShow(AreaActivity.this, code.getErrorMsg());
                                }
                            });
                        } else {
                            // A user who is not logged in skips the server logout and goes
                            // straight to saving the area and calling initSoft.
                            YouRenPreferences.saveSelectArea(AreaActivity.this, code);
                            initSoft();
                        }
                        // The dialog closes on confirm in both login cases, whatever the callbacks
                        // report later.
                        mNormalDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Requests a new session for the saved area. On success it stores the session, broadcasts
     * LOGIN, wipes saved credentials, broadcasts DESTROY_MAIN with type "1", marks logged out and
     * opens login. Null data or an error (its message shown) leaves this screen open with the area
     * already saved.
     */
    public void initSoft() {
        LoginApi.initSoft(new YRResultCallback<Session>() {
            @Override
            public void onSuccess(ResultCall<Session> call) {
                if (call.getData() != null) {
                    Session session = call.getData();
                    YouRenPreferences.storeSession(AreaActivity.this, session);
                    Intent intent = new Intent();
                    intent.setAction(BoLoUtils.LOGIN);
                    sendBroadcast(intent);
                    //清空帐号密码
                    YouRenPreferences.cleanAccount(AreaActivity.this);
                    // After cleanAccount, any account that is still returned has its seven fields
                    // set to empty strings and is stored back.
                    if (YouRenPreferences.getAccount(AreaActivity.this) != null) {
                        Account account = YouRenPreferences.getAccount(AreaActivity.this);
                        account.setAccount("");
                        account.setNickName("");
                        account.setPassWord("");
                        account.setVersion("");
                        account.setUserId("");
                        account.setFace("");
                        account.setToken("");
                        YRLog.e("保存账密码 AreaActivity  pwd=", account.getPassWord());
                        YouRenPreferences.storeAccount(AreaActivity.this, account);
                    }
                    Intent intentE = new Intent();
                    intentE.setAction(BoLoUtils.DESTROY_MAIN);
                    intentE.putExtra("type", "1");
                    sendBroadcast(intentE);
                    // The logged-out flag is stored before LoginActivity opens. Finishing this
                    // screen means back navigation does not return to it.
                    YouRenPreferences.saveIsLogin(AreaActivity.this, false);
                    LoginActivity.launch(AreaActivity.this);
                    AreaActivity.this.finish();
                }
            }

            @Override
            public void onError(YRErrorCode errorCode) {
                NotificationsUtil.newShow(AreaActivity.this, errorCode.getErrorMsg());
            }
        });
    }
}
