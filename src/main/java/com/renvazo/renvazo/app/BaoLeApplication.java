/*
 * Boots the app's process-wide services and routes pushed device messages from the IM channel to
 * the UI. onCreate sets the static instance first and then starts, in order: crash reporting,
 * XLog, the SLS database, the crash page and activity tracking, the network and locale receivers,
 * and finally the push listener. That listener parses each pushed message and sends it on as
 * system broadcasts, RxBus events, notifications or dialog activities. The class also holds state
 * that other classes reach through getInstance(): activity lists for finishing screens in bulk, a
 * started-activity counter, the cached robot list used to look up a device's address, port and
 * auth code, a device address map, and a lazily created UDP socket. Static helpers read login,
 * IMEI, area and session values from YouRenPreferences and cache them.
 */
package com.renvazo.renvazo.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Log;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.bumptech.glide.Glide;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.dialog.FirmwareDialogActivity;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.module.common.activity.AccountLoginInOtherActivity;
import com.renvazo.renvazo.module.common.activity.ErrorActivity;
import com.renvazo.renvazo.module.common.bean.DeviceInfo;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.activity.DialogActivity;
import com.renvazo.renvazo.module.deviceinfor.api.DeviceInforApi;
import com.renvazo.renvazo.module.deviceinfor.bean.MapDetailInfo;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfo;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfoData;
import com.renvazo.renvazo.module.deviceinfor.utils.CorrectTimeUtils;
import com.renvazo.renvazo.module.imsocket.IMSocket;
import com.renvazo.renvazo.module.imsocket.PacketUtils;
import com.renvazo.renvazo.module.imsocket.YRBroadcastReceiver;
import com.renvazo.renvazo.module.imsocket.YRPushManager;
import com.renvazo.renvazo.module.imsocket.bean.ImMessage;
import com.renvazo.renvazo.module.imsocket.socketService.IMService;
import com.renvazo.renvazo.module.login.activity.GetRobotErrorsListActivity;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.Account;
import com.renvazo.renvazo.module.login.bean.User;
import com.renvazo.renvazo.module.main.activity.MainActivity;
import com.renvazo.renvazo.receiver.LanguageReceiver;
import com.renvazo.renvazo.receiver.NetworkStatusReceiver;
import com.renvazo.renvazo.tool.LanguageSetTool;
import com.renvazo.renvazo.utils.ActivityUtils;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.RxBus;
import com.renvazo.renvazo.utils.YRLog;
import com.renvazo.renvazo.utils.YouRenSdkUtil;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.PatternFlattener;
import com.elvishew.xlog.interceptor.BlacklistTagsFilterInterceptor;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

/**
 * Extends MultiDexApplication so the multidex support library installs the secondary dex files
 * before onCreate runs.
 */
public class BaoLeApplication extends MultiDexApplication {
    private static final String TAG = "BaoLeApplication";
    /**
     * Assigned in onCreate before any other setup step. Static helpers such as getLogin, getImei,
     * getArea and getSessionId read preferences through it, so they depend on onCreate having run
     * first.
     */
    public static BaoLeApplication app;
    private NetworkStatusReceiver networkChangeReceiver;
    public static int _WIDTH;// 屏幕的高度和宽度
    public static int _HIEGH;
    public static float SCALE = 1;// 缩放比
    private String nowDeviceId;
    private SelectDialog mSelectDialog;
    public static float MAP_SIZE=1000;//地图尺寸大小

    /**
     * Read and cleared by the RESTART_FRONT subscriber in initSdk. When it is true at a
     * background-to-foreground switch, the IM login is redone once and the flag goes back to
     * false.
     */
    public static boolean reLoginServiceTag;//登陆失效是否需要重新连接

    public static boolean reLoginIMTag;//是否需要重新连接im

    private IntentFilter intentFilter;

    public static String PHOTO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Robot/Avatar/";//头像图片路径
    //分享图片路径
    public static String PHOTO_PATH1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Robot/Img/";
    //朋友圈分享图片路径
    public static String PHOTO_PATH2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Robot/Image/";
    //存放固件信息
    public static String FIR_PATH = Environment.getExternalStorageDirectory() + "/Robot/frwmware";
    //存放日志信息
    public static String LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/baoLe/Log/";
    //定时任务点击后传递过来
    public static String NOTICE_START = "notice_start";
    public static String NOTICE_END = "notice_end";
    public static String NOTICE_CLEAN = "notice_clean";
    /**
     * Cache that each getLogin call refreshes; it holds the value read last, not a live login
     * state.
     */
    public static boolean mIsLogin = false;
    /**
     * 客户端标识，标记客户端类型
     */
    private long mTerminalType = 131073L;
    /**
     * 记录所有活动的activity
     */
    private List<Activity> activityList = new LinkedList<>();
    /**
     * 记录所有需要销毁的activity
     */
    private List<Activity> activityDestroyList = new LinkedList<>();

    /**
     * Replaced as a whole by addRobotInfoList. getDeviceInfo, setCorrecTime and
     * getUpdateDeviceInfo scan it by device id for name, address, port and auth code; the first
     * two of those ask the server when an id is not in it.
     */
    private List<RobotInfoData> robotInfoList = new ArrayList<>();
    /**
     * Keyed by device id: saving again for the same id overwrites the earlier entry, and
     * getDeviceInfo(String) returns null for an id never saved.
     */
    private Map<String, DeviceInfo> deviceMap = new HashMap<>();//存储主动查询获取的内网ip和端口号
    private Context context;

    /**
     * 当前运行的所有ACTIVITY
     */
    private Stack<WeakReference<Activity>> activities = new Stack<>();

    /**
     * Registered with LocalBroadcastManager in onCreate for IMSocket.ACTION_PUSH, so only
     * broadcasts sent inside this process reach it. onTerminate unregisters it and sets it to
     * null.
     */
    private YRBroadcastReceiver pushBroadcastReceiver = new YRBroadcastReceiver();

    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;

    /**
     * 单例获取app
     *
     * @return BaoLeApplication app
     */
    public static BaoLeApplication getInstance() {
        // Returns null until onCreate has assigned app.
        return app;
    }

    /**
     * The action onClickReceiver filters on. Notification click intents must carry it together
     * with the extras type and deviceId that the receiver reads.
     */
    public static String STATUS_BAR_COVER_CLICK_ACTION = "com_youren_conga_launch";

    NotificationManager manger;

    /**
     * 服务端接收UDP的端口（暂时固定）
     */
    int receivePort = Integer.getInteger("renvazo.udp.port", 12002);

    /**
     * 获取到UDP的socket,用于发指令，语音等 尽量使用这种socket
     */
    private DatagramSocket socket;

    /**
     * 获取到UDP的socket,用于发指令，语音等 尽量使用这种socket
     */
    public DatagramSocket getUdpSocket() {
        // Lazily creates one shared socket bound to receivePort. Integer.getInteger reads that
        // port from the system property renvazo.udp.port and uses 12002 when the property is unset
        // or not an int. An open socket is returned as it is, so every caller shares it; a socket
        // closed by anyone is replaced by a newly bound one on the next call.
        if (socket != null) {//创建一个全局的socket
            if (socket.isClosed()) {
                // If rebinding fails, for example because the port is taken, the exception is only
                // printed and the old closed socket is returned.
                try {
                    socket = new DatagramSocket(receivePort);
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // If the first bind fails, socket stays null and the method returns null.
            try {
                socket = new DatagramSocket(receivePort);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        return socket;
    }

    /**
     * The order matters. context and app are set first because initSdk calls getInstance(). The
     * crash reporter and XLog come before the remaining steps, so those steps run with reporting
     * and logging already in place.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        app = this;
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        initXlog(this);

        // Prepares the SLS log SDK's local database with the application context.
        SLSDatabaseManager
                .getInstance()
                .setupDB(getApplicationContext());//SLS

        initSdk();
        //初始化网络连接
        initNetWork();


        // onClickReceiver is registered through registerOwnReceiver so that only this app's
        // broadcasts reach it. The locale receiver uses plain registerReceiver because
        // ACTION_LOCALE_CHANGED comes from the system.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(STATUS_BAR_COVER_CLICK_ACTION);
        registerOwnReceiver(this, onClickReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mLanguageReceiver, intentFilter2);

        LocalBroadcastManager.getInstance(this).registerReceiver(pushBroadcastReceiver, new IntentFilter(IMSocket.ACTION_PUSH));
        // Applies the current system language once at startup; mLanguageReceiver repeats this on
        // every later locale change.
        setLanguage();//初始加载首选的语言
        pushListener();
    }

    /**
     * Registers a receiver that only this app's own broadcasts reach: not exported from API 33, before
     * that guarded by the signature permission the manifest declares and the app holds.
     */
    public static Intent registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // The return value is whatever registerReceiver returns: the matching sticky broadcast if
        // there is one, otherwise null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
                : context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    /**
     * 初始化打印log配置
     */
    private void initXlog(Context context) {
        // Builds the global XLog configuration. The tag YR_TAG replaces the default, the blacklist
        // interceptor drops every log whose tag is "22", and Integer.MAX_VALUE, the top of the int
        // range, is given as the level threshold.
        LogConfiguration config =
                new LogConfiguration.Builder()
                        .logLevel(Integer.MAX_VALUE)//指定日志级别，低于该级别的日志将不会被打印，默认为 LogLevel.ALL
                        .tag("YR_TAG")//指定 TAG，默认为 "X-LOG"
                        .addInterceptor(new BlacklistTagsFilterInterceptor("22"))//添加日志拦截器
                        .build();

        // Sends XLog output to Logcat, next to the file printer below.
        Printer androidPrinter = new AndroidPrinter();//打印机，以 LogCat 作为打印输出

        // Writes logs under the external cache directory in /xlog, one file per date from
        // DateFileNameGenerator, with each line shaped by the pattern as date-time, level/tag and
        // message. A file is backed up once it reaches 1024 * 1024 = 1,048,576 bytes.
        Printer printer = new FilePrinter
                .Builder(context.getExternalCacheDir() + "/xlog")
                .fileNameGenerator(new DateFileNameGenerator())//文件名生成
                .logFlattener(new PatternFlattener("{d yyyy-MM-dd hh:mm:ss.SSS} {l}/{t}: {m}"))
                .backupStrategy(new FileSizeBackupStrategy(1024 * 1024))
                .build();
        // Uses android.util.Log directly with tag "222", so this line skips the XLog configuration
        // and its tag blacklist.
        Log.e("222", "==file==" + context.getExternalCacheDir());
        //以文件方式存储日志打印
        XLog.init(config, androidPrinter, printer);
    }

    /**
     * 添加activity
     */
    public void addActivity(Activity activity) {
        // Duplicates are allowed; onActivityDestroyed later removes every copy of a destroyed
        // activity.
        activityList.add(activity);
    }

    /**
     * 结束应用程序内所有活动的activity
     */
    public void exit() {

        // finish() only schedules destruction, so the list does not change during the loop;
        // entries leave it later through onActivityDestroyed.
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    /**
     * 添加activity
     */
    public void addEnterActivity(Activity activity) {
        // Fills activityDestroyList, which destroyActivity, destroyNoMainActivity and getMsg read;
        // it is separate from activityList, which exit and gotoMainActivity use.
        activityDestroyList.add(activity);
    }

    /**
     * 销毁所有需要销毁的activity
     */
    public void destroyActivity() {
        // Null entries are skipped; the others are finished and drop out of the list when their
        // onActivityDestroyed runs.
        for (Activity activity : activityDestroyList) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 销毁所有需要销毁的activity 除了MainActivity
     */
    public void destroyNoMainActivity() {
        // instanceof keeps MainActivity and any subclass of it alive while every other tracked
        // activity is finished.
        for (Activity activity : activityDestroyList) {
            if (activity != null && !(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }

    /**
     * 是否登陆过
     */
    public static boolean getLogin() {
        // Reads the stored flag on every call and copies it into the static mIsLogin, so later
        // reads of mIsLogin see this value.
        boolean isLogin = YouRenPreferences.getIsLogin(BaoLeApplication.getInstance());
        mIsLogin = isLogin;
        YRLog.e("取出保存的登录状态", mIsLogin + "");
        return isLogin;
    }

    @SuppressLint("HardwareIds")
    public void initSdk() {
        // After install, an uncaught crash opens ErrorActivity instead of the system dialog, and
        // restarting the app from that page is allowed.
        CustomActivityOnCrash.install(this);
        //设置自定义错误页面
        CustomActivityOnCrash.setErrorActivityClass(ErrorActivity.class);
        CustomActivityOnCrash.setEnableAppRestart(true);//设置允许重新启动应用程序

        try {
            // Copies the package's versionCode and versionName into YouRenSdkUtil. If the package
            // lookup fails, the exception is only printed and both fields keep their previous
            // values.
            PackageInfo info = BaoLeApplication.getInstance().getPackageManager().getPackageInfo(getPackageName(), 0);
            YouRenSdkUtil.VERSION_CODE = "" + info.versionCode;
            YouRenSdkUtil.VERSION_NAME = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Sets the fixed default literal only when nothing has set IMEI before; getImei may later
        // replace the value with the stored preference.
        if (YouRenSdkUtil.IMEI == null) {
            YouRenSdkUtil.IMEI = "9DDDF85AFF0A87974CE4541BD94D5F55";
            //用默认的imei
        }

        // Tracks foreground state and prunes the activity lists; the callbacks with empty bodies
        // are required by the interface and do nothing.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // appCount counts activities that have started and not yet stopped, and only the 0
                // to 1 step posts RESTART_FRONT. Example: A starts (0 to 1, post), B starts (1 to
                // 2, no post), A stops (1), B stops (0), A starts again (0 to 1, post).
                int bakcount = appCount;
                appCount++;
                if (appCount == 1 && bakcount == 0) {
                    //从后台切换到前台
                    RxBus.get().post("RESTART_FRONT", "true");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Paired with the increment in onActivityStarted; when the count returns to 0,
                // isRunInBackground reports true.
                appCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // removeAll with a singleton removes every occurrence, whereas remove(Object)
                // removes only the first, so an activity added twice cannot stay behind in either
                // list.
                activityList.removeAll(Collections.singleton(activity));
                activityDestroyList.removeAll(Collections.singleton(activity));
            }
        });

        // Reacts to each background-to-foreground switch posted above.
        RxBus.get().toFlowable("RESTART_FRONT")
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        if (reLoginServiceTag) {
                            // Re-logs into IM and then clears the flag, so one flag setting leads
                            // to one reconnect.
                            IMService.re_LoginIm(true);
                            reLoginServiceTag = false;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Prints the error only; under RxJava rules the subscription ends after an
                        // error, so later switches are no longer handled.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Changed only from lifecycle callbacks, which run on the main thread.
     */
    private int appCount = 0;

    //是否在后台运行
    public boolean isRunInBackground() {
        // Uses <= 0 rather than == 0, so a negative count also counts as background.
        YRLog.e("appCount=", appCount + "");
        return appCount <= 0;
    }

    public boolean isPkgMainProc() {
        // Returns true only when some running process has this process's pid and a name equal to
        // the package name, which is the name of the default main process; a helper process named
        // "pkg:remote", for example, gets false.
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
        String mainProcessName = getPackageName();//通过包名获取到app的主进程名
        int myPid = android.os.Process.myPid();//获取当前运行的进程id
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static String getImei() {
        // Re-reads the IMEI from preferences when the cached value is null, empty, or equal to the
        // fixed literal checked here; otherwise it keeps the cached value.
        if (YouRenSdkUtil.IMEI == null || YouRenSdkUtil.IMEI.equals("") || YouRenSdkUtil.IMEI.equals("9DDDF85AFF0A87974")) {
            YouRenSdkUtil.IMEI = YouRenPreferences.getImei(getInstance());
        }
        return YouRenSdkUtil.IMEI;
    }

    public boolean isDebuggable() {
        try {
            // Tests the FLAG_DEBUGGABLE bit of the application flags; any exception gives false.
            return (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {

        }
        return false;
    }

    public static String getCurProcessName(Context context) {

        // Finds this process's entry by pid in the running-process list and returns its name, or
        // null when no entry matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static String getSessionId() {
        // Builds a cookie pair from the stored session id; for example, a stored value abc gives
        // "JSESSIONID=abc".
        String sessionId = "JSESSIONID=" + YouRenPreferences.getSessionId(getInstance());
        return sessionId;
    }

    public static String getArea() {
        // A cached area other than "" or "*" is returned at once. Otherwise the stored selection
        // is loaded, and a stored "*" becomes "CN". Example: cached "" and stored "*" give "CN";
        // cached "" and stored "DE" give "DE".
        if (YouRenSdkUtil.BL_AREA.equals("") || YouRenSdkUtil.BL_AREA.equals("*")) {
            YouRenSdkUtil.BL_AREA = YouRenPreferences.getSelectArea(BaoLeApplication.getInstance());
        } else {
            YRLog.e("取出的区域", YouRenSdkUtil.BL_AREA);
            return YouRenSdkUtil.BL_AREA;
        }
        if (YouRenSdkUtil.BL_AREA.equals("*")) {
            YouRenSdkUtil.BL_AREA = "CN";
        }
        YRLog.e("取出的区域", YouRenSdkUtil.BL_AREA);
        return YouRenSdkUtil.BL_AREA;
    }

    //处理系统语言的初始化
    private void setLanguage() {
        String languageCode;
        String languageCode2;
        Locale locale = null;
        // From API 24 on, the first locale of the configuration's locale list is used; older
        // versions read the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        languageCode = locale.getLanguage();
        languageCode2 = locale.getLanguage();
        YRLog.e("系统语言languageCode111=", languageCode2 + "");
        // Keeps only the part before the first "-" for the checks below; languageCode keeps the
        // full value.
        if (languageCode2.contains("-")) {
            String[] languages = languageCode2.split("-");
            languageCode2 = languages[0];
        }
        // Catalan (ca) and Galician (gl) are served in Spanish: both codes become "es".
        if (languageCode2.contains("ca") || languageCode2.contains("gl")) {
            //加泰罗尼亚语  加里西亚语 支持西班牙语
            languageCode = "es";
            languageCode2 = "es";
        }
        // A substring test on the comma-separated list. Example: "fr" is found, so lanStr becomes
        // languageCode "fr"; "ja" is not found, so lanStr falls back to "es".
        boolean isInclude = "en,de,it,fr,es,pt".contains(languageCode2);
        if (isInclude) {
            lanStr = languageCode;
        } else {
           lanStr = "es";
        }
        YRLog.e("监听到系统语言变化languageCode111=", lanStr + "");
        // Hands the chosen code to LanguageSetTool, which applies it to the app.
        LanguageSetTool.setLanguage(getInstance(), lanStr);
    }

    /**
     * The language code last passed to LanguageSetTool by setLanguage.
     */
    String lanStr = "";
    //语言变化时重新获取用户信息
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                if (YouRenPreferences.getIsLogin(getInstance())) {
                    getUserInfo();
                }
            }
            return;
        }
    };

    /**
     * Handles notification clicks. The extra type chooses the case: "1" for a fault, "2" for a
     * scheduled clean that started, "3" for a scheduled clean that ended. BaoLeNotification is
     * called with these same codes in pushListener and getDeviceInfo.
     */
    BroadcastReceiver onClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {//["1","2","3"]
            String type = intent.getStringExtra("type");
            YRLog.e(TAG, "点击了Baole通知栏type=" + type);
            String deviceId = intent.getStringExtra("deviceId");
            // Chooses how MainActivity is reached. If the stored flag says it was destroyed,
            // launchTo starts it with a tab index; otherwise the show_fragment event switches the
            // live instance, and REORDER_TO_FRONT brings it forward without creating another one.
            boolean isDestroyMain = YouRenPreferences.getIsDestroyMain(context);
            // Clicks for a device other than the current one do not use type; they only open index
            // 3.
            if (deviceId.equals(YouRenPreferences.getCurrentDeviceId())) {
                if (type.equals("1")) {
                    String msg = intent.getStringExtra("errorCode");
                    String msgId = intent.getStringExtra("errorCodeId");
                    String authCode = intent.getStringExtra("authCode");
                    String deviceIp = intent.getStringExtra("deviceIp");
                    String devicePort = intent.getStringExtra("devicePort");
                    // Brings MainActivity forward first, so the error list opened by
                    // GetRobotErrorsListActivity.launch sits above it. FLAG_ACTIVITY_NEW_TASK is
                    // needed because the start comes from a receiver context, not from an
                    // activity.
                    Intent intent1 = new Intent(context.getApplicationContext(), MainActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent1);
                    GetRobotErrorsListActivity.launch(context, deviceId, authCode, deviceIp, devicePort);
                } else if (type.equals("2")) {
                    YRLog.e(TAG, "点击了Baole通知栏开始清扫=" + deviceId);
                    if (isDestroyMain) {
                        // Main screen was destroyed: restart it on index 0.
                        MainActivity.launchTo(context, 0);
                    } else {
                        YRLog.e(TAG, "点击了Baole通知栏开始清扫RxBus=" + deviceId);
                        // Posts before starting the activity, so a live MainActivity subscribed to
                        // show_fragment switches to index 2 as it comes forward.
                        RxBus.get().post("show_fragment", 2);
                        Intent intent1 = new Intent(context.getApplicationContext(), MainActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent1);
                    }
                } else if (type.equals("3")) {
                    String clearId = intent.getStringExtra("clearId");
                    YRLog.e(TAG, "点击了Baole通知栏clearId=" + clearId);
                    if (isDestroyMain) {
                        // Main screen was destroyed: restart it on index 2.
                        MainActivity.launchTo(context, 2);
                    } else {
                        RxBus.get().post("show_fragment", 2);
                        Intent intent1 = new Intent(context.getApplicationContext(), MainActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent1);
                    }
                }
            } else {
                if (isDestroyMain) {
                    // Main screen was destroyed: restart it on index 3.
                    MainActivity.launchTo(context, 3);
                } else {
                    RxBus.get().post("show_fragment", 3);
                    Intent intent1 = new Intent(context.getApplicationContext(), MainActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent1);
                }
            }
        }
    };

    /**
     * Re-runs setLanguage on each system locale change; onCreate registers it for
     * ACTION_LOCALE_CHANGED.
     */
    public BroadcastReceiver mLanguageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "mReceiver  onReceive  intent.getAction(): " + intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                //对语言进行处理
                setLanguage();
            }

        }
    };

    LanguageReceiver languageReceiver;

    /**
     * Registers the one handler for IM pushes. It uses a single Gson instance, kept by the
     * listener, to parse every device payload.
     */
    public void pushListener() {
        Gson gson = new Gson();
        //监听推送指令
        IMSocket.addNoticeLing(new YRPushManager.NoticeListening() {
            @Override
            public boolean onReceive(ImMessage<String> message) {
                // Branches on the packet command: connection notice, account kicked, and
                // everything else handled as a device push.
                YRLog.e("收到推送指令cmd=", message.getCmd() + "");
                // A notice is broadcast under BoLoUtils.LOGO_UPDATE with type "2" and the packet's
                // seq.
                if (message.getCmd() == PacketUtils.CMD_NOTICE) {//连接恢复
                    Intent mIntent = new Intent();
                    mIntent.putExtra("type", "2");
                    mIntent.putExtra("seq", message.getSeq());
                    mIntent.setAction(BoLoUtils.LOGO_UPDATE);
                    sendBroadcast(mIntent);
                } else if (message.getCmd() == PacketUtils.CMD_KICKED) {//账号被踢
                    YRLog.e("收到账号下线推送", "收到账号下线推送");
                    // The IM service is stopped only if the stored state still says logged in.
                    // Then either the tracked activities are finished (main screen already gone)
                    // or the sign-in-elsewhere screen is shown.
                    if (BaoLeApplication.getLogin()) {
                        IMService.stopService();
                        boolean isDestroyMain = YouRenPreferences.getIsDestroyMain(BaoLeApplication.getInstance());
                        if (isDestroyMain) {//已经退出APP
                            BaoLeApplication.getInstance().destroyActivity();
                        } else {
                            //跳转到提醒界面
                            accountLoginInOther();
                        }
                    }
                    // Runs whether or not the user was logged in: the stored password is set to
                    // empty and saved, both login flags go false, and the logged-in-elsewhere flag
                    // goes true.
                    Account account = YouRenPreferences.getAccount(BaoLeApplication.this);
                    account.setPassWord("");
                    YRLog.e("保存账密码 账号被踢  pwd=", account.getPassWord());
                    YouRenPreferences.storeAccount(BaoLeApplication.this, account);
                    //设置登录状态为false
                    YouRenPreferences.saveIsLogin(BaoLeApplication.getInstance(), false);
                    YouRenPreferences.saveIsLoginJava(BaoLeApplication.getInstance(), false);
                    YouRenPreferences.saveIsLoginInOther(BaoLeApplication.getInstance(), true);
                } else {//主动推送过来的信息
                    // Any other command is a device push: the value is JSON parsed into
                    // MapDetailInfo, and the control's target id names the device. Nothing happens
                    // when noteCmd is empty.
                    YRLog.e("主动推送过来的信息11111", message.getValue());
                    YRLog.e("主动推送过来的信息22222", message.getControl().getTargetId());
                    String targetId = message.getControl().getTargetId();
                    MapDetailInfo mapDetailInfo = gson.fromJson(message.getValue(), MapDetailInfo.class);
                    if (!TextUtils.isEmpty(mapDetailInfo.getNoteCmd())) {
                        // Operation-slot pushes need a non-empty pushMsg and pushType; pushType
                        // then selects the case.
                        if (mapDetailInfo.getNoteCmd().equals("109")) {//运营位通知推送
                            if (mapDetailInfo.getPushMsg() != null && !mapDetailInfo.getPushMsg().equals("") && !TextUtils.isEmpty(mapDetailInfo.getPushType())) {

                                String type = mapDetailInfo.getPushType();
                                // Scheduled-clean start is shown as notification type "2", and
                                // only while isRunInBackground reports no started activity.
                                if (type.equals("100")) {//机器定时任务开始清扫通知
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        if (isRunInBackground()) {
                                            BaoLeNotification.showNotificationMsg(mapDetailInfo.getNoteCmd(), mapDetailInfo.getPushMsg(), "2", targetId, "", "", "", "", "", "");
                                        }
                                    }
                                } else if (type.equals("101")) {//机器定时任务清扫结束通知
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        if (isRunInBackground()) {
                                            // Scheduled-clean end is shown as notification type
                                            // "3" and passes clearId on to the click handler.
                                            BaoLeNotification.showNotificationMsg(mapDetailInfo.getNoteCmd(), mapDetailInfo.getPushMsg(), "3", targetId, "", "", "", "", "", mapDetailInfo.getClearId());
                                        }
                                    }
                                } else if (type.equals("102")) {//故障推送
                                    // Fault pushes are shown only when the stored user's errorMsg
                                    // is "1" and the app is in the background; getDeviceInfo with
                                    // "1" then takes the notification path.
                                    User userInfo = YouRenPreferences.getUserInfo(BaoLeApplication.this);
                                    String errorMsg = userInfo.getErrorMsg();
                                    String errRecordId = mapDetailInfo.getErrRecordId();
                                    String errorCode = mapDetailInfo.getErrorCode();
                                    if (errorMsg != null && errorMsg.equals("1")) {//代表需要跳转到APP
                                        YRLog.e("故障上报推送过来的信息需要跳转提醒界面1111", message.getValue());
                                        if (isRunInBackground()) {
                                            getDeviceInfo(targetId, errorCode, errRecordId, "1", mapDetailInfo);//在后台
                                        }
                                    }
                                } else if (type.equals("103")) {//此时为业务推送
                                    /**
                                     * noticeInApp: 1有
                                     * shopUrl: 广告链接
                                     * materialId: 广告图片的id
                                     */
                                    try {
                                        // Business pushes open DialogActivity mode "6" only when
                                        // noticeInApp is "1" and both shopUrl and materialId are
                                        // present. The try keeps any exception from this launch
                                        // inside the listener.
                                        if (mapDetailInfo.getNoticeInApp() != null && mapDetailInfo.getNoticeInApp().equals("1") && mapDetailInfo.getShopUrl() != null && mapDetailInfo.getMaterialId() != null) {
                                            DialogActivity.launch(BaoLeApplication.getInstance(), "6", targetId, mapDetailInfo.getShopUrl(), mapDetailInfo.getMaterialId(), mapDetailInfo.getPushMsg(), mapDetailInfo.getPushType());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (mapDetailInfo.getNoteCmd().equals("100")) {//机器故障上报
                            YRLog.e("故障上报推送过来的信息", message.getValue());
                            User userInfo = YouRenPreferences.getUserInfo(BaoLeApplication.this);
                            String errorMsg = userInfo.getErrorMsg();
                            String errRecordId = mapDetailInfo.getErrRecordId();
                            String errorCode = mapDetailInfo.getErrorCode();
                            // The foreground check here uses YouRenSdkUtil.isRunInBackground, not
                            // this class's appCount. A dialog (getDeviceInfo with "2") is opened
                            // only in the foreground and only when errorMsg is "1".
                            if (YouRenSdkUtil.isRunInBackground(getApplicationContext())) {//在前台运行才弹框 不在后台运行
                                YRLog.e("检查软件后台运行", "检查软件后台运行");
                            } else {
                                if (errorMsg != null && errorMsg.equals("1")) {//代表需要跳转到APP
                                    YRLog.e("故障上报推送过来的信息需要跳转提醒界面2222", message.getValue());
                                    getDeviceInfo(targetId, errorCode, errRecordId, "2", mapDetailInfo);//在线
                                }
                            }


                            //通知Fragment机器故障状态改变
                            Intent mIntent = new Intent();
                            // Sent on every fault report: UPDATA_DEVICE_NAME with type "2", then
                            // UPDATE_CLEARA_REA with type "2", both for this device.
                            mIntent.putExtra("type", "2");
                            mIntent.putExtra("deviceId", targetId);
                            mIntent.setAction(BoLoUtils.UPDATA_DEVICE_NAME);
                            sendBroadcast(mIntent);

                            YRLog.e("机器清扫推送过来的信息", message.getValue());
                            //通知Fragment机器清扫改变
                            Intent mTaskIntent = new Intent();
                            mTaskIntent.putExtra("type", "2");
                            mTaskIntent.putExtra("deviceId", targetId);
                            mTaskIntent.setAction(BoLoUtils.UPDATE_CLEARA_REA);
                            sendBroadcast(mTaskIntent);

                        } else if (mapDetailInfo.getNoteCmd().equals("101")) {//机器清扫状态改变
                            // A cleaning-progress change carries the area and time as extras under
                            // UPDATE_CLEARA_REA with type "1".
                            YRLog.e("机器清扫推送过来的信息", message.getValue());
                            //通知Fragment机器清扫改变
                            Intent mTaskIntent = new Intent();
                            mTaskIntent.putExtra("type", "1");
                            mTaskIntent.putExtra("deviceId", targetId);
                            mTaskIntent.putExtra("clean_area", mapDetailInfo.getClearArea());
                            mTaskIntent.putExtra("clean_time", mapDetailInfo.getClearTime());
                            mTaskIntent.setAction(BoLoUtils.UPDATE_CLEARA_REA);
                            sendBroadcast(mTaskIntent);
                        } else if (mapDetailInfo.getNoteCmd().equals("102")) {//机器状态推送
                            // Device state push. It may send a firmware progress broadcast, store
                            // the address, sync the clock, and then always sends four refresh
                            // broadcasts.
                            YRLog.e("状态上报推送过来的信息", message.getValue());
                            if (mapDetailInfo.getWorkState() != null) {//通知机器更新状态
                                //通知Fragment机器状态改变
                                String workSate = mapDetailInfo.getWorkState();
                                Intent mVersionIntent = new Intent();
                                mVersionIntent.setAction(BoLoUtils.UPDATE_VERSION_PERCENT);
                                mVersionIntent.putExtra("deviceId", targetId);
                                mVersionIntent.putExtra("workState", mapDetailInfo.getWorkState());
                                // A firmware version is added only when present, so receivers must
                                // handle the extra being absent.
                                if (mapDetailInfo.getFirmwareVer() != null)
                                    mVersionIntent.putExtra("firmwareVer", mapDetailInfo.getFirmwareVer());
                                //更新固件
                                if (workSate.equals("30")) {
                                    // workState "30" means upgrading. updateMode "1" sends type
                                    // "1" with percent if it is known, and "2" sends type "2". Any
                                    // other mode, or none, sends nothing.
                                    if (mapDetailInfo.getUpdateModule() != null)
                                        mVersionIntent.putExtra("model", mapDetailInfo.getUpdateModule());
                                    if (mapDetailInfo.getUpdateMode() != null) {
                                        if (mapDetailInfo.getUpdateMode().equals("1")) {
                                            mVersionIntent.putExtra("type", "1");//升级
                                            if (mapDetailInfo.getUpdatePro() != null) {
                                                mVersionIntent.putExtra("percent", mapDetailInfo.getUpdatePro());//更新到页面 当前进度
                                            }
                                            sendBroadcast(mVersionIntent);
                                        } else if (mapDetailInfo.getUpdateMode().equals("2")) {
                                            mVersionIntent.putExtra("type", "2");//空闲
                                            sendBroadcast(mVersionIntent);
                                        }
                                    }

                                } else if (workSate.equals("31")) {//模块升级成功
                                    // workState "31" means the module upgrade succeeded. With the
                                    // upgrade-while-logged-in flag set, receivers get type "3";
                                    // otherwise the result dialog is opened through
                                    // getUpdateDeviceInfo.
                                    boolean isLogInUpdate = YouRenPreferences.getIsLogInUpdate(BaoLeApplication.getInstance());
                                    if (isLogInUpdate) {
                                        mVersionIntent.putExtra("type", "3");
                                        sendBroadcast(mVersionIntent);
                                    } else {
                                        if (mapDetailInfo.getUpdateModule() != null)
                                            getUpdateDeviceInfo(targetId, "3", mapDetailInfo.getUpdateModule());
                                    }
                                } else if (workSate.equals("32")) {//模块升级失败
                                    // workState "32" means the upgrade failed. DESTROY_MAIN with
                                    // type "2" goes out first, then type "4" or the dialog,
                                    // following the same flag rule as "31".
                                    Intent mDestroy = new Intent();//关闭主页面
                                    mDestroy.setAction(BoLoUtils.DESTROY_MAIN);
                                    mDestroy.putExtra("type", "2");
                                    sendBroadcast(mDestroy);
                                    boolean isLogInUpdate = YouRenPreferences.getIsLogInUpdate(BaoLeApplication.getInstance());
                                    if (isLogInUpdate) {
                                        mVersionIntent.putExtra("type", "4");
                                        sendBroadcast(mVersionIntent);
                                    } else {
                                        if (mapDetailInfo.getUpdateModule() != null)
                                            getUpdateDeviceInfo(targetId, "4", mapDetailInfo.getUpdateModule());
                                    }
                                } else {

                                    // Every other state reports type "0".
                                    mVersionIntent.putExtra("type", "0");//空闲
                                    sendBroadcast(mVersionIntent);
                                }
                                YRLog.e("推送了更新广播", "推送了更新广播" + "+" + mapDetailInfo.getWorkState());
                            }
                            // Runs the same "31"/"32" check again. With the flag clear,
                            // getUpdateDeviceInfo is reached a second time; the in-dialog
                            // preference it sets before launching stops a second dialog for
                            // devices found in the local list.
                            if (mapDetailInfo.getWorkState() != null) {//通知Fragment 机器状态升级成功弹框
                                String workSate = mapDetailInfo.getWorkState();
                                if (workSate.equals("31")) {//模块升级成功
                                    //FirmwareDialogActivity   type      3升级成功 4升级失败 type
                                    if (mapDetailInfo.getUpdateModule() != null) {
                                        boolean islogin = YouRenPreferences.getIsLogInUpdate(BaoLeApplication.getInstance());
                                        if (!islogin) {
                                            getUpdateDeviceInfo(targetId, "3", mapDetailInfo.getUpdateModule());
                                        }
                                    }
                                } else if (workSate.equals("32")) {  //模块升级失败
                                    if (mapDetailInfo.getUpdateModule() != null) {
                                        boolean islogin = YouRenPreferences.getIsLogInUpdate(BaoLeApplication.getInstance());
                                        if (!islogin) {
                                            getUpdateDeviceInfo(targetId, "4", mapDetailInfo.getUpdateModule());
                                        }
                                    }
                                }
                            }

                            // The reported LAN address is stored for the device only when both IP
                            // and port are non-empty.
                            if (mapDetailInfo.getDeviceIp() != null && !mapDetailInfo.getDeviceIp().equals("") && mapDetailInfo.getDevicePort() != null && !mapDetailInfo.getDevicePort().equals("")) {
                                //保存当前机器设备的ip和端口号
                                YouRenPreferences.storeDeviceInfo(BaoLeApplication.getInstance(), mapDetailInfo.getDeviceIp(), mapDetailInfo.getDevicePort(), targetId);
                            }

                            // State "100" means the device connected, so its clock is synced
                            // through setCorrecTime; this works only for devices in robotInfoList.
                            if (mapDetailInfo.getWorkState() != null && mapDetailInfo.getWorkState().equals("100")) {//机器状态更改为100已连接，同步时间
                                setCorrecTime(targetId);
                            }
                            //通知Fragment机器状态改变
                            Intent mIntent = new Intent();
                            // Sent on every state push: UPDATA_DEVICE_NAME type "3", with battery,
                            // workState and non-empty extParam added only when present.
                            mIntent.putExtra("type", "3");
                            mIntent.putExtra("deviceId", targetId);
                            if (mapDetailInfo.getBattery() != null)
                                mIntent.putExtra("battery", mapDetailInfo.getBattery());
                            if (mapDetailInfo.getWorkState() != null)
                                mIntent.putExtra("workState", mapDetailInfo.getWorkState());
                            if (!TextUtils.isEmpty(mapDetailInfo.getExtParam()))
                                mIntent.putExtra("extparam", mapDetailInfo.getExtParam());
                            mIntent.setAction(BoLoUtils.UPDATA_DEVICE_NAME);
                            sendBroadcast(mIntent);

                            //通知机器首页更改为初始状态
                            Intent mIndexIntent = new Intent();
                            // SENT_DEFAULT with type "10" tells the home view to reset, carrying
                            // battery and state when known.
                            mIndexIntent.putExtra("type", "10");
                            mIndexIntent.putExtra("deviceId", targetId);

                            if (mapDetailInfo.getBattery() != null)
                                mIndexIntent.putExtra("battery", mapDetailInfo.getBattery());
                            if (mapDetailInfo.getWorkState() != null)
                                mIndexIntent.putExtra("workState", mapDetailInfo.getWorkState());
                            mIndexIntent.setAction(BoLoUtils.SENT_DEFAULT);
                            sendBroadcast(mIndexIntent);


                            //通知机器去更新约清扫时间
                            Intent mAppointTimeIntent = new Intent();
                            // UPDATA_APPOINTMENT_TIME with type "3" asks the appointment view to
                            // refresh.
                            mAppointTimeIntent.putExtra("type", "3");
                            mAppointTimeIntent.putExtra("deviceId", targetId);
                            if (mapDetailInfo.getBattery() != null)
                                mAppointTimeIntent.putExtra("battery", mapDetailInfo.getBattery());
                            if (mapDetailInfo.getWorkState() != null)
                                mAppointTimeIntent.putExtra("workState", mapDetailInfo.getWorkState());
                            mAppointTimeIntent.setAction(BoLoUtils.UPDATA_APPOINTMENT_TIME);
                            sendBroadcast(mAppointTimeIntent);

                            YRLog.e("机器状态更改推送过来的信息", message.getValue());
                            //通知Fragment机器清扫改变
                            Intent mTaskIntent = new Intent();
                            // UPDATE_CLEARA_REA with type "3". Battery falls back to "" so
                            // receivers always find that extra; workState is added only when
                            // present.
                            mTaskIntent.putExtra("type", "3");
                            mTaskIntent.putExtra("deviceId", targetId);
                            if (mapDetailInfo.getWorkState() != null) {
                                mTaskIntent.putExtra("workState", mapDetailInfo.getWorkState());

                                //通知Fragment机器状态改变
                                Intent mVersionIntent = new Intent();
                                // When a state is present, UPDATE_VERSION_CODE with type "2" is
                                // also sent, with the module if known.
                                mVersionIntent.setAction(BoLoUtils.UPDATE_VERSION_CODE);
                                mVersionIntent.putExtra("type", "2");
                                mVersionIntent.putExtra("deviceId", targetId);
                                mVersionIntent.putExtra("workState", mapDetailInfo.getWorkState());
                                if (mapDetailInfo.getUpdateModule() != null)
                                    mVersionIntent.putExtra("model", mapDetailInfo.getUpdateModule());
                                sendBroadcast(mVersionIntent);
                            }
                            if (mapDetailInfo.getBattery() != null)
                                mTaskIntent.putExtra("battery", mapDetailInfo.getBattery());
                            else
                                mTaskIntent.putExtra("battery", "");
                            mTaskIntent.setAction(BoLoUtils.UPDATE_CLEARA_REA);
                            sendBroadcast(mTaskIntent);
                            YRLog.e("机器状态推送过来的信息", message.getValue());
                        } else if (mapDetailInfo.getNoteCmd().equals("103")) {//机器重置推送
                            // A device reset is posted to RxBus as DELETE_MY_ROBOT and
                            // DEVICE_NO_BIN, both with "true".
                            RxBus.get().post(BoLoUtils.DELETE_MY_ROBOT, "true");
                            RxBus.get().post(BoLoUtils.DEVICE_NO_BIN, "true");
                            YRLog.e("机器重置推送过来的信息", message.getValue());
                        }
                    }
                }
                // Returns false for every message, whatever branch ran.
                return false;
            }
        });
    }

    private void getUserInfo() {
        // Fetches the server profile and merges it into the stored user.
        LoginApi.getUserInfo(new YRResultCallback<User>() {
            @Override
            public void onSuccess(ResultCall<User> result) {
                // Only non-null server fields overwrite the stored User, so a field the server
                // leaves null keeps its local value.
                if (result.getData() != null) {
                    User userInfo = YouRenPreferences.getUserInfo(BaoLeApplication.this);
                    if (result.getData().getFaceImg() != null) {
                        userInfo.setFaceImg(result.getData().getFaceImg());
                    }

                    if (result.getData().getNickName() != null) {
                        userInfo.setNickName(result.getData().getNickName());
                    }

                    if (result.getData().getAddress() != null) {
                        userInfo.setAddress(result.getData().getAddress());
                    }
                    if (result.getData().getBirthday() != null) {
                        userInfo.setBirthday(result.getData().getBirthday());
                    }
                    if (result.getData().getCountry() != null) {
                        userInfo.setCountry(result.getData().getCountry());
                    }
                    if (result.getData().getCountryCode() != null) {
                        userInfo.setCountryCode(result.getData().getCountryCode());
                    }
                    if (result.getData().getEmail() != null) {
                        userInfo.setEmail(result.getData().getEmail());
                    }
                    if (result.getData().getPhone() != null) {
                        userInfo.setPhone(result.getData().getPhone());
                    }
                    if (result.getData().getSex() != null) {
                        userInfo.setSex(result.getData().getSex());
                    }
                    if (result.getData().getUserId() != null) {
                        userInfo.setUserId(result.getData().getUserId());
                    }

                    // The merged object is saved back as a whole.
                    YouRenPreferences.storeUserInfo(BaoLeApplication.getInstance(), userInfo);
                }
            }

            // Failures are ignored; the stored user stays as it was.
            @Override
            public void onError(YRErrorCode error) {

            }
        });
    }

    public String getErrorMsg() {
        return getString(R.string.网络连接超时请检查网络);
    }

    public String getMsg(int resId) {
        // If activityDestroyList holds a MainActivity, the text is resolved through that
        // activity's resources (when there are several, the last one wins); otherwise the
        // application resolves it.
        String msg = "";
        boolean isExit = false;
        for (Activity activity : activityDestroyList) {
            if (activity instanceof MainActivity) {
                isExit = true;
                YRLog.e("点击过于频繁&&&&000", activity.getString(resId));
                YRLog.e("点击过于频繁****000", activity.getString(R.string.请求过于频繁));
                msg = activity.getString(resId);
            }
        }
        if (isExit) {
            return msg;
        }
        YRLog.e("点击过于频繁&&&&", getString(resId));
        YRLog.e("点击过于频繁****", getApplicationContext().getString(R.string.请求过于频繁));
        return getString(resId);
    }

    public String getCheckErrorMsg() {
        return getString(R.string.服务器数据错误请稍后重试);
    }

    /**
     * isOut "1" posts a notification and "2" opens DialogActivity. When errorCode and errorCodeId
     * are both non-empty, the error-detail variants are used (notification and dialog mode "1");
     * otherwise the plain variants (dialog mode "2").
     */
    public void getDeviceInfo(String deviceId, String errorCode, String errorCodeId, final String isOut, MapDetailInfo mapDetailInfo) {
        boolean isIn = false;
        // A null or empty deviceId does nothing at all: the local scan and the server fallback
        // both sit inside this check.
        if (deviceId != null && !deviceId.equals("")) {
            for (RobotInfoData robotInfoData : robotInfoList) {
                if (deviceId.equals(robotInfoData.getDeviceId())) {
                    isIn = true;
                    String deviceName = "";
                    // The device name prefers a non-empty deviceName over the robot name; the
                    // result is not passed on below.
                    if (robotInfoData.getDeviceName() != null && !robotInfoData.getDeviceName().equals("")) {
                        deviceName = robotInfoData.getDeviceName();
                    } else {
                        if (robotInfoData.getRobotName() != null) {
                            deviceName = robotInfoData.getRobotName();
                        }
                    }
                    String deviceIp = "";
                    if (robotInfoData.getDeviceIp() != null) {
                        deviceIp = robotInfoData.getDeviceIp();
                    }
                    String port = "";
                    if (robotInfoData.getDevicePort() != null) {
                        port = robotInfoData.getDevicePort();
                    }
                    String authCode = "";
                    authCode = robotInfoData.getAuthCode();
                    String msg = robotInfoData.getRobotModel();

                    YRLog.e("故障msg=", msg);
                    // The local path acts only when both IP and port are non-null; a matching
                    // entry without them does nothing and does not reach the server fallback
                    // either.
                    if (robotInfoData.getDeviceIp() != null && robotInfoData.getDevicePort() != null) {
                        if (errorCode != null && !errorCode.equals("") && errorCodeId != null && !errorCodeId.equals("")) {
                            if (isOut.equals("1")) {//APP不在前台 推送
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    BaoLeNotification.showNotificationMsg(mapDetailInfo.getNoteCmd(), mapDetailInfo.getPushMsg(), "1", deviceId, authCode, deviceIp, port, errorCode, errorCodeId, "");
                                }
                            } else if (isOut.equals("2")) {
                                //直接弹框并显示
                                DialogActivity.launch(getInstance(), "1", msg, deviceId, errorCode, errorCodeId, authCode, deviceIp, port);
                            }
                        } else {
                            if (isOut.equals("1")) {//APP不在前台 推送
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    BaoLeNotification.showNotificationMsg(mapDetailInfo.getNoteCmd(), mapDetailInfo.getPushMsg(), "1", deviceId, authCode, deviceIp, port, "", "", "");
                                }
                            } else if (isOut.equals("2")) {
                                //直接弹框并显示
                                DialogActivity.launch(getInstance(), "2", msg, deviceId, deviceIp, port);
                            }
                        }
                    }
                }
            }
            if (!isIn) {
                // The server fallback runs only when no local entry matched. The first argument is
                // a description string that the call receives together with the id.
                DeviceInforApi.getRobotInfo(" BaoleApplication 故障上报推送userId=" + YouRenPreferences.getUserId(BaoLeApplication.getInstance()) + "   type=1表示走推送通知栏  2走普通应用内 type=" + isOut, deviceId, new YRResultCallback<RobotInfo>() {
                    @Override
                    public void onSuccess(ResultCall<RobotInfo> result) {
                        if (result.getData() != null) {
                            RobotInfo robotInfoData = result.getData();
                            String deviceName = "";
                            if (robotInfoData.getDeviceName() != null && !robotInfoData.getDeviceName().equals("")) {
                                deviceName = robotInfoData.getDeviceName();
                            } else {
                                if (robotInfoData.getRobot().getRobotName() != null) {
                                    deviceName = robotInfoData.getRobot().getRobotName();
                                }
                            }
                            String authCode = "";
                            authCode = robotInfoData.getAuthCode();
                            String msg = robotInfoData.getRobot().getRobotModel();
                            YRLog.e("故障msg=", msg);
                            String deviceIp = "";
                            if (robotInfoData.getDeviceIp() != null) {
                                deviceIp = robotInfoData.getDeviceIp();
                            }
                            String port = "";
                            if (robotInfoData.getDevicePort() != null) {
                                port = robotInfoData.getDevicePort();
                            }
                            // Same selection as the local path, except that IP and port default to
                            // "" instead of blocking the launch.
                            if (errorCode != null && !errorCode.equals("") && errorCodeId != null && !errorCodeId.equals("")) {
                                if (isOut.equals("1")) {//APP不在前台 推送
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        BaoLeNotification.showNotificationMsg(mapDetailInfo.getNoteCmd(), mapDetailInfo.getPushMsg(), "1", deviceId, authCode, deviceIp, port, errorCode, errorCodeId, "");
                                    }
                                } else if (isOut.equals("2")) {
                                    //直接弹框并显示
                                    DialogActivity.launch(BaoLeApplication.getInstance(), "1", msg, deviceId, errorCode, errorCodeId, authCode, deviceIp, port);
                                }
                            } else {
                                if (isOut.equals("1")) {//APP不在前台 推送
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        BaoLeNotification.showNotificationMsg(mapDetailInfo.getNoteCmd(), mapDetailInfo.getPushMsg(), "1", deviceId, authCode, deviceIp, port, "", "", "");
                                    }
                                } else if (isOut.equals("2")) {
                                    //直接弹框并显示
                                    DialogActivity.launch(BaoLeApplication.getInstance(), "2", msg, deviceId, deviceIp, port);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(YRErrorCode error) {

                    }
                });
            }
        }
    }

    /**
     * Finishes every tracked activity that is not a MainActivity, and returns true if a
     * MainActivity that is not yet destroyed remains in activityList.
     */
    public boolean gotoMainActivity() {
        boolean isExit = false;
        for (Activity activity : activityList) {
            if (activity instanceof MainActivity) {//不需要销毁
                if (!ActivityUtils.isActivityDestroy(activity)) {
                    isExit = true;
                }
            } else {
                activity.finish();
            }
        }
        return isExit;
    }

    public void addRobotInfoList(List<RobotInfoData> robotInfoList1) {
        // Empties the cache and copies the caller's elements in, so later changes to the caller's
        // list do not affect this one.
        robotInfoList.clear();
        robotInfoList.addAll(robotInfoList1);
    }

    //同步时间
    public void setCorrecTime(String deviceId) {
        // Every cached entry with this id and a known IP and port gets a time-correction call
        // using that entry's auth code; unknown ids do nothing.
        for (RobotInfoData robotInfoData : robotInfoList) {
            if (deviceId.equals(robotInfoData.getDeviceId())) {
                if (robotInfoData.getDeviceIp() != null && robotInfoData.getDevicePort() != null) {
                    CorrectTimeUtils.setTime(robotInfoData.getAuthCode(), deviceId, robotInfoData.getDeviceIp(), robotInfoData.getDevicePort());
                }

            }
        }
    }

    /**
     * 监听网络的状态
     */
    private void initNetWork() {
        // Registers for CONNECTIVITY_ACTION; the listener then reacts when the network state the
        // receiver reports is mobile.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkStatusReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
        networkChangeReceiver.setOnNetworkListener(new NetworkStatusReceiver.onNetWorkListener() {
            @Override
            public void onNetwork(int netWorkState) {
                // Only a switch to mobile data shows a notice; other states are ignored here.
                if (netWorkState == NetworkStatusReceiver.NETWORK_MOBILE) {
                    NotificationsUtil.newShow(getApplicationContext(), getResources().getString(R.string.当前网络已经切换为移动网络));
                }
            }
        });
    }


    public void saveDeviceInfo(String deviceId, String deviceIp, String port) {
        // Stores the address as a new DeviceInfo, replacing any earlier one for this id.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceIp(deviceIp);
        deviceInfo.setDevicePort(port);
        deviceMap.put(deviceId, deviceInfo);
    }

    public DeviceInfo getDeviceInfo(String deviceId) {
        // Logs the entry as JSON; an unknown id logs "null" and returns null.
        DeviceInfo deviceInfo = deviceMap.get(deviceId);
        YRLog.e("取出机器内网IP和端口号", new Gson().toJson(deviceInfo));
        return deviceInfo;
    }

    public static String photoPath() {
        // From API 29 (scoped storage), the app-specific Pictures directory is used instead of the
        // shared external path.
        String path = PHOTO_PATH;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = BaoLeApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/Robot/Avatar/";
        }
        return path;
    }

    public static String firpath() {
        // From API 29, firmware goes under the app-specific Downloads directory.
        String firPath = FIR_PATH;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            firPath = BaoLeApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/Robot/frwmware";
        }
        return firPath;
    }

    public void writeLogFile(String content) {
        String logPath = LOG_PATH;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            logPath = BaoLeApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/baoLe/Log/";
        }
    }

    private void accountLoginInOther() {
        //先结束会话保持，再启动提醒界面
        Intent intent = new Intent(BaoLeApplication.getInstance(), IMService.class);
        // Stops the IM keep-alive service before the notice screen opens, so the session is closed
        // when the user sees it.
        BaoLeApplication.getInstance().stopService(intent);//结束会话保持

        // Opens the notice screen with the resource text for a same-account login elsewhere.
        AccountLoginInOtherActivity.launch(BaoLeApplication.getInstance(), BaoLeApplication.getInstance().getResources().getString(R.string.相同账号在别处登录));
    }

    public void getUpdateDeviceInfo(String deviceId, String type, String model) {
        // The type is passed to FirmwareDialogActivity ("3" success, "4" failure, as chosen in
        // pushListener). A null or empty deviceId skips the local scan, leaves isIn false, and
        // sends that id to the server query.
        boolean isIn =false;
        if (deviceId != null && !deviceId.equals("")) {
            for (RobotInfoData robotInfoData : robotInfoList) {
                if (deviceId.equals(robotInfoData.getDeviceId())) {
                    isIn = true;
                    String msg = "";
                    if (robotInfoData.getDeviceName() != null){
                        msg = robotInfoData.getDeviceName();
                    }
                    String deviceIp = "";
                    if (robotInfoData.getDeviceIp() != null) {
                        deviceIp = robotInfoData.getDeviceIp();
                    }
                    String port = "";
                    if (robotInfoData.getDevicePort() != null) {
                        port = robotInfoData.getDevicePort();
                    }
                    String productID = robotInfoData.getRobotId();
                    String msgTitle = robotInfoData.getRobotModel() + " " + msg + "\n";

                    // The preference is set to true before launching, so a later call is skipped
                    // while it stays true.
                    boolean isInUdadateDialog = YouRenPreferences.getIsInUdadateDialog();
                    if (!isInUdadateDialog) {//不再升级弹框中 弹框
                        //直接弹框并显示
                        YouRenPreferences.saveIsInUdadateDialog(BaoLeApplication.getInstance(),true);
                        FirmwareDialogActivity.launch(getInstance(), type, deviceId, deviceIp, port, msg, model,productID);
                    }

                }
            }
        }
        //不隶属于当前账号
        if (!isIn){
            // Used when the id is not in robotInfoList. The dialog gets the device name, falling
            // back to the robot name, and the product id taken from the robot record.
            DeviceInforApi.getRobotInfo(" BaoleApplication 固件升级推送userId=" + YouRenPreferences.getUserId(BaoLeApplication.getInstance()) + "   type     3升级成功 4升级失败 type=" + type, deviceId, new YRResultCallback<RobotInfo>() {
                @Override
                public void onSuccess(ResultCall<RobotInfo> result) {
                    if (result.getData() != null) {
                        RobotInfo robotInfoData = result.getData();
                        String deviceName = "";
                        if (robotInfoData.getDeviceName() != null && !robotInfoData.getDeviceName().equals("")) {
                            deviceName = robotInfoData.getDeviceName();
                        } else {
                            if (robotInfoData.getRobot().getRobotName() != null) {
                                deviceName = robotInfoData.getRobot().getRobotName();
                            }
                        }
                        String authCode = "";
                        authCode = robotInfoData.getAuthCode();
                        String msgTitle = robotInfoData.getRobot().getRobotModel() + " " + deviceName + "\n";
                        String deviceIp = "";
                        if (robotInfoData.getDeviceIp() != null) {
                            deviceIp = robotInfoData.getDeviceIp();
                        }
                        String port = "";
                        if (robotInfoData.getDevicePort() != null) {
                            port = robotInfoData.getDevicePort();
                        }
                        String productId = robotInfoData.getRobot().getRobotId();

                        boolean isInUdadateDialog = YouRenPreferences.getIsInUdadateDialog();
                        if (!isInUdadateDialog) {//不再升级弹框中 弹框
                            //直接弹框并显示
                            YouRenPreferences.saveIsInUdadateDialog(BaoLeApplication.getInstance(),true);
                            FirmwareDialogActivity.launch(getInstance(), type, deviceId, deviceIp, port, deviceName, model,productId);
                        }

                    }
                }

                @Override
                public void onError(YRErrorCode error) {

                }
            });
        }
    }

    //onLowMemory顾名思义就是内存不够用的时候回调这个方法
    @Override
    public void onLowMemory() {
        // On low memory, Glide's in-memory image cache is cleared.
        super.onLowMemory();
        //如果内存不够就调用Glide的clearMemory()清空内存数据，让系统回收空间
        Glide.get(this).clearMemory();
    }

    //onTrimMemory如果内存达到某种程度比如在后台紧紧执行的APP的情况下，就会回调这个方法
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, the whole memory cache is cleared; Glide then trims for the
        // reported level in every case.
        if (level == TRIM_MEMORY_UI_HIDDEN) {//app 在后台运行的情况
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onTerminate() {
        // Each receiver is unregistered only if it is still set and is then set to null, so a
        // repeated call does not unregister the same receiver twice.
        if (onClickReceiver != null) {
            unregisterReceiver(onClickReceiver);
            onClickReceiver = null;
        }
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }
        if (pushBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pushBroadcastReceiver);
            pushBroadcastReceiver = null;
        }

        super.onTerminate();
    }

}
