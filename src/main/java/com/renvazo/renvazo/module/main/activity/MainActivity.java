/*
 * Main screen that hosts four tab pages in a ViewPager, driven by a bottom bar of TabRadioButtons,
 * and that prompts for app and robot firmware updates. onCreate reads the launch extras,
 * subscribes to RxBus events, applies the language and requests the current robot's info. The page
 * map (initFragment), the adapter (initViewPager) and the launch tab are set up only when that
 * request returns data. Each onResume repeats the request to re-check firmware prompts, using the
 * workState and updateNames fields, which push messages (onReceive) and the DestroyBroadCast
 * receiver also change. Subscriptions live in compositeDisposable and, like the receiver and the
 * IMSocket listener, are released in onDestroy.
 */
package com.renvazo.renvazo.module.main.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.dialog.UpdateDialog;
import com.renvazo.renvazo.dialog.UpdateFirmwareDialog;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.activity.UpdateActivity;
import com.renvazo.renvazo.module.deviceinfor.api.ConnectApi;
import com.renvazo.renvazo.module.deviceinfor.api.DeviceInforApi;
import com.renvazo.renvazo.module.deviceinfor.bean.FirmUpdate;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfo;
import com.renvazo.renvazo.module.deviceinfor.bean.VersionData;
import com.renvazo.renvazo.module.deviceinfor.fragment.CleanRecordFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.EmptyMapFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.MapFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.NewAppointmentFragment;
import com.renvazo.renvazo.module.deviceinfor.fragment.OldAppointmentFragment;
import com.renvazo.renvazo.module.imsocket.IMSocket;
import com.renvazo.renvazo.module.imsocket.YRPushManager;
import com.renvazo.renvazo.module.imsocket.bean.IMValue;
import com.renvazo.renvazo.module.imsocket.bean.ImMessage;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.Version;
import com.renvazo.renvazo.module.mycenter.fragment.MyCenterFragment;
import com.renvazo.renvazo.server.HttpService;
import com.renvazo.renvazo.tool.LanguageSetTool;
import com.renvazo.renvazo.ui.OnPageScrollListener;
import com.renvazo.renvazo.ui.ViewPagerUtil;
import com.renvazo.renvazo.utils.ActivityUtils;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.RxBus;
import com.renvazo.renvazo.utils.UIUtils;
import com.renvazo.renvazo.utils.YRLog;
import com.renvazo.renvazo.widget.TabRadioButton;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registered with IMSocket in onCreate and removed in onDestroy, so onReceive can update workState
 * while the activity exists.
 */
public class MainActivity extends BaseActivity implements YRPushManager.NoticeListening {

    /**
     * Extra keys shared by the static launch helpers and initView; a key written by a launcher
     * must match the key read in initView.
     */
    private static final String KEY_TAB_POSITION = "TAB_POSITION";
    private static final String KEY_SHOWUPDATE = "SHOWUPDATE";
    private static final String KEY_FIRMWAREVER = "FirmwareVer";
    private static final String KEY_ROBOTMODEL = "robotModel";

    @BindView(R.id.activity_main)
    RelativeLayout activityMain;
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
    @BindView(R.id.rdoBtn_bottombar_equipment)
    TabRadioButton rdoBtnBottombarEquipment;
    @BindView(R.id.rdoBtn_bottombar_market)
    TabRadioButton rdoBtnBottombarMarket;
    @BindView(R.id.rdoBtn_bottombar_activity)
    TabRadioButton rdoBtnBottombarActivity;
    @BindView(R.id.rdoBtn_bottombar_my)
    TabRadioButton rdoBtnBottombarMy;
    @BindView(R.id.mainViewPager)
    ViewPager mainViewPager;
    /**
     * The my-center, map and empty-map fragments are created once and reused by every initFragment
     * call. fragmentList below maps page index to fragment and its size is the pager count; put()
     * on an existing key replaces that page. managers is scratch space that backFragment clears
     * and traverseManagers fills.
     */
    private MyCenterFragment mMineFragment;
    //FragmentContaner
    private SparseArrayCompat<Fragment> fragmentList = new SparseArrayCompat<>();

    //FragmentManager
    private SparseArray<FragmentManager> managers = new SparseArray<>();

    private MapFragment mMapFragment;

    private EmptyMapFragment mEmptyMapFragment;

    private FragmentManager fm;
    /**
     * Optional firmware prompt, created on first use and reused; mRunTimeDialog is the retry popup
     * for failed robot-info loads.
     */
    private SelectDialog mSelectDialog;
    private SelectDialog mRunTimeDialog;

    /**
     * Current tab index: taken from the launch extra, then set by switchTabButton for 0..3 and
     * read by backFragment to find the visible page.
     */
    private int posTab = 0;

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and shows the
     * hint.
     */
    private long mExitTime;//两次点击back退出app
    private LoadDialog dialog;

    DestroyBroadCast destroyBroadCast;
    String feed = "0";
    /**
     * Set in onDestroy; showPopuWin and showOfflineDialog check it so a callback arriving after
     * destruction shows no dialog.
     */
    private boolean isDestroy = false;
    /**
     * Holds the RxBus subscriptions and the firmware-list request. It is disposed once in
     * onDestroy, and a disposed CompositeDisposable disposes anything added later straight away.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private SelectDialog mOfflineDialog;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; with no extra the tab
     * defaults to 0.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens on the given tab; initView reads it into posTab and getDeviceInfo selects it once the
     * pages exist.
     */
    public static void launchTo(Context context, int tabPosition) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_TAB_POSITION, tabPosition);
        context.startActivity(intent);
    }

    /**
     * Asks for the one-time optional firmware prompt. The flag is acted on in the robot-info
     * callbacks only when no forced update is pending, and the version is handed to
     * showUpdateDialog.
     */
    public static void launchTo(Context context, boolean showUpdata,String mFirmwareVer,String robotModel) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_SHOWUPDATE, showUpdata);
        intent.putExtra(KEY_FIRMWAREVER,mFirmwareVer);
        intent.putExtra(KEY_ROBOTMODEL,robotModel);
        context.startActivity(intent);
    }
    /**
     * Filled from the launch extras in initView and read later by the robot-info callbacks.
     */
    private boolean isShowUpdata;
    private String mFirmwareVer;
    private String robotModel;
    /**
     * initView must run before getDeviceInfo because the success callback reads posTab,
     * isShowUpdata, mFirmwareVer and robotModel. saveIsDestroyMain(false) resets the flag that
     * onKeyDown sets to true on a deliberate exit. checkVersion runs alongside the robot-info
     * request and may hide its loading dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        YRLog.e("首页创建","首页创建");
        initBroBroadCast();
        //初始化语言
        setLanguage();
        //还原状态
        YouRenPreferences.saveIsDestroyMain(this, false);
        getDeviceInfo();
        checkVersion();
        IMSocket.addNoticeLing(this);
        // After a robot switch the page map is rebuilt from the newly stored RobotInfo. Because
        // getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager recreate
        // every page.
        compositeDisposable.add(
                RxBus.get().toFlowable(BoLoUtils.SWITCH_ROBOT)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        initFragment();
                        mainViewPager.getAdapter().notifyDataSetChanged();
                    }
                }));
    }

    /**
     * Creates the loading dialog, reads the launch extras and subscribes to two RxBus events.
     * 'finish_fragment' pops the nested back stack of the current tab, and 'show_fragment'
     * switches the tab.
     */
    private void initView() {
        dialog = new LoadDialog(this);
        posTab = getIntent().getIntExtra(KEY_TAB_POSITION, 0);
        isShowUpdata = getIntent().getBooleanExtra(KEY_SHOWUPDATE, false);
        mFirmwareVer = getIntent().getStringExtra(KEY_FIRMWAREVER);
        robotModel=getIntent().getStringExtra(KEY_ROBOTMODEL);
        Log.e("mainActivity", "initView");
        compositeDisposable.add(RxBus.get().toFlowable("finish_fragment")
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        backFragment();
                    }
                }));
        compositeDisposable.add(RxBus.get().toFlowable("show_fragment", Integer.class)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // An index at or past the page count is dropped; e.g. with 4 pages, 4 is
                        // ignored and 2 selects the third tab. Before initFragment has run the
                        // size is 0, so every index is ignored.
                        if (integer.intValue() < fragmentList.size()) {
                            changeItem(integer);
                        }
                    }
                }));
    }

    /**
     * Picks the app language from the first system locale and applies it to the application
     * instance through LanguageSetTool. Codes containing 'ca' or 'gl' become Spanish, and so does
     * any code that the supported list string does not contain. For example, 'de' stays 'de' and
     * 'ja' becomes 'es'.
     */
    private void setLanguage() {
        Locale myLocale;
        // LocaleList exists from API 24 and returns the user's first preferred locale; older
        // versions fall back to Locale.getDefault.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            myLocale = LocaleList.getDefault().get(0);
        }
        else{
            myLocale = Locale.getDefault();
        }
        // Two copies are kept: mSystemLanguage is only used for the checks, while noSystemLanguage
        // is what gets applied.
        String noSystemLanguage=myLocale.getLanguage();
        String mSystemLanguage=myLocale.getLanguage();
        YRLog.e("系统语言languageCode111=",mSystemLanguage);
        if(mSystemLanguage.contains("-")){
          mSystemLanguage =  mSystemLanguage.split("-")[0];
        }

        if(mSystemLanguage.contains("ca")||mSystemLanguage.contains("gl")){
            mSystemLanguage="es";
            noSystemLanguage="es";
        }

        // The check is String.contains on one comma-separated string, not a lookup in a list.
        if(!("en,de,it,fr,es,pt".contains(mSystemLanguage))){
            noSystemLanguage="es";
        }

        YRLog.e("监听到系统语言变化languageCode111=",noSystemLanguage);
        LanguageSetTool.setLanguage(BaoLeApplication.getInstance(), noSystemLanguage);

    }

    /**
     * Only logs the new default language; the app language is applied by setLanguage() from
     * onCreate, not here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YRLog.e("系统语言=",Locale.getDefault().getLanguage());
    }

    /**
     * Current device id, refreshed from preferences before each robot-info request. onReceive
     * matches push targets against it, and it is null until the first request.
     */
    private String deviceId;
    /**
     * Latest work state from robot info or a pushed message. isCharging, isError, isOffline and
     * isUpdating all read it, and the dialog confirm path reads it again at click time.
     */
    private String workState;
    /**
     * Passed to UpdateActivity: '1' normally, '2' when workState passes isUpdating at the time the
     * version list arrives.
     */
    private String updateType;
    private List<VersionData> versionDataList = new ArrayList<>();
    private RobotInfo robotInfoUpdate;
    /**
     * Update names from the last forced-update response, compared with the next response to tell a
     * repeated prompt from a new one. It is cleared when the state is '32' or when
     * DestroyBroadCast receives type '2'.
     */
    private String updateNames="";

    /**
     * Initial load. It fetches RobotInfo for the stored device and caches it, builds the pages,
     * selects posTab and then decides which firmware prompt to show. A failure or null data opens
     * the retry popup, whose retry calls this method again and rebuilds the adapter.
     */
    public void getDeviceInfo() {
        // Guarded so that this request and getDeviceInfoResume share one loading dialog; whichever
        // callback arrives first dismisses it.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        deviceId = YouRenPreferences.getCurrentDeviceId();
        DeviceInforApi.getRobotInfo(" MainActivity 首页userId=" + YouRenPreferences.getUserId(this), deviceId, new YRResultCallback<RobotInfo>() {

            @Override
            public void onSuccess(ResultCall<RobotInfo> resultCall) {
                dismissDialog();
                if (resultCall.getData() != null) {
                    YouRenPreferences.storeRobotInfo(MainActivity.this, resultCall.getData());
                    // Connection details are stored only when id, IP and port are all present, so
                    // a partial response keeps the previous values.
                    if (resultCall.getData().getDeviceId() != null && resultCall.getData().getDeviceIp() != null && resultCall.getData().getDevicePort() != null) {
                        YouRenPreferences.storeDeviceInfo(MainActivity.this, resultCall.getData().getDeviceIp(), resultCall.getData().getDevicePort(), resultCall.getData().getDeviceId());
                    }
                    // initFragment must run before initViewPager because the adapter's count comes
                    // from fragmentList; changeItem then moves from page 0 to the launch tab.
                    initFragment();
                    initViewPager();
                    changeItem(posTab);
                    RobotInfo robotInfo=resultCall.getData();
                    robotInfoUpdate=resultCall.getData();
                    workState=robotInfo.getWorkState();
                    // '32' is one of the isUpdating codes. Clearing updateNames here makes the
                    // comparison below fail for any non-empty names, so the prompt goes through
                    // the 'new names' branch, which does not skip updating states.
                    if("32".equals(workState)){
                        updateNames="";
                    }
                    YRLog.e("首页固件升级接口返回原始数据resultCall=", ""+new Gson().toJson(resultCall));
                    YRLog.e("首页固件升级updateNames==",updateNames);
                    YRLog.e("首页固件升级workState==",""+workState);
                    // The forced path needs a non-null update with isNeedUpdate '1' and isForce
                    // '1'. It cancels any pending optional prompt by clearing isShowUpdata.
                    if(robotInfo.getUpdate()!=null&&"1".equals(robotInfo.getUpdate().getIsNeedUpdate())&&"1".equals(robotInfo.getUpdate().getIsForce())) {
                        isShowUpdata=false;
                        YRLog.e("首页固件升级接口返回IsForce==",robotInfo.getUpdate().getIsForce());
                        YRLog.e("首页固件升级接口返回UpdateNames==",robotInfo.getUpdate().getUpdateNames());
                         // Same names as last time: prompt again unless the state passes
                         // isUpdating, isOffline or isError. For example, with stored 'A',
                         // response 'A' and state '30' nothing is shown; with state '5' the dialog
                         // opens.
                         if(robotInfo.getUpdate().getUpdateNames()!=null&&updateNames.equals(robotInfo.getUpdate().getUpdateNames())){
                             if(!isUpdating(workState)){
                                 YRLog.e("首页固件升级出现升级弹框1111==","1111");
                                 if(!isOffline(workState)&&!isError(workState)){
                                     isShowUpdateDialog(robotInfo,isCharging(workState));
                                 }
                             }
                        }
                        else{
                            // New or null names: prompt even while updating, provided the robot is
                            // not offline or in error. For example, stored 'A', response 'B' and
                            // state '30' shows the dialog.
                            YRLog.e("首页固件升级出现升级弹框2222==","2222");
                             if(!isOffline(workState)&&!isError(workState)){
                                 isShowUpdateDialog(robotInfo,isCharging(workState));
                             }
                         }
                       // Stores the names for the next comparison; null names keep the previous
                       // value.
                       if(robotInfo.getUpdate().getUpdateNames()!=null) {
                            updateNames=robotInfo.getUpdate().getUpdateNames();
                        }
                    }
                    else{
                        YRLog.e("首页固件升级  isShowUpdata==",isShowUpdata+"");
                        YRLog.e("首页固件升级  非强制升级3333==","3333");
                        // The optional prompt requested through launchTo is shown at most once per
                        // activity instance, because the flag is cleared right after.
                        if(isShowUpdata) {
                            showUpdateDialog(robotModel,mFirmwareVer);
                            //避免每次都弹出非强制升级弹框，只需要走一次，
                            isShowUpdata=false;
                        }
                    }
                } else {
                    // A response without data is treated like a network error.
                    showPopuWin(getResources().getString(R.string.服务器连接超时请稍候再试));
                }

            }

            // Any request error goes to the same retry popup, whose cancel button finishes the
            // activity.
            @Override
            public void onError(YRErrorCode e) {
                dismissDialog();
                showPopuWin(getResources().getString(R.string.服务器连接超时请稍候再试));
            }
        });
    }

    /**
     * Runs the same request and firmware-prompt logic as getDeviceInfo from onResume, but leaves
     * the pages, the adapter and the selected tab alone. Since onResume follows onCreate, the
     * first launch sends both requests.
     */
    public void getDeviceInfoResume() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        deviceId = YouRenPreferences.getCurrentDeviceId();
        DeviceInforApi.getRobotInfo(" MainActivity 首页userId=" + YouRenPreferences.getUserId(this), deviceId, new YRResultCallback<RobotInfo>() {

            @Override
            public void onSuccess(ResultCall<RobotInfo> resultCall) {
                dismissDialog();
                if (resultCall.getData() != null) {
                    YouRenPreferences.storeRobotInfo(MainActivity.this, resultCall.getData());
                    if (resultCall.getData().getDeviceId() != null && resultCall.getData().getDeviceIp() != null && resultCall.getData().getDevicePort() != null) {
                        YouRenPreferences.storeDeviceInfo(MainActivity.this, resultCall.getData().getDeviceIp(), resultCall.getData().getDevicePort(), resultCall.getData().getDeviceId());
                    }
                    RobotInfo robotInfo=resultCall.getData();
                    robotInfoUpdate=resultCall.getData();
                    workState=robotInfo.getWorkState();
                    if("32".equals(workState)){
                        updateNames="";
                    }
                    YRLog.e("首页固件升级接口返回原始数据resultCall=", ""+new Gson().toJson(resultCall));
                    YRLog.e("首页固件升级updateNames==",updateNames);
                    YRLog.e("首页固件升级workState==",""+workState);
                    // Same forced-update rules as getDeviceInfo; updateNames carries across
                    // resumes, so a prompt already seen with unchanged names is not skipped unless
                    // the state passes isUpdating, isOffline or isError.
                    if(robotInfo.getUpdate()!=null&&"1".equals(robotInfo.getUpdate().getIsNeedUpdate())&&"1".equals(robotInfo.getUpdate().getIsForce())) {
                        isShowUpdata=false;
                        YRLog.e("首页固件升级接口返回IsForce==",robotInfo.getUpdate().getIsForce());
                        YRLog.e("首页固件升级接口返回UpdateNames==",robotInfo.getUpdate().getUpdateNames());
                        if(robotInfo.getUpdate().getUpdateNames()!=null&&updateNames.equals(robotInfo.getUpdate().getUpdateNames())){
                            if(!isUpdating(workState)){
                                YRLog.e("首页固件升级出现升级弹框1111==","1111");
                                if(!isOffline(workState)&&!isError(workState)){
                                    isShowUpdateDialog(robotInfo,isCharging(workState));
                                }
                            }
                        }
                        else{
                            YRLog.e("首页固件升级出现升级弹框2222==","2222");
                            if(!isOffline(workState)&&!isError(workState)){
                                isShowUpdateDialog(robotInfo,isCharging(workState));
                            }
                        }
                        if(robotInfo.getUpdate().getUpdateNames()!=null) {
                            updateNames=robotInfo.getUpdate().getUpdateNames();
                        }
                    }
                    else{
                        YRLog.e("首页固件升级  isShowUpdata==",isShowUpdata+"");
                        YRLog.e("首页固件升级  非强制升级3333==","3333");
                        if(isShowUpdata) {
                            showUpdateDialog(robotModel,mFirmwareVer);
                            //避免每次都弹出非强制升级弹框，只需要走一次，
                            isShowUpdata=false;
                        }
                    }
                } else {
                    showPopuWin(getResources().getString(R.string.服务器连接超时请稍候再试));
                }

            }

            @Override
            public void onError(YRErrorCode e) {
                dismissDialog();
                showPopuWin(getResources().getString(R.string.服务器连接超时请稍候再试));
            }
        });
    }

    /**
     * Created on first use and reused; each call resets its text and listener.
     */
    private UpdateFirmwareDialog updateFirmwareDialog;

    /**
     * When the application reports a login, shows the non-cancelable single-button forced-update
     * dialog and returns false. Otherwise it shows nothing and returns true. The confirm handler
     * checks workState as it is at click time, which onReceive may have changed since the prompt
     * appeared.
     */
    private boolean isShowUpdateDialog(final RobotInfo robotInfo, final boolean isCharging) {

        if (BaoLeApplication.getLogin()) {
            if(updateFirmwareDialog==null) {
                updateFirmwareDialog = new UpdateFirmwareDialog(this, 0.8f);
            }
            updateFirmwareDialog.show();

            String message =getResources().getString(R.string.将机器人放在充电底座上直到完成更新后才移动它);
            updateFirmwareDialog.setRightViewText(getResources().getString(R.string.更新));
            updateFirmwareDialog.setinistView(message);
            updateFirmwareDialog.setCancelable(false);
            updateFirmwareDialog.setSinleButton(true);
            updateFirmwareDialog.setOnButtonClickListener(new UpdateFirmwareDialog.OnButtonClickListener() {
                @Override

                public void onClick(int posotion) {
                    switch (posotion) {
                        case UpdateFirmwareDialog.DIALOG_DISMISS:
                            break;
                        case UpdateFirmwareDialog.DIALOG_CONFIRM:

                            // Only a state accepted by isCharging ('5' or '6') goes on to fetch
                            // the forced version list; error, offline and other states each get
                            // their own message.
                            if (isCharging(workState)) {
                                //请求接口获取
                                if (dialog.isShowing()) {
                                    // Cancelling before show restarts the loading dialog if it is
                                    // already visible.
                                    dialog.cancel();
                                }
                                dialog.show();
                                // The request runs for the robot and device in the captured
                                // RobotInfo. Its Disposable is added to compositeDisposable so
                                // onDestroy disposes it.
                                Disposable resultCallDisposable = ConnectApi.getInstans().getRobotVersionForceInfoList(robotInfo.getRobot().getRobotId(), robotInfo.getDeviceId())
                                        .subscribe(new Consumer<HttpResult<List<VersionData>>>() {
                                            @Override
                                            public void accept(HttpResult<List<VersionData>> result) throws Exception {

                                                // A result that arrives after the activity is
                                                // destroyed is dropped before any dialog is touched.
                                                if (ActivityUtils.isActivityDestroy(MainActivity.this)) return;
                                                dialog.dismiss();
                                                // Needs an OK result with at least one version; the
                                                // first entry's soft name and version are passed as
                                                // the target.
                                                if (result.isResultOk() && result.getData() != null && result.getData().size() > 0) {
                                                    // isLaser is true when the radar module is '1', or
                                                    // when the camera is either of the two listed values
                                                    // whatever the radar says. For example, radar '0'
                                                    // with camera 'CA_R16_P' gives true.
                                                    boolean isLaser = robotInfo.getRobot()
                                                            .getModules()
                                                            .getRadar() != null && robotInfo.getRobot()
                                                            .getModules()
                                                            .getRadar()
                                                            .equals("1") ? true : false;
                                                    isLaser = ("CA_HI3518_P".equals(robotInfo.getRobot()
                                                            .getModules()
                                                            .getCamera()) || "CA_R16_P".equals(robotInfo.getRobot()
                                                            .getModules()
                                                            .getCamera())) ? true : isLaser;
                                                    //保存ip地址
                                                    FirmUpdate firmUpdate = new FirmUpdate();
                                                    // The IP and the laser/camera flag are saved in
                                                    // preferences before UpdateActivity starts.
                                                    firmUpdate.setIp(robotInfo.getDeviceIp());
                                                    firmUpdate.setLaserOrCamera(isLaser);
                                                    YouRenPreferences.saveFimUpdate(firmUpdate);
                                                    updateFirmwareDialog.dismiss();
                                                    updateType = "1";
                                                    // workState is read again here, when the response
                                                    // arrives, so a state '30'–'32' pushed in the
                                                    // meantime yields '2'.
                                                    if (isUpdating(workState)) {
                                                        updateType = "2";
                                                    }
                                                    // The shared list is cleared and refilled so
                                                    // UpdateActivity gets exactly this response's
                                                    // versions.
                                                    versionDataList.clear();
                                                    versionDataList.addAll(result.getData());
                                                    // Started with the application context. The robot
                                                    // id, auth code and IP come from robotInfoUpdate,
                                                    // the latest robot-info response, which may be newer
                                                    // than the RobotInfo captured for this dialog.
                                                    UpdateActivity.launch(getApplication()
                                                            , updateType
                                                            , deviceId, versionDataList.get(0).getSoftName()
                                                            , robotInfoUpdate.getRobot().getRobotId()
                                                            , robotInfoUpdate.getAuthCode()
                                                            , versionDataList.get(0).getSoftVer()
                                                            , robotInfoUpdate.getDeviceIp()
                                                            , versionDataList);
                                                } else {
                                                    // An empty or failed result leaves the forced dialog
                                                    // open so the user can confirm again.
                                                    Toast.makeText(getApplicationContext(), getString(R.string.服务器数据错误请稍后重试), Toast.LENGTH_SHORT).show();
                                                }
                                            }


                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                throwable.printStackTrace();
                                                // The stack trace is printed first; UI work is
                                                // skipped if the activity is already destroyed.
                                                if (ActivityUtils.isActivityDestroy(MainActivity.this)) return;
                                                dialog.dismiss();
                                                Toast.makeText(getApplicationContext(), getString(R.string.服务器数据错误请稍后重试), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                compositeDisposable.add(resultCallDisposable);
                            } else {
                                // Error and offline close the forced dialog. Any other
                                // non-charging state only shows a toast and leaves the dialog
                                // open.
                                if(isError(workState))
                                {
                                    updateFirmwareDialog.dismiss();
                                    Toast.makeText(MainActivity.this, MainActivity.this.getText(R.string.设备发生故障), Toast.LENGTH_SHORT).show();
                                }
                                else if(isOffline(workState))
                                {
                                    updateFirmwareDialog.dismiss();
                                    showOfflineDialog(MainActivity.this.getString(R.string.当前机器人已离线请确认机器人连接是否正常));
                                }
                                else{
                                    Toast.makeText(MainActivity.this, MainActivity.this.getText(R.string.请将机器人放在充电底座上), Toast.LENGTH_SHORT).show();
                                }


                            }

                            break;

                    }
                }
            });

            // Shown: false.
            return false;
        }
            // Not logged in: true, with no dialog.
            return true;

    }

    /**
     * Accepts '5' or '6'; equals is called on the literal, so a null state gives false.
     */
    private boolean isCharging(String procss){
        if ("5".equals(procss) || "6".equals(procss)) {
            return true;
        }
        return  false;
    }
    /**
     * Accepts '7' only.
     */
    private boolean isError(String procss){
        if ("7".equals(procss)) {
            return true;
        }
        return false;
    }
    /**
     * '0', null or empty count as offline, so a missing state blocks the forced prompt.
     */
    private boolean isOffline(String procss){
        if ("0".equals(procss) || TextUtils.isEmpty(procss)) {
            return true;
        }
        return false;
    }
    /**
     * Accepts '30', '31' or '32'; '32' also clears updateNames in the robot-info callbacks.
     */
    private boolean isUpdating(String procss){
        if ("30".equals(procss) || "31".equals(procss) || "32".equals(procss)) {
            return true;
        }
        return false;
    }


    /**
     * Optional firmware dialog with cancel and update buttons. Either button first records
     * firmVersion for the current device through setFirmwareUpdate. Update then posts
     * 'show_updata' on RxBus with the version for whichever subscriber handles it.
     */
    private void showUpdateDialog(String robotModel, final String firmVersion) {
        if(mSelectDialog==null) {
            mSelectDialog = new SelectDialog(this, 0.8f);
        }
        mSelectDialog.show();
        mSelectDialog.setTileText(getResources().getString(R.string.Firmwareupdate));
        mSelectDialog.setinistView(getResources().getString(R.string.将机器人放在充电底座上直到完成更新后才移动它));
        mSelectDialog.setSinleButton(false);
        mSelectDialog.setDissViewText(getResources().getString(R.string.取消));
        mSelectDialog.setRightViewText(getResources().getString(R.string.更新));
        mSelectDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int position) {
                String deviceId = YouRenPreferences.getCurrentDeviceId();
                YouRenPreferences.setFirmwareUpdate(MainActivity.this, deviceId, firmVersion);
                switch (position) {
                    case SelectDialog.DIALOG_DISMISS:
                        mSelectDialog.dismiss();
                        break;
                    case SelectDialog.DIALOG_CONFIRM:
                        mSelectDialog.dismiss();
                        RxBus.get().post("show_updata", firmVersion);
                        break;

                }
            }
        });
    }


    /**
     * Re-checks robot info and firmware on every resume and re-reads the tab labels from
     * resources, so they follow the current locale's strings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDeviceInfoResume();
        Log.e("mainActivity", "onResume");

        rdoBtnBottombarEquipment.getText().setText(getString(R.string.操控));
        rdoBtnBottombarMarket.getText().setText(getString(R.string.预约));
        rdoBtnBottombarActivity.getText().setText(getString(R.string.活动));
        rdoBtnBottombarMy.getText().setText(getString(R.string.选项));
    }

    /**
     * Builds pages 0..3 from the RobotInfo stored in preferences. Pages 0 and 3 reuse their cached
     * fragments, while pages 1 and 2 are new instances on every call. Page 1 depends on the third
     * character of funDefine: '001' gives the new appointment page, while '010' or a string
     * shorter than 3 gives the old one.
     */
    private void initFragment() {

        RobotInfo robotInfo = YouRenPreferences.getRobotInfo(this);
        if (mMapFragment == null) {
            mMapFragment = new MapFragment();
        }
        if (mEmptyMapFragment == null) {
            mEmptyMapFragment = new EmptyMapFragment();
        }
        if (mMineFragment == null) {
            mMineFragment = new MyCenterFragment();
        }

        rdoBtnBottombarMarket.setVisibility(View.VISIBLE);

        // Page 0 is the map page unless the stored info is missing or its map module is null or
        // '0'.
        if (robotInfo != null && robotInfo.getRobot().getModules().getMap() != null
                && !robotInfo.getRobot().getModules().getMap().equals("0")) {
            fragmentList.put(0, mMapFragment);
        } else {
            fragmentList.put(0, mEmptyMapFragment);
        }

        // With no stored RobotInfo, key 1 keeps whatever it held before, and is unset on the first
        // call.
        if (robotInfo != null) {
            if (robotInfo.getFunDefine() != null && robotInfo.getFunDefine().length() >= 3) {
                String funSand = robotInfo.getFunDefine().substring(2, 3);
                YRLog.e("funDfinefunDfinefunDfine2", funSand);
                //新的预约界面
                if (funSand.equals("1")) {
                    fragmentList.put(1, new NewAppointmentFragment());
                } else {
                    fragmentList.put(1, new OldAppointmentFragment());
                }
            } else {
                fragmentList.put(1, new OldAppointmentFragment());
            }
        }

        // A new instance is put on every rebuild; the old one is dropped when the pager recreates
        // pages.
        fragmentList.put(2, new CleanRecordFragment());

        fragmentList.put(3, mMineFragment);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Marks the activity destroyed so late callbacks show no dialogs, then unregisters the
     * receiver, disposes subscriptions and the firmware request, and leaves IMSocket. When the
     * application reports a login it also closes the application's UDP socket and stops
     * HttpService. The loading dialog is cancelled before super.onDestroy, which runs last.
     */
    @Override
    protected void onDestroy() {

        YRLog.e("首页销毁","首页销毁");
        isDestroy = true;
        unregisterReceiver(destroyBroadCast);
        compositeDisposable.dispose();
        IMSocket.removeNoticeLing(this);
        if (BaoLeApplication.getLogin()) {
            YRLog.e("关闭HttpService服务 ", "关闭HttpService服务 ");
            if (BaoLeApplication.getInstance().getUdpSocket() != null) {
                BaoLeApplication.getInstance().getUdpSocket().close();
            }
            Intent intent = new Intent(this, HttpService.class);
            stopService(intent);
        }
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }

        super.onDestroy();
    }

    /**
     * Installs a fresh adapter over fragmentList and routes swipes to changeItem so the bottom bar
     * follows the pager. It then broadcasts LOGO_FINISH with type '1' to announce that the main
     * page has loaded.
     */
    private void initViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // A limit of 3 on each side keeps all four pages instantiated wherever the user is.
        mainViewPager.setOffscreenPageLimit(3);
        mainViewPager.setAdapter(adapter);
        // Starts at page 0; getDeviceInfo calls changeItem(posTab) right after this to move to the
        // launch tab.
        mainViewPager.setCurrentItem(0, false);
        ViewPagerUtil.bind(mainViewPager, new OnPageScrollListener() {
            @Override
            public void onPageScroll(int position, int positionOffset, float positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //发广播 主页加载完毕
        Intent intent = new Intent();
        intent.putExtra("type", "1");
        intent.setAction(BoLoUtils.LOGO_FINISH);
        sendBroadcast(intent);
    }

    /**
     * Maps the bottom bar to pages: equipment 0, market 1, activity 2, my 3.
     */
    @OnClick({R.id.rdoBtn_bottombar_equipment, R.id.rdoBtn_bottombar_market, R.id.rdoBtn_bottombar_my,R.id.rdoBtn_bottombar_activity})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rdoBtn_bottombar_equipment:
                changeItem(0);
                break;
            case R.id.rdoBtn_bottombar_market:
                changeItem(1);
                break;
            case R.id.rdoBtn_bottombar_activity:
                changeItem(2);
                break;
            case R.id.rdoBtn_bottombar_my:
                changeItem(3);
                break;
            default:
                break;
        }
    }

    /**
     * Back press. If backFragment popped a nested fragment (it returns false), the press is
     * consumed. Otherwise the first press shows the exit hint and records the time, and a second
     * press within 2000 ms marks the main screen as deliberately closed, asks the application to
     * destroy its activities and finishes. For example, presses 1500 ms apart exit, while presses
     * 2500 ms apart just show the hint twice.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backFragment()) {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    //过了一定时间再点返回键，给出提示
                    NotificationsUtil.newShow(BaoLeApplication.getInstance(), getResources().getString(R.string.再按一次退出app));
                    mExitTime = System.currentTimeMillis();
                } else {
                    //正常关闭
                    YouRenPreferences.saveIsDestroyMain(this, true);
                    BaoLeApplication.getInstance().destroyActivity();
                    finish();
                }
            }
            // Back is always consumed here, so the default handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when nothing was popped (no page at posTab, page not added, or no nested back
     * stack) and false after a pop. It collects, by depth, the child managers under the current
     * page that hold back-stack entries and pops the deepest one at once. For example, with
     * entries at depth 0 and depth 2, depth 2 is popped.
     */
    public boolean backFragment() {
        managers.clear();
        if (fragmentList.get(posTab) != null && fragmentList.get(posTab).isAdded()) {
            traverseManagers(fragmentList.get(posTab).getChildFragmentManager(), managers, 0);
            if (managers.size() > 0) {
                // SparseArray keeps keys sorted, so the last value is the greatest depth.
                managers.valueAt(managers.size() - 1).popBackStackImmediate();
            } else {
                //证明没有chidlFragment 不处理BackStrck
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Depth-first walk. It records fm at its depth when it has back-stack entries, then descends
     * into the child manager of each added fragment at depth + 1. Managers at the same depth
     * overwrite one another, so the last one visited remains. The suppression covers the
     * restricted getFragments call.
     */
    @SuppressLint("RestrictedApi")
    private void traverseManagers(FragmentManager fm, SparseArray<FragmentManager> managers, int index) {

        if (fm.getBackStackEntryCount() > 0) {
            managers.put(index, fm);

        }

        if (fm.getFragments() == null)
            return;

        List<Fragment> fragments = fm.getFragments();
        if (fragments == null || fragments.size() <= 0)
            return;

        for (Fragment fragment : fragments) {
            // Null slots and detached fragments are skipped because their child managers are not
            // active.
            if (fragment == null || !fragment.isAdded())
                continue;

            traverseManagers(fragment.getChildFragmentManager(), managers, index + 1);
        }
    }

    /**
     * Moves the pager without animation, then updates the bar and posTab through switchTabButton.
     */
    public void changeItem(int position) {
        mainViewPager.setCurrentItem(position, false);
        switchTabButton(position);
    }

    public int getPosTab() {
        return posTab;
    }

    /**
     * Sets posTab and highlights exactly one of the four buttons, giving it the selected state and
     * theme color while the rest turn default black. Positions outside 0..3 change nothing, posTab
     * included.
     */
    private void switchTabButton(int position) {
        switch (position) {
            case 0:
                posTab = 0;
                rdoBtnBottombarEquipment.setSelected(true);
                rdoBtnBottombarMarket.setSelected(false);
                rdoBtnBottombarMy.setSelected(false);
                rdoBtnBottombarActivity.setSelected(false);

                rdoBtnBottombarEquipment.getText().setTextColor(UIUtils.getColor(R.color.app_theme_color));
                rdoBtnBottombarMarket.getText().setTextColor(UIUtils.getColor(R.color.default_black));
                rdoBtnBottombarMy.getText().setTextColor(UIUtils.getColor(R.color.default_black));
                rdoBtnBottombarActivity.getText().setTextColor(UIUtils.getColor(R.color.default_black));
                break;
            case 1:
                posTab = 1;
                rdoBtnBottombarEquipment.setSelected(false);
                rdoBtnBottombarMarket.setSelected(true);
                rdoBtnBottombarMy.setSelected(false);
                rdoBtnBottombarActivity.setSelected(false);

                rdoBtnBottombarEquipment.getText().setTextColor(UIUtils.getColor(R.color.default_black));
                rdoBtnBottombarMarket.getText().setTextColor(UIUtils.getColor(R.color.app_theme_color));
                rdoBtnBottombarActivity.getText().setTextColor(UIUtils.getColor(R.color.default_black));
                rdoBtnBottombarMy.getText().setTextColor(UIUtils.getColor(R.color.default_black));
                break;

            case 2:
                posTab = 2;
                rdoBtnBottombarEquipment.setSelected(false);
                rdoBtnBottombarMarket.setSelected(false);
                rdoBtnBottombarActivity.setSelected(true);
                rdoBtnBottombarMy.setSelected(false);

                rdoBtnBottombarEquipment.getText().setTextColor(UIUtils.getColor(R.color.default_black));
                rdoBtnBottombarMarket.getText().setTextColor(UIUtils.getColor(R.color.default_black));
                rdoBtnBottombarActivity.getText().setTextColor(UIUtils.getColor(R.color.app_theme_color));
                rdoBtnBottombarMy.getText().setTextColor(UIUtils.getColor(R.color.default_black));
                break;

            case 3:
                posTab = 3;
                rdoBtnBottombarEquipment.setSelected(false);
                rdoBtnBottombarMarket.setSelected(false);
                rdoBtnBottombarActivity.setSelected(false);
                rdoBtnBottombarMy.setSelected(true);

                rdoBtnBottombarEquipment.getText().setTextColor(UIUtils.getColor(R.color.default_black));
                rdoBtnBottombarMarket.getText().setTextColor(UIUtils.getColor(R.color.default_black));
                rdoBtnBottombarActivity.getText().setTextColor(UIUtils.getColor(R.color.default_black));
                rdoBtnBottombarMy.getText().setTextColor(UIUtils.getColor(R.color.app_theme_color));
                break;
            default:
                break;
        }

    }

    /**
     * Push listener: for a message aimed at the current deviceId with noteCmd '102', a non-empty
     * pushed workState replaces the stored one so later dialog actions see the live state. Before
     * the first robot-info request sets deviceId, equals(null) is false and every message is
     * ignored. It returns false in every case.
     */
    @Override
    public boolean onReceive(ImMessage<String> imMessage) {
        if (imMessage != null && imMessage.getControl() != null && imMessage.getControl().getTargetId() != null && imMessage.getControl().getTargetId().equals(deviceId)) {
            IMValue imValue = JSONObject.parseObject(imMessage.getValue(), IMValue.class);
            if ("102".equals(imValue.getNoteCmd())) {
                if(!TextUtils.isEmpty(imValue.getWorkState())) {
                    workState = imValue.getWorkState();
                }
            }
        }
        return false;
    }

    /**
     * Registers DestroyBroadCast for DESTROY_MAIN; onDestroy unregisters it, so the two must stay
     * paired.
     */
    private void initBroBroadCast() {
        destroyBroadCast = new DestroyBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BoLoUtils.DESTROY_MAIN);
        registerReceiver(destroyBroadCast, intentFilter);
    }


    /**
     * Safe to call when the dialog is null or already hidden; several callbacks share it.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Type '1' finishes this activity. Type '2' clears updateNames, so the next forced prompt is
     * treated as new and shown even in an updating state unless the robot is offline or in error.
     */
    public class DestroyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String desStr = intent.getStringExtra("type");
            if (desStr.equals("1")) {
                finish();
            }
            else if(desStr.equals("2")){
                updateNames="";
            }
        }
    }

    /**
     * Non-cancelable retry popup for failed robot-info loads: cancel finishes the activity and
     * retry re-runs getDeviceInfo. It is created once and gets a new listener on each call.
     */
    public void showPopuWin(String message) {
        if (isDestroy) return;
        if(mRunTimeDialog==null) {
            mRunTimeDialog = new SelectDialog(this, 0.8f);
        }
        mRunTimeDialog.show();
        mRunTimeDialog.setinistView(message);
        mRunTimeDialog.setDissViewText(getString(R.string.取消));
        mRunTimeDialog.setRightViewText(getString(R.string.重试));
        mRunTimeDialog.setCancelable(false);
        mRunTimeDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case SelectDialog.DIALOG_DISMISS:
                        mRunTimeDialog.dismiss();
                        finish();
                        break;
                    case SelectDialog.DIALOG_CONFIRM:
                        getDeviceInfo();
                        mRunTimeDialog.dismiss();
                        break;

                }
            }
        });
    }

    //离线提示对话框
    public void showOfflineDialog(String message) {
        // Offline notice shown from the forced-update confirm path. Both buttons only dismiss it,
        // and like the other helpers it does nothing after onDestroy.
        if (isDestroy) return;
        if(mOfflineDialog==null) {
            mOfflineDialog = new SelectDialog(this, 0.8f);
        }
        mOfflineDialog.show();
        mOfflineDialog.setinistView(message);
        mOfflineDialog.setDissViewText(getString(R.string.取消));
        mOfflineDialog.setRightViewText(getString(R.string.重试));
        mOfflineDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case SelectDialog.DIALOG_DISMISS:
                        mOfflineDialog.dismiss();
                        break;
                    case SelectDialog.DIALOG_CONFIRM:
                        mOfflineDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Applies a given code to this activity's context, whereas setLanguage() applies the
     * system-derived code to the application instance.
     */
    private void setLanguage(String languageCode) {

        LanguageSetTool.setLanguage(this, languageCode);
    }

    /**
     * Serves pages from fragmentList by key; FragmentStatePagerAdapter saves and restores page
     * state as pages are destroyed and recreated.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList != null ? fragmentList.get(position) : null;
        }

        @Override
        public int getCount() {
            return fragmentList != null ? fragmentList.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * A position past the page count wraps modulo the size; e.g. position 5 with 4 pages uses
         * page 1.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int pos = position;
            if (fragmentList.size() <= position) {
                pos = position % fragmentList.size();
            }
            return super.instantiateItem(container, pos);
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, which
         * lets a robot switch swap fragments in place.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Asks the server for an app update. Only when isNeedUpdate is the string 'true' does it hide
     * the loading dialog and show UpdateDialog; errors are ignored.
     */
    public void checkVersion() {
        LoginApi.checkNewVersionLogo(new YRResultCallback<Version>() {
            @Override
            public void onSuccess(ResultCall<Version> resultCall) {
                if ((resultCall.getData() != null && resultCall.getData().getIsNeedUpdate() != null && resultCall.getData().getIsNeedUpdate().equals("true"))) {
                    dismissDialog();
                    showPopuWin(resultCall.getData());
                }
            }

            @Override
            public void onError(YRErrorCode e) {
            }
        });

    }

    /**
     * Non-cancelable app-update dialog. Button 0 closes it and, unless isForce is 'false', also
     * finishes the activity. Button 1 opens androidUrl through ACTION_VIEW and closes the dialog,
     * leaving the activity open.
     */
    public void showPopuWin(final Version version) {
        if (isDestroy) return;
        // This local dialog shadows the loading-dialog field, so the listener below closes the
        // update dialog.
        UpdateDialog dialog = new UpdateDialog(this, 0.8f, version.getSystemVersion(), version.getContent(), version.getTitle(), version.getIsForce());
        dialog.show();
        dialog.setCancelable(false);
        dialog.setOnButtonClickListener(new UpdateDialog.OnButtonClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        if (version.getIsForce().equals("false")) {
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            finish();
                        }
                        break;
                    case 1:
                        Uri uri = Uri.parse(version.getAndroidUrl());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                        dialog.dismiss();
                        break;
                }
            }
        });
    }
}
