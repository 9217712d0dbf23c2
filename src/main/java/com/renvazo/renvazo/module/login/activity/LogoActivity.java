/*
 * Splash screen that runs the auto-login chain before handing over to the main or add-device
 * screen. Start-up clears the stored login flags, stores a device identifier, screen metrics and
 * the app language, then calls initSoft. From there each step starts the next from its success
 * callback: software init, stored-account login, user info merge, default robot lookup, then the
 * robot list. The session, userId, retry count and firmware-update fields carry data between these
 * callbacks, so they only hold values after the earlier steps have succeeded. Network failures
 * show a retry dialog or open the login screen.
 */
package com.renvazo.renvazo.module.login.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LogoLoadDialog;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.module.adddevice.activity.MainAddRobotActivity;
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
import com.renvazo.renvazo.server.robotserver.RobotSocketManager;
import com.renvazo.renvazo.tool.LanguageSetTool;
import com.renvazo.renvazo.tool.PixTool;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.InstanceID;
import com.renvazo.renvazo.utils.LOGClientManger;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.SystemBarTintManager;
import com.renvazo.renvazo.utils.YRLog;
import com.renvazo.renvazo.utils.YouRenSdkUtil;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;
import java.util.Locale;

public class LogoActivity extends AppCompatActivity {

    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 7;

    /**
     * Starts this screen in a new task and passes the type extra that onCreate checks; a type of
     * "1" skips the whole start-up chain.
     */
    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, LogoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Set to true in onDestroy; showPopuWin checks it so the retry dialog is not built for a
     * destroyed activity.
     */
    private boolean isDestroy = false;
    boolean isFirst = false;//是否是第一次安装软件
    private boolean isFinishMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        dialog = new LogoLoadDialog(this);
        BaoLeApplication.getInstance().addEnterActivity(this);
        initSystemBarTint();
        // With type "1" this screen only forwards to MainActivity and closes, so no receivers are
        // registered and no network calls are made.
        if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("1")) {
            isFinishMain = true;
            MainActivity.launch(LogoActivity.this);
            finish();
        } else {
            isFinishMain = false;
            // When another activity already sits below this one in the task, this instance closes
            // at once instead of running the start-up chain a second time.
            if (!this.isTaskRoot()) {//判断该Activity是不是任务空间的源Activity
                finish();
                return;
            }
            // The first-run flag must be read before it is cleared below, because MyCount.onFinish
            // also reads isFirst.
            isFirst = YouRenPreferences.getFirstMessage(LogoActivity.this);
            // 清除登录保存信息
            YouRenPreferences.saveIsLogin(LogoActivity.this, false);
            YouRenPreferences.saveIsLoginJava(LogoActivity.this, false);
            //获取IMEI码
            YouRenSdkUtil.IMEI = InstanceID.id(LogoActivity.this);//唯一标识设备ID
            YouRenPreferences.saveImei(LogoActivity.this, YouRenSdkUtil.IMEI);
            YRLog.e("获取设备标识码", YouRenSdkUtil.IMEI);
            isDestroy = false;
            YouRenPreferences.saveIsInUdadateDialog(this, false);
            initMyView();
            setWNH();
            setLanguage();//设置语言
            // On first run the selected area defaults to "EU", and the first-run flag is stored as
            // false so this branch runs only once.
            if (isFirst) {
                YouRenPreferences.saveSelectArea(LogoActivity.this, "EU");
                YouRenPreferences.saveFirstMessage(LogoActivity.this, false);//存储为false 以后就不是第一次进入
            }
            // Shows the loading dialog and starts the network chain; every later screen change
            // begins from its callbacks.
            initSoft();//刷新版本号
        }
    }

    /***
     * 设置透明状态栏及其颜色
     */
    private void initSystemBarTint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            // The translucent status flag lets the tint view drawn by SystemBarTintManager show
            // behind the status bar; below KitKat nothing is changed.
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            initSystemBarColor(mTintManager);
            mTintManager.setStatusBarDarkMode(false, this);
        }
    }

    /**
     * Subclasses can override this to use another status bar drawable.
     */
    protected void initSystemBarColor(SystemBarTintManager mTintManager) {
        mTintManager.setStatusBarTintResource(R.drawable.bg_systembar_color);//通知栏所需颜色
    }

    LogoBroadCast logoBroadCast;
    LogoutBroadCast logoutBroadCast;
    private LogoLoadDialog dialog;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void initMyView() {
        RelativeLayout rt_logo = (RelativeLayout) findViewById(R.id.rt_logo);
        RelativeLayout rt_title = (RelativeLayout) findViewById(R.id.rt_title);
        if (("35".equals("34") || "35".equals("36"))) {//系统类型为34和36时使用整张启动图
            rt_logo.setBackground(getResources().getDrawable(R.drawable.img_splash_android));
            rt_title.setVisibility(View.GONE);
        } else {
            rt_title.setVisibility(View.VISIBLE);
        }

        // Both receivers are registered here and unregistered in onDestroy, so this method must
        // run before any teardown relies on them.
        logoBroadCast = new LogoBroadCast();
        IntentFilter myintentFilter = new IntentFilter();
        myintentFilter.addAction(BoLoUtils.LOGO_UPDATE);
        BaoLeApplication.registerOwnReceiver(this, logoBroadCast, myintentFilter);

        logoutBroadCast = new LogoutBroadCast();
        IntentFilter myintentFilter2 = new IntentFilter();
        myintentFilter2.addAction(BoLoUtils.LOGO_FINISH);
        BaoLeApplication.registerOwnReceiver(this, logoutBroadCast, myintentFilter2);




    }


    /**
     * Publishes screen size into static application fields; for example a 1080 by 1920 screen
     * gives MAP_SIZE 1080 and SCALE 1080 / 720.0 = 1.5.
     */
    private void setWNH() {
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        BaoLeApplication._HIEGH = dm.heightPixels;
        BaoLeApplication._WIDTH = mScreenWidth;
        BaoLeApplication.MAP_SIZE = dm.widthPixels;
        BaoLeApplication.SCALE = BaoLeApplication.MAP_SIZE / 720.0f;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        YRLog.e("销毁", "LogoActivity");
        // Cancels the timer, unregisters the two receivers and drops the retry dialog, then closes
        // the loading dialog so it is not left attached to a destroyed window.
        isFinishMain = false;
        if (!isFinishMain) {
            if (mc != null) {
                mc.cancel();
            }
            if (logoBroadCast != null) {
                unregisterReceiver(logoBroadCast);
            }
            if (logoutBroadCast != null) {
                unregisterReceiver(logoutBroadCast);
            }
            if (mRunTimeDialog != null) {
                mRunTimeDialog = null;
            }
            isDestroy = true;
        }
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YRLog.e("回调的isFinish", "111");
        // Only an OK result for REQUEST_CODE_UPDATE whose isNotUpdate extra is "true" goes on to
        // the login step; any other result leaves the screen waiting.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_UPDATE) {//Activity.RESULT_OK
            String isNotUpdate = data.getStringExtra("isNotUpdate");
            YRLog.e("回调的isFinish222", isNotUpdate);
            if (isNotUpdate.equals("true")) {
                logoLaunch();
            }
        }

    }


    /**
     * 进入登录跳转流程
     */
    public void checkVersion() {
            // Goes straight on to the login step; no version check is made here.
            logoLaunch();
    }

    public void initSoft() {
        //获取软件初始化信息/设置APP语言/配置是否屏蔽日志信息
        showDialog();
        // The session is kept in a field before setLanguage runs again, so the server's default
        // language can be used for unsupported system locales.
        LoginApi.initSoft(new YRResultCallback<Session>() {
                              @Override
                              public void onSuccess(ResultCall<Session> resultCall) {
                                  if (resultCall.getData() != null) {
                                      session = resultCall.getData();//保存初始化后的数据
                                      setLanguage();//切换语言
                                      // A log flag of "1" turns log interception off; any other
                                      // value turns it on.
                                      if ("1".equals(session.getSoft().getLg())) {
                                          LOGClientManger.getInstance().setIntercept(false);
                                      } else {
                                          LOGClientManger.getInstance().setIntercept(true);//屏蔽日志
                                      }
                                      YouRenPreferences.storeSession(LogoActivity.this, session);//软件信息存储
                                      if (session != null && session.getSoft().getSl() != null) {
                                          YouRenPreferences.sl = session.getSoft().getSl();
                                      }
                                      // The login chain continues only when init returned data;
                                      // with null data the dialog closes and the screen stays as
                                      // it is.
                                      checkVersion();
                                  } else {
                                      dismissDialog();
                                  }
                              }

                              @Override
                              public void onError(YRErrorCode apiProblem) {
                                  dismissDialog();
                                  // On a network error the user gets Cancel, which closes the app
                                  // screen, or Retry, which runs initSoft again.
                                  showPopuWin(getString(R.string.网络连接超时请检查网络));
                              }
                          }
        );
    }

    /**
     * Built once and reused, so repeated failures show the same dialog instead of stacking new
     * ones.
     */
    private SelectDialog mRunTimeDialog;

    public void showPopuWin(String Msg) {
        if (!isDestroy) {
            if (mRunTimeDialog == null) {
                mRunTimeDialog = new SelectDialog(this, (float) 0.8);
            }
            // show() is called before the text setters, so the message and button labels are set
            // on a dialog that is already visible.
            mRunTimeDialog.show();
            mRunTimeDialog.setinistView(Msg);
            mRunTimeDialog.setCancelable(false);
            mRunTimeDialog.setDissViewText(getString(R.string.取消));
            mRunTimeDialog.setRightViewText(getString(R.string.重试));
            mRunTimeDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {

                @Override
                public void onClick(int buttonId) {
                    switch (buttonId) {
                        case SelectDialog.DIALOG_DISMISS:
                            mRunTimeDialog.dismiss();
                            finish();
                            break;
                        // Retry starts the whole chain over from initSoft, not from the step that
                        // failed.
                        case SelectDialog.DIALOG_CONFIRM:
                            initSoft();
                            mRunTimeDialog.dismiss();
                            break;
                        default:
                            break;

                    }

                }

            });
        }
    }

    /***
     * 跳转操作
     */
    public void logoLaunch() {//跳转操作 判断是否要自动登录
        Account currentAccount = YouRenPreferences.getAccount(LogoActivity.this);
        // Auto-login needs a stored account name, a non-empty password and an account type; if any
        // is missing the login screen opens instead.
        if (currentAccount != null && currentAccount.getAccount() != null && currentAccount.getPassWord() != null
                && !currentAccount.getPassWord().equals("") && currentAccount.getAccountType() != null) {
            startLoginTime = System.currentTimeMillis();
            final Account account = currentAccount;
            // A final copy of the account is captured so the callback can add the token, face,
            // nickname and user id to it before storing.
            LoginApi.login(currentAccount.getAccount(), currentAccount.getPassWord(),
                    currentAccount.getAccountType(), new YRResultCallback<AllData>() {

                        @Override
                        public void onSuccess(ResultCall<AllData> resultCall) {
                            // Any result code other than "0" is routed to onError with code -1 and
                            // the server message, so a refusal is shown as a toast and leads to
                            // the login screen.
                            if (!"0".equals(resultCall.getResult())) {
                                // Refused (e.g. the password was changed elsewhere): no data comes back.
                                onError(new YRErrorCode(-1, resultCall.getMsg()));
                                return;
                            }
                            YRLog.e("保存账密码 LogoActivity  pwd=", "***");
                            account.setToken(resultCall.getData().getToken());
                            account.setFace(resultCall.getData().getFace());
                            account.setNickName(resultCall.getData().getNickName());
                            // userId is also kept in a field so getUserInfo can fall back to it
                            // when the profile reply has no id.
                            userId = resultCall.getData().getUserId();//获取到用户的id
                            account.setUserId(resultCall.getData().getUserId());
                            YouRenPreferences.storeAccount(LogoActivity.this, account);
                            // Token and account are stored first, so the user info request that
                            // follows runs after the new login is saved.
                            getUserInfo();//开始获取用户信息
                        }

                        @Override
                        public void onError(YRErrorCode apiProblem) {
                            // Login failure shows the server message, then opens the login screen
                            // and closes this one.
                            NotificationsUtil.newShow(LogoActivity.this, apiProblem.getErrorMsg());
                            LoginActivity.launch(LogoActivity.this);
                            finish();
                        }
                    });

        } else {
            LoginActivity.launch(LogoActivity.this);
            finish();
        }

    }

    /***
     * 获取个人信息 存储个人信息
     */
    private void getUserInfo() {
        // Merges the server profile into the locally stored User: only non-null fields overwrite
        // stored ones, so a field missing from the reply keeps its old value.
        LoginApi.getUserInfo(new YRResultCallback<User>() {
            @Override
            public void onSuccess(ResultCall<User> resultCall) {

                if (resultCall.getData() != null) {

                    User user = YouRenPreferences.getUserInfo(LogoActivity.this);
                    if (resultCall.getData().getFaceImg() != null) {
                        user.setFaceImg(resultCall.getData().getFaceImg());
                    }
                    if (resultCall.getData().getNickName() != null) {
                        user.setNickName(resultCall.getData().getNickName());
                    }
                    if (resultCall.getData().getAddress() != null) {
                        user.setAddress(resultCall.getData().getAddress());
                    }
                    if (resultCall.getData().getBirthday() != null) {
                        user.setBirthday(resultCall.getData().getBirthday());
                    }
                    if (resultCall.getData().getCountry() != null) {
                        user.setCountry(resultCall.getData().getCountry());
                    }
                    if (resultCall.getData().getCountryCode() != null) {
                        user.setCountryCode(resultCall.getData().getCountryCode());
                    }
                    if (resultCall.getData().getEmail() != null) {
                        user.setEmail(resultCall.getData().getEmail());
                    }
                    if (resultCall.getData().getPhone() != null) {
                        user.setPhone(resultCall.getData().getPhone());
                    }
                    if (resultCall.getData().getSex() != null) {
                        user.setSex(resultCall.getData().getSex());
                    }
                    if (resultCall.getData().getErrorMsg() != null) {
                        user.setErrorMsg(resultCall.getData().getErrorMsg());
                    }
                    // Example: a reply with a null userId but a login that returned "42" stores
                    // "42" as the user id.
                    if (resultCall.getData().getUserId() != null) {
                        user.setUserId(resultCall.getData().getUserId());
                    } else {
                        user.setUserId(userId);
                    }
                    // The email address is used as the crash report user id.
                    CrashReport.setUserId(user.getEmail());
                    YouRenPreferences.storeUserInfo(LogoActivity.this, user);
                    // The robot lookup starts only after the merged profile has been stored.
                    getMyDefaultRobotInfo();//获取默认机器人及固件更新信息

                } else {
                    // Null profile data only closes the dialog; no further screen is opened.
                    dismissDialog();
                }
            }

            @Override
            public void onError(YRErrorCode apiProblem) {
                dismissDialog();
                showPopuWin(getString(R.string.网络连接超时请检查网络));

            }
        });

    }

    String userId = "";
    /**
     * These fields are set in getMyDefaultRobotInfo and read in getMyRobotList to choose the next
     * screen and whether MainActivity gets update details.
     */
    private boolean isHaveDevice = false;//还需根据用户是否有设备来决定跳转到添加设备的首页还是主页
    private boolean isNeedUpdate = false;
    private String firmwareVer = "";
    private String robotModel = "";

    /***
     * 获取默认机器人信息 是否需要升级
     */
    public void getMyDefaultRobotInfo() {
        // Marks the user as logged in, stores the default robot id or an empty one, then goes to
        // the robot list when a robot exists or to the add-device screen otherwise.
        DeviceInforApi.getMyDefaultRobotInfo(new YRResultCallback<MyDefaultRobotInfoBean>() {
            @Override
            public void onSuccess(ResultCall<MyDefaultRobotInfoBean> myDefaultRobotInfoBeanResultCall) {
                // Login flags are set to true only here and in the retry give-up path, after every
                // earlier step has succeeded.
                YouRenPreferences.saveIsLogin(LogoActivity.this, true);
                YouRenPreferences.saveIsLoginJava(LogoActivity.this, true);
                dismissDialog();
                if (myDefaultRobotInfoBeanResultCall.getData() != null && myDefaultRobotInfoBeanResultCall.getData().getRobot() != null) {
                    String mRobotId = myDefaultRobotInfoBeanResultCall.getData().getRobot().getDeviceId();//保存了默认设备id保存在本地
                    YouRenPreferences.saveCurrentDeviceId(mRobotId);
                    isHaveDevice = true;
                    String myupdateDevId = YouRenPreferences.getFirmwareUpdate(LogoActivity.this, mRobotId);
                    // An update is flagged when the server says "1", a value is stored for this
                    // robot under getFirmwareUpdate, and that stored value differs from the
                    // robot's current firmware version; a null stored value means no update.
                    if (myDefaultRobotInfoBeanResultCall.getData().getUpdate() != null && myDefaultRobotInfoBeanResultCall.getData().getUpdate().getIsNeedUpdate() != null
                            && (myDefaultRobotInfoBeanResultCall.getData().getUpdate().getIsNeedUpdate().equals("1")) && myupdateDevId != null && !myupdateDevId.equals(myDefaultRobotInfoBeanResultCall.getData().getRobot().getFirmwareVer())) {//需要强制更新
                        isNeedUpdate = true;//升级
                        robotModel = myDefaultRobotInfoBeanResultCall.getData().getRobot().getRobotModel();
                        firmwareVer = myDefaultRobotInfoBeanResultCall.getData().getRobot().getFirmwareVer();
                    } else {
                        isNeedUpdate = false;
                    }
                } else {
                    YouRenPreferences.saveCurrentDeviceId("");
                    isHaveDevice = false;
                }
                // Both paths call IMService.re_LoginIm(true) before leaving, in getMyRobotList or
                // directly here.
                if (isHaveDevice) {
                    getMyRobotList();
                } else {
                    IMService.re_LoginIm(true);
                    MainAddRobotActivity.start(LogoActivity.this, true);
                    finish();
                }
            }

            @Override
            public void onError(YRErrorCode yrErrorCode) {
                dismissDialog();

                //失败时重试，超过次数后跳转到添加设备
                if (count > 3) {
                    YouRenPreferences.saveCurrentDeviceId("");
                    YouRenPreferences.saveIsLogin(LogoActivity.this, true);
                    YouRenPreferences.saveIsLoginJava(LogoActivity.this, true);
                    isHaveDevice = false;
                    IMService.re_LoginIm(true);
                    MainAddRobotActivity.start(LogoActivity.this, true);
                } else {
                    count++;
                    getMyDefaultRobotInfo();
                }
            }
        });
    }

    /**
     * Retry counter for getMyDefaultRobotInfo; it is not reset anywhere in this class.
     */
    private int count = 0;


    /**
     * Countdown that only acts on finish: it cancels itself and closes the screen when this is the
     * first run.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long arg0) {// arg0 获取剩余毫秒数
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void onFinish() {
            mc.cancel();
            if (isFirst) {
                finish();
            }
        }

    }

    Long startLoginTime, endLoginTime;
    /**
     * Set by initSoft's success callback; setLanguage reads its server default language, so it is
     * null during the first setLanguage call in onCreate.
     */
    Session session;

    /**
     * Picks the app language from the system locale: Catalan and Galician become Spanish, and any
     * code not in the supported list uses the session's default language or, without one, "es".
     */
    private void setLanguage() {//切换当前APP的语言
        Locale systemLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = getResources().getConfiguration().getLocales().get(0);
        } else {
            systemLocale = getResources().getConfiguration().locale;
        }
        // language keeps the system code unless one of the rules below replaces it, so a supported
        // code such as "de" is passed on unchanged.
        String language = systemLocale.getLanguage();
        String languageCode = systemLocale.getLanguage();
        YRLog.e("系统语言languageCode444=", languageCode);
        /**去掉地区后缀*/
        if (languageCode.contains("-")) {
            languageCode = languageCode.split("-")[0];
        }
        /**如果是加泰罗尼亚语加利西亚语,设置为西班牙语*/
        if (languageCode.contains("ca") || languageCode.contains("gl")) {
            languageCode = "es";
            language = "es";

        }
        //不是支持的语言时，使用服务器下发的默认语言，没有则用西班牙语
        if (!"en,de,it,fr,es,pt".contains(languageCode)) {
            if (session != null && session.getSystem() != null && session.getSystem().getDefaultLanguage() != null && !session.getSystem().getDefaultLanguage().isEmpty()) {
                language = session.getSystem().getDefaultLanguage();
            } else {
                language = "es";
            }
        }
        YRLog.e("监听到系统语言变化languageCode111=", language);
        // The result is applied to the application object, so it holds for screens opened after
        // this one.
        LanguageSetTool.setLanguage(BaoLeApplication.getInstance(), language);
    }

    /**
     * Both dialog helpers check dialog for null because onDestroy sets it to null while callbacks
     * may still arrive.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void getMyRobotList() {
        // Requests the first page of up to 50 robots and chooses between MainActivity and the
        // add-device screen from the reply.
        DeviceInforApi.getMyRobotList("1","50", new YRResultCallback<List<RobotInfoData>>() {
            @Override
            public void onSuccess(ResultCall<List<RobotInfoData>> resultCall) {
                                if (resultCall.getData() != null && !resultCall.getData().isEmpty()) {
                                    List<RobotInfoData> list = resultCall.getData();
                                    // The application looks robots up here for fault alerts and the clock sync.
                                    BaoLeApplication.getInstance().addRobotInfoList(list);
                                    Gson gson = new Gson();
                                    for (RobotInfoData device : list) {

                                        if (device.getRobotVers() != null) {
                                            // Each robot's version string is parsed as JSON into a
                                            // FirmwareVer; robots without one are skipped.
                                            FirmwareVer firmwareVer = gson.fromJson(device.getRobotVers(), FirmwareVer.class);
                                            if (!TextUtils.isEmpty(firmwareVer.getWifi())) {
                                                int x = PixTool.compareVersion(firmwareVer.getWifi(), "1.0.54");
                                                YRLog.e("比较固件版本号大小x=", x + "");
                                                // A compare result of 0 or 1 leaves the robot as it
                                                // is; any other result marks it with "2" in
                                                // RobotSocketManager.
                                                if (x == 0 || x == 1) {
                                                } else {
                                                    RobotSocketManager.getInstance().setCanConnetRobot(device.getDeviceId(), "2");
                                                }
                                            }
                                        }
                                    }
                                        IMService.re_LoginIm(true);
                                    // firmwareVer here is the String field set in
                                    // getMyDefaultRobotInfo, not the parsed object from the loop,
                                    // whose scope ended with the loop.
                                    if (isNeedUpdate) {
                                        MainActivity.launchTo(LogoActivity.this, true, firmwareVer, robotModel);
                                    } else {
                                        MainActivity.launch(LogoActivity.this);
                                    }
                                } else {
                                    // An empty or null list sends the user to the add-device
                                    // screen even though a default robot was reported.
                                    IMService.re_LoginIm(true);
                                    MainAddRobotActivity.start(LogoActivity.this, true);
                                }

            }

            // A failed list request still marks the user as logged in and opens MainActivity, but
            // with no update details.
            @Override
            public void onError(YRErrorCode apiProblem) {
                YouRenPreferences.saveCurrentDeviceId("");
                YouRenPreferences.saveIsLogin(LogoActivity.this, true);
                YouRenPreferences.saveIsLoginJava(LogoActivity.this, true);
                isHaveDevice = false;
                IMService.re_LoginIm(true);
                MainActivity.launch(LogoActivity.this);
            }
        });

    }

    /**
     * Receives update results: type "1" with isForce "false" goes on to login, otherwise an
     * isNotUpdate of "true" starts over from initSoft; type "2" does nothing.
     */
    public class LogoBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if ("1".equals(type)) {
                String isNotUpdate = intent.getStringExtra("isNotUpdate");
                String isForce = intent.getStringExtra("isForce");
                if(isForce.equals("false")) {//第一种是可选更新
                    logoLaunch();
                }else if (isNotUpdate.equals("true")) {
                    initSoft();
                }

            } else if ("2".equals(type)) {
            }
        }
    }

    /**
     * A type "1" broadcast closes this screen from outside.
     */
    public class LogoutBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if ("1".equals(type)) {
                finish();
            }
        }
    }


    /**
     * Request code that onActivityResult matches before reading the isNotUpdate extra.
     */
    public static final int REQUEST_CODE_UPDATE = 6;

    /**
     * Back closes this screen; returning false for every key lets the system keep handling the
     * event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写 底层back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    MyCount mc;

}
