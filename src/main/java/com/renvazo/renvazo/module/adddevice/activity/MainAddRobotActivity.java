/*
 * Shows the starting screen for adding a robot, with an optional logout entry. Tapping the add
 * robot view fetches a robot goods list. A single entry opens ResetDeviceActivity directly, and
 * any larger list opens SelectDeviceActivity. Tapping logout asks for confirmation, stops the IM
 * service, calls logout and then initSoft, resets the stored account and login flags, and opens
 * the login screen. A receiver registered in onCreate and unregistered in onDestroy lets other
 * screens close this one by broadcasting BoLoUtils.MAIN_ADD_FINISH.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.module.adddevice.api.DeviceConnectApi;
import com.renvazo.renvazo.module.adddevice.bean.SelectDeviceBean;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.imsocket.socketService.IMService;
import com.renvazo.renvazo.module.login.activity.LoginActivity;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.Account;
import com.renvazo.renvazo.module.login.bean.Session;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.YRLog;

import io.reactivex.functions.Consumer;

import java.util.List;

public class MainAddRobotActivity extends BaseActivity {

    /**
     * Made visible only when the start intent carries true under KEY_SHOW_OUT; otherwise it keeps
     * the visibility set in the layout.
     */
    @BindView(R.id.tvloginOut)
    TextView textViewLoginout;

    /**
     * Created on the first logout tap and reused for later taps.
     */
    private SelectDialog mSelectDialog;
    /**
     * First entry of the last non-empty list; its details are passed on only when it is the single
     * entry.
     */
    SelectDeviceBean robot;
    private boolean isShowButton;
    private static final String KEY_SHOW_OUT = "SHOW_OUT";
    /**
     * Size of the last non-empty list; a value of 1 sends the user straight to
     * ResetDeviceActivity.
     */
    private int robotCount;

    private FinishBroadCast finishBroadCast;

    /**
     * Callers choose whether the logout entry appears; for example, start(ctx, true) makes
     * onCreate show tvloginOut.
     */
    public static void start(Context context,boolean showButton){
        Intent intent=new Intent(context,MainAddRobotActivity.class);
        intent.putExtra(KEY_SHOW_OUT,showButton);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_add_robot;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false, so an intent without the extra leaves the logout view as the layout
        // defines it.
        isShowButton = getIntent().getBooleanExtra(KEY_SHOW_OUT, false);

        if(isShowButton){
            textViewLoginout.setVisibility(View.VISIBLE);
        }
        // Registered here and unregistered in onDestroy; the two must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        finishBroadCast = new FinishBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BoLoUtils.MAIN_ADD_FINISH);
        registerReceiver(finishBroadCast, intentFilter);
        YRLog.e("添加设备页创建","添加设备页创建");
    }


    /**
     * Builds the dialog only once, but sets its text and button listener each time it is shown.
     */
    private void showDialog(){
        if (mSelectDialog == null) {
            mSelectDialog = new SelectDialog(MainAddRobotActivity.this, 0.8f);
        }
        mSelectDialog.show();
        mSelectDialog.setinistView(getResources().getString(R.string.退出));
        mSelectDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int buttonIndex) {
                // Only the dismiss and confirm indexes are handled; any other index does nothing.
                switch (buttonIndex) {
                    case SelectDialog.DIALOG_DISMISS:
                        mSelectDialog.dismiss();
                        break;
                    case SelectDialog.DIALOG_CONFIRM:
                        mSelectDialog.dismiss();

                        //关闭服务
                        Intent serviceIntent = new Intent(BaoLeApplication.getInstance(), IMService.class);
                        // The service is stopped through the application object before any request
                        // is made, so it stays stopped even if logout fails.
                        BaoLeApplication.getInstance().stopService(serviceIntent);

                        // Every outcome of the chained requests dismisses this dialog: both
                        // initSoft callbacks, an unsuccessful logout result and a logout error.
                        final ProgressDialog dialog = ProgressDialog.show(MainAddRobotActivity.this, null, getString(R.string.正在加载数据));
                        //请求接口
                        LoginApi.logout(new YRResultCallback() {
                            @Override
                            public void onSuccess(ResultCall call) {
                                if (call.isSuccess()) {
                                    // After a successful logout, initSoft fetches a new session;
                                    // the account is reset only when that call returns data.
                                    LoginApi.initSoft(new YRResultCallback<Session>() {
                                        @Override
                                        public void onSuccess(ResultCall<Session> call) {
                                            dialog.dismiss();
                                            if (call.getData() != null) {
                                                Session session = call.getData();
                                                // The new session is stored before the account is
                                                // cleared and the login screen opens.
                                                YouRenPreferences.storeSession(MainAddRobotActivity.this, session);

                                                Account account = YouRenPreferences.getAccount(MainAddRobotActivity.this);
                                                String select = account.getSelect();
                                                // Remembered credentials are kept only when select
                                                // is non-empty and not "0"; for example, "1" keeps
                                                // the remembered account and password, while "0", an
                                                // empty value or null clears them.
                                                if(select != null && !select.isEmpty()){
                                                    if(account.getSelect().equals("0")){
                                                        account.setRemberAccount("");
                                                        account.setRemberPassWord("");
                                                        YouRenPreferences.cleanAccount(MainAddRobotActivity.this);
                                                    }
                                                }else{
                                                    account.setRemberAccount("");
                                                    account.setRemberPassWord("");
                                                    YouRenPreferences.cleanAccount(MainAddRobotActivity.this);
                                                }

                                                // These fields are blanked in every case before the
                                                // account is stored again, so only the remembered
                                                // credentials that were kept and any untouched
                                                // fields survive.
                                                account.setAccount("");
                                                account.setNickName("");
                                                account.setPassWord("");
                                                account.setVersion("");
                                                account.setUserId("");
                                                account.setFace("");
                                                account.setToken("");
                                                YRLog.e("保存账密码 MainActivity  pwd=",account.getPassWord());
                                                YouRenPreferences.storeAccount(MainAddRobotActivity.this, account);

                                                // Both login flags are cleared before LoginActivity
                                                // is launched and this screen finishes.
                                                YouRenPreferences.saveIsLogin(MainAddRobotActivity.this,false);
                                                YouRenPreferences.saveIsLoginJava(MainAddRobotActivity.this, false);
                                                LoginActivity.launch(MainAddRobotActivity.this);
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onError(YRErrorCode errorCode) {
                                            dialog.dismiss();
                                            BaseActivity.showToast(errorCode.getErrorMsg());
                                        }
                                    });

                                    // Shown as soon as initSoft has been requested, without
                                    // waiting for its callback.
                                    NotificationsUtil.newShow(MainAddRobotActivity.this, getResources().getString(R.string.操作成功));
                                } else {
                                    dialog.dismiss();
                                    NotificationsUtil.newShow(MainAddRobotActivity.this, call.getMsg());
                                }
                            }

                            @Override
                            public void onError(YRErrorCode errorCode) {
                                dialog.dismiss();
                                NotificationsUtil.newShow(MainAddRobotActivity.this, errorCode.getErrorMsg());
                            }
                        });
                        break;
                }
            }
        });
    }

    @OnClick({R.id.tv_add_robot, R.id.tvloginOut})
    public void onClick(View view) {
        // The two bound views are told apart by id; any other id falls through without action.
        switch (view.getId()) {
            case R.id.tvloginOut:
                showDialog();
                break;
            case R.id.tv_add_robot:
                // Both consumers below dismiss this loading dialog before doing anything else.
                final LoadDialog dialogs = LoadDialog.show(MainAddRobotActivity.this);
                DeviceConnectApi.getInstans().getAllRobotGoodsList(1, 5)
                        .subscribe(new Consumer<HttpResult<List<SelectDeviceBean>>>() {
                            @Override
                            public void accept(HttpResult<List<SelectDeviceBean>> httpResult)
                                    throws Exception {
                                dialogs.dismiss();
                                if (httpResult.isResultOk()) {
                                    // An OK result with an empty list shows the server message and
                                    // stays on this screen.
                                    if (httpResult.getData().size() > 0) {
                                        robot = httpResult.getData().get(0);
                                        robotCount = httpResult.getData().size();
                                        // With exactly one entry, its id, image, name and model go
                                        // straight to ResetDeviceActivity and selection is
                                        // skipped; a list of 3 opens SelectDeviceActivity instead.
                                        // Both launches pass the same trailing "" and false.
                                        if (robotCount == 1) {
                                            ResetDeviceActivity.launch(MainAddRobotActivity.this,
                                                    robot.getRobotId(),
                                                    robot.getRobotImg(),
                                                    robot.getRobotName(),
                                                    robot.getRobotModel(),"", false);
                                        } else {
                                            SelectDeviceActivity.launch(MainAddRobotActivity.this,"", false);
                                        }
                                    } else {
                                        Toast.makeText(MainAddRobotActivity.this, httpResult.getMsg(), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } else {
                                    // A result that is not OK shows the server's message and stays
                                    // on this screen.
                                    Toast.makeText(MainAddRobotActivity.this, httpResult.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure the loading dialog is closed and the timeout message is shown.
                                throwable.printStackTrace();
                                dialogs.dismiss();
                                Toast.makeText(MainAddRobotActivity.this, getString(R.string.服务器连接超时请稍候再试), Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(finishBroadCast);
    }

    /**
     * An inner class so that it can call the outer activity's finish; any MAIN_ADD_FINISH
     * broadcast closes this screen.
     */
    public class FinishBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }


}
