/*
 * Static helpers keep app state in Android SharedPreferences: each setter writes a value into a
 * named preference file with apply(), and each getter reads it back with a fallback default.
 * Object values such as robot info, account, user, session, language and schedules are turned into
 * JSON with Gson or fastjson on write and parsed on read; the account JSON is also encrypted with
 * DES3edeHelper before storage. Several files hold more than one key, for example the session file
 * also holds the IMEI and version strings, so clearing a file removes every key in it. Some
 * methods use the Context passed in, while others go through BaoLeApplication.getInstance(), so
 * those need the application object to exist already. Storing robot info or a robot message also
 * refreshes YRPushManager and posts the object on RxBus.
 */
package com.renvazo.renvazo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renvazo.renvazo.module.common.bean.DeviceInfo;
import com.renvazo.renvazo.module.deviceinfor.bean.AppointmentTime;
import com.renvazo.renvazo.module.deviceinfor.bean.FirmUpdate;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfo;
import com.renvazo.renvazo.module.deviceinfor.bean.Week;
import com.renvazo.renvazo.module.imsocket.YRPushManager;
import com.renvazo.renvazo.module.login.bean.Account;
import com.renvazo.renvazo.module.login.bean.Language;
import com.renvazo.renvazo.module.login.bean.Session;
import com.renvazo.renvazo.module.login.bean.User;
import com.renvazo.renvazo.module.main.bean.FaultNotificationInfo;
import com.renvazo.renvazo.server.bean.RobotMsg;
import com.renvazo.renvazo.sign.DES3edeHelper;
import com.renvazo.renvazo.utils.RxBus;
import com.renvazo.renvazo.utils.YRLog;
import com.renvazo.renvazo.utils.YouRenSdkUtil;
import com.google.gson.Gson;

/**
 * store system user date
 */
public class YouRenPreferences {

    public static final String REMEMBER_PHONE = "yr_phone";
    /**
     * Used both as the preference file name and as the key inside it.
     */
    public static final String PREFERENCE_IS_FIRST = "com_youren_conga_yr_is_first";
    /**
     * File name for saved Wi-Fi passwords; inside it each key is a BSSID and each value is the
     * password for that network.
     */
    private static final String PREFERENCE_WIFI_PASSWORD = "com_youren_conga_yrb_wifi_password";
    /**
     * File name for the encrypted account JSON; the same file also holds the CAMERA_PASSWORD
     * entry, so cleanAccount wipes both.
     */
    public static final String PREFERENCE_USER_ACCOUNT = "com_youren_conga_yrb_user_account";
    public static final String PREFERENCE_WORD_UPDATETIME = "com_youren_conga_yrb_word_update_time";
    /**
     * File name for the user JSON; the same file also holds the PREFERENCE_USER_ID entry written
     * by storeUserInfo.
     */
    public static final String PREFERENCE_USER_INFO = "com_youren_conga_yrb_userInfo";
    /**
     * File name where each key is a device id and each value is DeviceInfo JSON holding the LAN IP
     * and port.
     */
    public static final String ROBOT_DEVICE_INFO = "com_youren_conga_robot_device_info";//扫地机局域网Ip地址和端口号

    /**
     * File name where each caller-chosen key maps to FaultNotificationInfo JSON.
     */
    public static final String ROBOT_FAULT_NOTIFICATION = "com_youren_conga_ROBOT_FAULT_NOTIFICATION";//扫地机故障提示
    /**
     * File name where each caller-chosen key maps to a firmware string.
     */
    public static final String ROBOT_FIRMWARE_UPDATE = "com_youren_conga_robot_firmware_update";//扫地机固件版本

    /**
     * Session file name; besides "my_session" it also stores the "ble_imei", "softVer" and
     * "robotVersion" keys.
     */
    public static final String PREFERENCE_SESSION = "com_youren_conga_baole_session";//session数据
    /**
     * A file separate from PREFERENCE_SESSION; storeSession writes the cookie here through
     * saveSessionId.
     */
    public static final String PREFERENCE_SessionId = "com_youren_conga_baole_sessionId";//SessionId
    public static final String PREFERENCE_ROBOTINFO = "com_youren_conga_robot_info";//扫地机信息
    public static final String PREFERENCE_ROBOTMSG = "com_youren_conga_robot_message";//扫地机信息
    /**
     * File name for the default robot device id, stored under the "ble_default_robot_deviceId"
     * key.
     */
    public static final String PREFERENCE_DEFAULT_ROBOT_DEVICEID="com_youren_conga_baole_default_robot_deviceId";//扫地机默认的deviceId
    public static final String PREFERENCE_IS_IN_UPDATE="com_youren_conga_yrb_is_in_update";//是否在固件更新页面
    /**
     * File name for the update-dialog flag, stored under the "enter_in_updatedialog" key.
     */
    public final static String UPDATE_DIALOG_ROBOTINFO = "com.youren.congaupdate_dialog";//是否在固件升级成功失败的弹框页面

    /**
     * File name for the current device id, stored under the fixed key "currentdeviceId".
     */
    public  final static String PREFERENCE_CURRENT_DEVICEID="com_youren_conga_yrb_current_deviceId";//扫地机current deviceId

    /**
     * 语言
     */
    public static final String PREFERENCE_USER_LANGUAGE = "com_youren_conga_yrb_user_language";
    /**
     * 星期
     */
    public static final String PREFERENCE_WEEK = "com_youren_conga_yrb_user_week";
    /**
     * 预约时间
     */
    public static final String ROBOT_APPOINTMENT_TIME="com_youren_conga_baole_new_appointment_time";
    /**
     * 机器项目id
     */
    public static final String PREFERENCE_APPID="yrsdk_appid";
    /**
     * 机器是否登录
     */
    public static final String PREFERENCE_IS_LOGIN="com_youren_conga_yrb_is_login";
    /**
     * java登录状态
     */
    public static final String PREFERENCE_IS_LOGIN_JAVA="com_youren_conga_yrb_is_login_java";
    /**
     * 是否销毁主页
     */
    public static final String PREFERENCE_IS_DESTROY_MAIN="com_youren_conga_yrb_is_destroy_main";
    /**
     * 语言选择
     */
    public static final String PREFERENCE_LANGUAGE_INDEX="com_youren_conga_baole_language_index";

    /**
     * File name for agreement flags; the key inside is supplied by each caller, so several
     * agreements can be tracked side by side.
     */
    public static final String PREFERENCE_IS_ACCEPT_AGREEMENT="com_youren_conga_yrb_is_accept_agreement";

    /**
     * 用户id
     */
    public static final String PREFERENCE_USER_ID="com_youren_conga_yrb_user_id";

    /**
     * File for a raw week string under the key "week"; this is separate from PREFERENCE_WEEK,
     * which holds Week JSON.
     */
    public static final String WEEK = "com_youren_conga_week";

    /**
     * 选择地区
     */
    public static final String PREFERENCE_SELECT_AREA = "com_youren_conga_yr_select_area";

    /**
     * 是否在其他地方登录
     */
    public static final String PREFERENCE_IS_LOGIN_IN_OTHER="com_youren_conga_yrb_is_login_in_other";

    /**
     * Image-processing query suffix that asks for a resize to 256 by 256 pixels.
     */
    public static final String PRODUCT_IMAGE = "?x-oss-process=image/resize,w_256,h_256";

    public static final String PRODUCT_DETAIL_IMAGE = "";

    public static final String IMAGE_QUALITY = "";

    /**
     * A key inside the PREFERENCE_USER_ACCOUNT file, not a file name of its own.
     */
    public static final String CAMERA_PASSWORD = "com_youren_conga_camera_password";

    /**
     * 包名
     */
    public static String FIRMWARE_NAME = "com_youren_conga_firmware_name";

    /**
     * Writes the first-launch flag into a file whose name and key are both PREFERENCE_IS_FIRST.
     */
    public static void saveFirstMessage(Context mContext, boolean falg) {

        SharedPreferences sPreferences = mContext.getSharedPreferences(PREFERENCE_IS_FIRST, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putBoolean(PREFERENCE_IS_FIRST, falg);
        editor.apply();

    }

    /**
     * Defaults to true, so a fresh install reads as a first launch until saveFirstMessage stores a
     * value.
     */
    public static boolean getFirstMessage(Context mContext) {

        SharedPreferences sPreferences = mContext.getSharedPreferences(PREFERENCE_IS_FIRST, Context.MODE_PRIVATE);

        return sPreferences.getBoolean(PREFERENCE_IS_FIRST, true);
    }
    /**
     * Takes no Context because it uses the application instance, so it can be called from code
     * that holds no Context. Logs the saved id.
     */
    public static void saveCurrentDeviceId(String currentdeviceId) {
        SharedPreferences	sPreferences = BaoLeApplication.getInstance().getSharedPreferences(PREFERENCE_CURRENT_DEVICEID, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString("currentdeviceId", currentdeviceId);
        editor.apply();
        YRLog.e("保存currentdeviceId=",currentdeviceId);
    }

    /**
     * Returns "" when no current device id has been saved.
     */
    public static String getCurrentDeviceId() {
        SharedPreferences sPreferences = BaoLeApplication.getInstance().getSharedPreferences(PREFERENCE_CURRENT_DEVICEID, Context.MODE_PRIVATE);
        String currentdeviceId = sPreferences.getString("currentdeviceId", "");
        YRLog.e("取出currentdeviceId=",currentdeviceId);
        return currentdeviceId;
    }

    /**
     * Serializes with fastjson. The value is written before YRPushManager is refreshed and the
     * object is posted on RxBus; apply() updates the in-memory preferences at once, so a listener
     * that calls getRobotInfo during that notification reads the new value.
     */
    public static void storeRobotInfo(Context context, RobotInfo robotInfo) {
        String userInfo = JSON.toJSONString(robotInfo);
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_ROBOTINFO, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString(PREFERENCE_ROBOTINFO, userInfo);
        editor.apply();
        YRPushManager.getInstance().refreshRobotMsg();
        RxBus.get().post(robotInfo);
    }

    /**
     * When nothing is stored, the default is Gson JSON of a RobotInfo with an empty deviceId. That
     * JSON is then parsed by fastjson like a stored value, so callers get an empty deviceId rather
     * than a null object.
     */
    public static RobotInfo getRobotInfo(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_ROBOTINFO, Context.MODE_PRIVATE);
        RobotInfo info = new RobotInfo();
        info.setDeviceId("");
        String userInfo = sPreferences.getString(PREFERENCE_ROBOTINFO, new Gson().toJson(info));
        RobotInfo robotInfo = JSON.parseObject(userInfo, RobotInfo.class);
        return robotInfo;
    }

    /**
     * Blanks the static YouRenSdkUtil.BL_AREA before storing the new area, so that field no longer
     * holds the earlier value.
     */
    public static void saveSelectArea(Context context, String selectArea) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_SELECT_AREA, Context.MODE_PRIVATE);
        YouRenSdkUtil.BL_AREA="";
        Editor editor = sPreferences.edit();
        editor.putString(PREFERENCE_SELECT_AREA, selectArea);
        editor.apply();
    }

    /**
     * Defaults to "*" when no area has been chosen.
     */
    public static String getSelectArea(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_SELECT_AREA, Context.MODE_PRIVATE);
        String selectArea = sPreferences.getString(PREFERENCE_SELECT_AREA, "*");
        return selectArea;
    }

    /**
     * Sets the static YouRenSdkUtil.ACCOUNT first, then stores the Gson JSON after 3DES
     * encryption. If encrypt throws, the exception is only printed and the plain JSON is stored;
     * getAccount accepts that form because it checks for the "account" text.
     */
    public static void storeAccount(Context context, Account account) {
        Gson gson = new Gson();
        YouRenSdkUtil.ACCOUNT = account.getAccount();
        String userInfo = gson.toJson(account);
        try {
            userInfo = DES3edeHelper.encrypt(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        YRLog.e("保存账号加密数据", userInfo);
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_USER_ACCOUNT, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString(PREFERENCE_USER_ACCOUNT, userInfo);
        editor.apply();
    }

    /**
     * The default is plain JSON of a blank account. Text containing "account" is parsed directly
     * as JSON. Other text is checked for the fixed marker string, which returns the blank default,
     * or else decrypted with a DES3edeHelper keyed by the bytes of YouRenSdkUtil.SIGNKEY. If the
     * decrypted result equals the second marker, a new blank Account is returned; otherwise the
     * text is parsed with Gson. For example, a never-saved entry skips decryption and parses to an
     * account with empty name and password.
     */
    public static Account getAccount(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_USER_ACCOUNT, Context.MODE_PRIVATE);
        Account account = new Account();
        account.setAccount("");
        account.setPassWord("");
        String userInfo = sPreferences.getString(PREFERENCE_USER_ACCOUNT, new Gson().toJson(account));
        YRLog.e("取出账号原数据", userInfo);
        if (!(userInfo.contains("account"))){
            if(userInfo.contains("加密失败")){
                return account;
            }
            String key = com.renvazo.renvazo.utils.YouRenSdkUtil.SIGNKEY;
            DES3edeHelper desHelper = new DES3edeHelper(key.getBytes());
            userInfo = desHelper.decrypt(userInfo);
        }
        if(userInfo.equals("解密失败")){
            Account accounts = new Account();
            accounts.setPassWord("");
            accounts.setAccount("");
            return accounts;
        }
        Account mAccount = new Gson().fromJson(userInfo, Account.class);
        return mAccount;
    }

    /**
     * Stored in the account file, so cleanAccount removes the camera password as well.
     */
    public static void storeCameraPassword(Context context, String password) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_USER_ACCOUNT, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString(CAMERA_PASSWORD, password);
        editor.apply();
    }

    /**
     * Returns "" when no camera password is stored or after cleanAccount.
     */
    public static String getCameraPassword(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_USER_ACCOUNT, Context.MODE_PRIVATE);
        String password = sPreferences.getString(CAMERA_PASSWORD, "");
        return password;
    }


    /**
     * When nothing is stored, returns a User with an empty nickname and face image, built from the
     * Gson default JSON, instead of null.
     */
    public static User getUserInfo(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        User user = new User();
        user.setNickName("");
        user.setFaceImg("");
        String userInfo = sPreferences.getString(PREFERENCE_USER_INFO, new Gson().toJson(user));
        User mUser = new Gson().fromJson(userInfo, User.class);
        return mUser;
    }

    /**
     * Reads the id that storeUserInfo writes next to the user JSON; returns "" before any user is
     * stored.
     */
    public static String getUserId(Context context){
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        String userId =sPreferences.getString(PREFERENCE_USER_ID,"");
        return userId;
    }

    /**
     * Returns the stored user JSON text without parsing it, or the blank-user JSON when nothing is
     * stored.
     */
    public static String getUserString(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        User user = new User();
        user.setNickName("");
        user.setFaceImg("");
        String userInfo = sPreferences.getString(PREFERENCE_USER_INFO, new Gson().toJson(user));
        return userInfo;
    }

    /**
     * The JSON and the user id go into one editor and one apply(), so getUserInfo and getUserId
     * read matching data.
     */
    public static void storeUserInfo(Context context, User user) {
        Gson gson = new Gson();
        String userInfo = gson.toJson(user);
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString(PREFERENCE_USER_INFO, userInfo);
        editor.putString(PREFERENCE_USER_ID, user.getUserId());
        editor.apply();
    }

    /**
     * Clears every key in the account file, including CAMERA_PASSWORD, not just the account entry.
     */
    public static void cleanAccount(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_USER_ACCOUNT, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Mirrors storeRobotInfo: fastjson serialization, then the push-manager refresh and an RxBus
     * post after the write is queued.
     */
    public static void storeRobotMsg(Context context, RobotMsg robotMsg) {
        String userInfo = JSON.toJSONString(robotMsg);
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_ROBOTMSG, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString(PREFERENCE_ROBOTMSG, userInfo);
        editor.apply();
        YRPushManager.getInstance().refreshRobotMsg();
        RxBus.get().post(robotMsg);
    }

    /**
     * When nothing is stored, returns a RobotMsg with an empty appKey and deviceId, parsed from
     * Gson default JSON.
     */
    public static RobotMsg getRobotMsg(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_ROBOTMSG, Context.MODE_PRIVATE);
        RobotMsg msg = new RobotMsg();
        msg.setAppKey("");
        msg.setDeviceId("");
        String userInfo = sPreferences.getString(PREFERENCE_ROBOTMSG, new Gson().toJson(msg));
        RobotMsg robotMsg = JSON.parseObject(userInfo, RobotMsg.class);
        return robotMsg;
    }

    //session数据
    public static Session getSession(Context context) {
        // The default is "", and Gson.fromJson returns null for empty input, so this method
        // returns null until a session is stored; getLg and getSl check for that null.
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_SESSION, Context.MODE_PRIVATE);
        String session = sPreferences.getString("my_session", "");
        Session mSession = new Gson().fromJson(session, Session.class);
        return mSession;
    }
    //session数据存储
    public static void storeSession(Context context, Session session) {
        // The session JSON and the session id go into two different files. The cookie is copied
        // into PREFERENCE_SessionId only when the session, its system part and the cookie are all
        // non-null; otherwise the previous id stays in place.
        Gson gson = new Gson();
        String userInfo = gson.toJson(session);
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_SESSION, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString("my_session", userInfo);
        if (null != session && null != session.getSystem() && null != session.getSystem().getCookie()) {
            YouRenPreferences.saveSessionId(context, session.getSystem().getCookie());
        }
        editor.apply();
    }
    //保存SessionId
    public static void saveSessionId(Context context, String sessionid) {
        // Overwrites any earlier id; storeSession also calls this whenever the session carries a
        // cookie.
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_SessionId, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString("ble_sessionid", sessionid);
        editor.apply();
    }
    //取出SessionId
    public static String getSessionId(Context context) {
        // Returns "" when no id has been saved.
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_SessionId, Context.MODE_PRIVATE);
        String sessionid = sPreferences.getString("ble_sessionid", "");
        return sessionid;
    }

    /**
     * 保存语言
     * @param language
     */
    public static void storeLanguage(Context context, Language language) {
        // Stored as Gson JSON under the PREFERENCE_USER_LANGUAGE key in a file of the same name.
        Gson gson = new Gson();
        String userInfo = gson.toJson(language);
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_USER_LANGUAGE, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString(PREFERENCE_USER_LANGUAGE, userInfo);
        editor.apply();
    }

    /**
     * 获取语言
     * @param context
     * @return language对象
     */
    public static Language getLanguage(Context context) {
        // When nothing is stored, returns a Language carrying the fixed code set below, not null,
        // so callers can read the code without a null check.
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_USER_LANGUAGE, Context.MODE_PRIVATE);
        Language language = new Language();
        language.setLanguageCode("meiyoushezhi");
        String langu = sPreferences.getString(PREFERENCE_USER_LANGUAGE, new Gson().toJson(language));
        Language mlanguage = new Gson().fromJson(langu, Language.class);
        return mlanguage;
    }

    /**
     * 保存星期
     * @param week
     */
    public static void storeWeeks(Context context, Week week) {
        // Stores the whole Week object as Gson JSON; this is separate from the raw string saved by
        // setWeek.
        Gson gson = new Gson();
        String userInfo = gson.toJson(week);
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_WEEK, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString(PREFERENCE_WEEK, userInfo);
        editor.apply();
    }

    /**
     * 获取星期
     * @param context
     * @return week对象
     */
    public static Week getWeeks(Context context) {
        // When nothing is stored, returns a Week with every day set to "", not null.
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_WEEK, Context.MODE_PRIVATE);
        Week week = new Week();
        week.setMonday("");
        week.setTuesday("");
        week.setWednesday("");
        week.setThursday("");
        week.setFriday("");
        week.setSaturday("");
        week.setSunday("");
        String weeks = sPreferences.getString(PREFERENCE_WEEK, new Gson().toJson(week));
        Week weekly = new Gson().fromJson(weeks, Week.class);
        return weekly;
    }

    /**
     * Goes through the application instance, so no Context is needed. The value is stored under
     * "currentLanguage" in the PREFERENCE_LANGUAGE_INDEX file.
     */
    public static void saveCurrentLanguage(String currentLanguage) {
        SharedPreferences	sPreferences = BaoLeApplication.getInstance().getSharedPreferences(PREFERENCE_LANGUAGE_INDEX, Context.MODE_PRIVATE);
           Editor editor = sPreferences.edit();
           editor.putString("currentLanguage", currentLanguage);
           editor.apply();
    }

    /**
     * Defaults to "es" when no language has been saved.
     */
    public static String getCurrentLanguage() {
        SharedPreferences sPreferences = BaoLeApplication.getInstance().getSharedPreferences(PREFERENCE_LANGUAGE_INDEX, Context.MODE_PRIVATE);
        String currentLanguage = sPreferences.getString("currentLanguage", "es");
        return currentLanguage;
    }

    /**
     * The passed context is ignored, and nothing happens if the application instance is null. When
     * it exists, the flag is written to preferences and also copied to the static
     * BaoLeApplication.mIsLogin, so the stored value and the in-memory value agree.
     */
    public static void saveIsLogin(Context context, boolean isLogin) {
        if(BaoLeApplication.getInstance()!=null){
            Context ApplicationContext=BaoLeApplication.getInstance();
            SharedPreferences	sPreferences= ApplicationContext.getSharedPreferences(PREFERENCE_IS_LOGIN, Context.MODE_PRIVATE);
            Editor editor = sPreferences.edit();
            editor.putBoolean(PREFERENCE_IS_LOGIN, isLogin);
            editor.apply();
            BaoLeApplication.mIsLogin=isLogin;
        }
    }

    /**
     * Reads the same file that saveIsLogin writes, but through the caller's context. Defaults to
     * false.
     */
    public static boolean getIsLogin(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_IS_LOGIN, Context.MODE_PRIVATE);
        boolean isLogin = sPreferences.getBoolean(PREFERENCE_IS_LOGIN, false);
        return isLogin;
    }

    /**
     * Kept separate from PREFERENCE_IS_LOGIN, so the two login flags can differ.
     */
    public static void saveIsLoginJava(Context context, boolean isLoginJava) {
        SharedPreferences	sPreferences = context.getSharedPreferences(PREFERENCE_IS_LOGIN_JAVA, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putBoolean(PREFERENCE_IS_LOGIN_JAVA, isLoginJava);
        editor.apply();
    }

    /**
     * Defaults to false when the flag has never been saved.
     */
    public static boolean getIsLoginJava(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_IS_LOGIN_JAVA, Context.MODE_PRIVATE);
        boolean isLoginJava = sPreferences.getBoolean(PREFERENCE_IS_LOGIN_JAVA, false);
        return isLoginJava;
    }

    /**
     * Stores the flag under the PREFERENCE_IS_DESTROY_MAIN key in a file of the same name.
     */
    public static void saveIsDestroyMain(Context context, boolean isDestroyMain) {
        SharedPreferences	sPreferences = context.getSharedPreferences(PREFERENCE_IS_DESTROY_MAIN, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putBoolean(PREFERENCE_IS_DESTROY_MAIN, isDestroyMain);
        editor.apply();
    }

    /**
     * Defaults to false when the flag has never been saved.
     */
    public static boolean getIsDestroyMain(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_IS_DESTROY_MAIN, Context.MODE_PRIVATE);
        boolean isDestroyMain = sPreferences.getBoolean(PREFERENCE_IS_DESTROY_MAIN, false);
        return isDestroyMain;
    }

    /**
     * Stored in the session file under "ble_imei", next to the session JSON.
     */
    public static void saveImei(Context context, String imei) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_SESSION, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();

        editor.putString("ble_imei", imei);

        editor.apply();
    }
    /**
     * When no IMEI has been saved, returns the fixed fallback string instead of "".
     */
    public static String getImei(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_SESSION, Context.MODE_PRIVATE);
        String imei = sPreferences.getString("ble_imei", "9DDDF85AFF0A87974");
        return imei;
    }

    /**
     * Stored under "ble_default_robot_deviceId", separate from the current device id kept by
     * saveCurrentDeviceId.
     */
    public static void saveDefaultRobotDeviceId(Context context, String defaultRobotDeviceId) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_DEFAULT_ROBOT_DEVICEID, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();

        editor.putString("ble_default_robot_deviceId", defaultRobotDeviceId);

        editor.apply();
    }

    /**
     * Returns "" when no default device has been saved.
     */
    public static String getDefaultRobotDeviceId(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_DEFAULT_ROBOT_DEVICEID, Context.MODE_PRIVATE);
        String defaultRobotDeviceId = sPreferences.getString("ble_default_robot_deviceId", "");
        return defaultRobotDeviceId;
    }

    /**
     * The flag is stored under the fixed key "login_in_other".
     */
    public static void saveIsLoginInOther(Context context, boolean isLoginOut) {
        SharedPreferences	sPreferences = context.getSharedPreferences(PREFERENCE_IS_LOGIN_IN_OTHER, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putBoolean("login_in_other", isLoginOut);
        editor.apply();
    }

    /**
     * Defaults to false when the flag has never been saved.
     */
    public static boolean getIsLoginInOther(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_IS_LOGIN_IN_OTHER, Context.MODE_PRIVATE);

        boolean loginInOther = sPreferences.getBoolean("login_in_other", false);
        return loginInOther;
    }


    /**
     * The default is "", so Gson returns null when nothing is saved for this key; callers must
     * handle null.
     */
    public static FaultNotificationInfo getRobotFaultNotification(Context context, String key) {
        SharedPreferences sPreferences = context.getSharedPreferences(ROBOT_FAULT_NOTIFICATION, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        return gson.fromJson(sPreferences.getString(key, ""), FaultNotificationInfo.class);
    }

    /**
     * Each key keeps its own notification, and a later call with the same key replaces the earlier
     * one.
     */
    public static void setRobotFaultNotification(Context context, FaultNotificationInfo faultNotificationInfo, String key) {
        Gson gson = new Gson();
        String userInfo = gson.toJson(faultNotificationInfo);
        SharedPreferences	sPreferences = context.getSharedPreferences(ROBOT_FAULT_NOTIFICATION, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString(key, userInfo);
        editor.apply();
    }




    /**
     * As with fault notifications, this returns null when nothing is saved for the key, because
     * Gson.fromJson("") yields null.
     */
    public static AppointmentTime getAppointmentTime(Context context, String key) {
        SharedPreferences sPreferences = context.getSharedPreferences(ROBOT_APPOINTMENT_TIME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        return gson.fromJson(sPreferences.getString(key, ""), AppointmentTime.class);
    }


    /**
     * The appointment JSON is stored under the caller-supplied key, so schedules for different
     * keys are kept side by side.
     */
    public static void setAppointmentTime(Context context, AppointmentTime appointmentTime, String key) {
        Gson gson = new Gson();
        String userInfo = gson.toJson(appointmentTime);
        SharedPreferences	sPreferences = context.getSharedPreferences(ROBOT_APPOINTMENT_TIME, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString(key, userInfo);
        editor.apply();
    }
    /**
     * The id becomes the preference key, so each device keeps its own IP and port. Only IP and
     * port are set on the DeviceInfo. The context argument is ignored and the application instance
     * is used.
     */
    public static void storeDeviceInfo(Context context, String ip,String port,String id) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceIp(ip);
        deviceInfo.setDevicePort(port);

        String userInfo = new Gson().toJson(deviceInfo);
        YRLog.e("保存机器内网IP和端口号", userInfo);
        SharedPreferences sPreferences = BaoLeApplication.getInstance().getSharedPreferences(ROBOT_DEVICE_INFO, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString(id, userInfo);
        editor.apply();
    }
    /**
     * Returns a DeviceInfo with an empty IP and port when nothing is saved for the id, so the
     * result is not null.
     */
    public static DeviceInfo getDeviceInfo(Context context,String id) {
        SharedPreferences sPreferences = BaoLeApplication.getInstance().getSharedPreferences(ROBOT_DEVICE_INFO, Context.MODE_PRIVATE);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceIp("");
        deviceInfo.setDevicePort("");
        String userInfo = sPreferences.getString(id, new Gson().toJson(deviceInfo));
        YRLog.e("取出机器内网IP和端口号", userInfo);
        DeviceInfo deviceIpport = new Gson().fromJson(userInfo, DeviceInfo.class);
        return deviceIpport;
    }

    /**
     * Writes only when the password is non-null and non-empty and the bssid is non-null. An empty
     * password therefore never overwrites one already saved.
     */
    public static void saveWifiInfo(Context context, String password, String bssid) {
        if (password != null && !password.equals("")&&bssid!=null) {

            SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_WIFI_PASSWORD, Context.MODE_PRIVATE);
            Editor editor = sPreferences.edit();
            editor.putString(bssid, password);
            editor.apply();
        }
    }

    /**
     * Returns "" for a BSSID that has no saved password.
     */
    public static String getWifiInfo(Context context, String bssid) {

        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_WIFI_PASSWORD, Context.MODE_PRIVATE);
        String password = sPreferences.getString(bssid, "");
        return password;
    }


    /**
     * Plain string per caller-chosen key, with no JSON involved.
     */
    public static void setFirmwareUpdate(Context context, String key, String firmware) {
        SharedPreferences	sPreferences = context.getSharedPreferences(ROBOT_FIRMWARE_UPDATE, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();

        editor.putString(key, firmware);

        editor.apply();
    }

    /**
     * Returns "" when nothing is saved for the key.
     */
    public static String getFirmwareUpdate(Context context, String key) {
        SharedPreferences sPreferences = context.getSharedPreferences(ROBOT_FIRMWARE_UPDATE, Context.MODE_PRIVATE);
        String firmware = sPreferences.getString(key, "");
        return firmware;
    }

    /**
     * Set once a value has been read from the session. Together with lg it caches the result, so
     * later calls skip reading preferences.
     */
    private static boolean isGetLg;
    public static String lg;
    /**
     * 从session中读取lg，没有时为"0"
     */
    public static String getLg(){
        // The session is read again when nothing has been cached or lg is empty. The fallback "0"
        // leaves isGetLg false, so every call keeps reading the session until one with a non-null
        // lg value exists. After that, the cached value is returned.
        if(!isGetLg || TextUtils.isEmpty(lg)){
            // getSession returns null when no session was stored, which sends this path to the "0"
            // fallback.
            Session mSession = YouRenPreferences.getSession(BaoLeApplication.getInstance());
            if (mSession != null && mSession.getSoft().getLg() != null) {
                isGetLg = true;
                lg = mSession.getSoft().getLg();
            }else {
                lg = "0";
            }
        }
        return lg;
    }

    /**
     * Caches the sl value in the same way as isGetLg does for lg.
     */
    private static boolean isGetSl;
    public static String sl;
    public static String getSl(){
        // Same caching as getLg, but the fallback is "1". A fallback leaves isGetSl false, so the
        // session is checked again on the next call.
        if(!isGetSl || TextUtils.isEmpty(sl)){
            Session mSession = YouRenPreferences.getSession(BaoLeApplication.getInstance());
            if (mSession != null && mSession.getSoft().getSl() != null) {
                isGetSl = true;
                sl = mSession.getSoft().getSl();
            }else{
                sl = "1";
            }
        }
        return sl;
    }

    /**
     * The caller supplies the key, so acceptance of each agreement is tracked separately in the
     * PREFERENCE_IS_ACCEPT_AGREEMENT file.
     */
    public static void saveIsAcceptAgreement(Context context, String key, boolean isAcceptAgreement){
        SharedPreferences sPreferences=context.getSharedPreferences(PREFERENCE_IS_ACCEPT_AGREEMENT, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putBoolean(key, isAcceptAgreement);
        editor.apply();
    }

    /**
     * Defaults to false, so an agreement counts as not accepted until saveIsAcceptAgreement stores
     * true for its key.
     */
    public static boolean getIsIsAcceptAgreement(Context context, String key){
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_IS_ACCEPT_AGREEMENT, Context.MODE_PRIVATE);
        boolean isAcceptAgreement = sPreferences.getBoolean(key, false);
        return isAcceptAgreement;
    }


    /**
     * Stores the raw string under "week" in the WEEK file, using the application instance.
     */
    public static void setWeek(String weeks) {
        SharedPreferences sPreferences = BaoLeApplication.getInstance().getSharedPreferences(WEEK, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putString("week", weeks);
        editor.apply();
    }

    /**
     * Returns "" when no week string has been saved.
     */
    public static String getWeek() {
        SharedPreferences sPreferences = BaoLeApplication.getInstance().getSharedPreferences(WEEK, Context.MODE_PRIVATE);
        String weeks = sPreferences.getString("week", "");
        return weeks;
    }



    /**
     * 获取包名
     */
    public static String getFirmwareName() {
        // Read from the FIRMWARE_NAME file, which also holds the model name, the update JSON and
        // the location-permission flag. Defaults to "*".
        SharedPreferences sPreferences = BaoLeApplication.getInstance().getSharedPreferences(FIRMWARE_NAME, Context.MODE_PRIVATE);
        String firmwareName = sPreferences.getString("firmwarename", "*");
        return firmwareName;
    }
    
    /**
     * 保存包名
     *
     * @param firmwareName
     */
    public static void saveFirmwareName(String firmwareName) {
        // Overwrites only the "firmwarename" entry; the other keys in the file stay as they are.
        SharedPreferences	sPreferences = BaoLeApplication.getInstance().getSharedPreferences(FIRMWARE_NAME, Context.MODE_PRIVATE);
           Editor editor = sPreferences.edit();
           editor.putString("firmwarename", firmwareName);
           editor.apply();
    }
    


    /**
     * 获取model名称
     */
    public static String getModelName() {
        // Shares the FIRMWARE_NAME file under the key "modelname" and defaults to "*".
        SharedPreferences sPreferences = BaoLeApplication.getInstance().getSharedPreferences(FIRMWARE_NAME, Context.MODE_PRIVATE);
        String modelName = sPreferences.getString("modelname", "*");
        return modelName;
    }
    
    /**
     * 保存model名称
     *
     * @param modelName
     */
    public static void saveModelName(String modelName) {
        // Writes only the "modelname" key in the shared file.
        SharedPreferences	sPreferences = BaoLeApplication.getInstance().getSharedPreferences(FIRMWARE_NAME, Context.MODE_PRIVATE);
           Editor editor = sPreferences.edit();
           editor.putString("modelname", modelName);
           editor.apply();
    }
    
    
    /**
     * 保存固件版本更新信息
     *
     * @param firmUpdate
     */
    public static void saveFimUpdate(FirmUpdate firmUpdate) {
    	// Stored as Gson JSON under "firmwareUpdate" in the shared FIRMWARE_NAME file.
    	Gson gson = new Gson();
    	String userInfo = gson.toJson(firmUpdate);
        SharedPreferences	sPreferences = BaoLeApplication.getInstance().getSharedPreferences(FIRMWARE_NAME, Context.MODE_PRIVATE);
           Editor editor = sPreferences.edit();
           editor.putString("firmwareUpdate", userInfo);
           editor.apply();
    }
    
    /**
     * When nothing is saved, parses Gson JSON of a freshly constructed FirmUpdate, so the result
     * is not null and getIp can be called to log its IP.
     */
    public static FirmUpdate getFimUpdate() {
        SharedPreferences sPreferences = BaoLeApplication.getInstance().getSharedPreferences(FIRMWARE_NAME, Context.MODE_PRIVATE);

        FirmUpdate firmUpdate = new FirmUpdate();
        String userInfo = sPreferences.getString("firmwareUpdate", new Gson().toJson(firmUpdate));
        FirmUpdate mFirmUpdate = new Gson().fromJson(userInfo, FirmUpdate.class);
        YRLog.e("取出保存的扫地机ip", mFirmUpdate.getIp());
        return mFirmUpdate;
    }
    
    
    /**
     * Stores the flag under the PREFERENCE_IS_IN_UPDATE key in a file of the same name.
     */
    public static void saveIsInUpdate(Context context, boolean isInUpdate) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_IS_IN_UPDATE, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();
        editor.putBoolean(PREFERENCE_IS_IN_UPDATE, isInUpdate);
        editor.apply();
    }

    /**
     * Reads the flag written by saveIsInUpdate and defaults to false. Logs the value read.
     */
    public static boolean getIsLogInUpdate(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_IS_IN_UPDATE, Context.MODE_PRIVATE);
        boolean isInPage = sPreferences.getBoolean(PREFERENCE_IS_IN_UPDATE, false);
        YRLog.e("取出是否在正在更新页面IsLogInUpdate=",""+ isInPage);
        return isInPage;
    }

    /**
     * Writes through the caller's context, while getIsInUdadateDialog reads through the
     * application instance; both use the same file and key.
     */
    public static void saveIsInUdadateDialog(Context context, boolean isInUpdateDialog) {
   		SharedPreferences sPreferences = context.getSharedPreferences(UPDATE_DIALOG_ROBOTINFO, Context.MODE_PRIVATE);
        Editor editor=sPreferences.edit();
        editor.putBoolean("enter_in_updatedialog",isInUpdateDialog);
        editor.apply();
        YRLog.e("保存是否在固件升级成功失败的弹框页面",""+ isInUpdateDialog);
    }

    /**
     * Defaults to false and logs the value read.
     */
    public static boolean getIsInUdadateDialog() {
        SharedPreferences	sPreferences = BaoLeApplication.getInstance().getSharedPreferences(UPDATE_DIALOG_ROBOTINFO, Context.MODE_PRIVATE);
        boolean isInUpdateDialog = sPreferences.getBoolean("enter_in_updatedialog", false);
        YRLog.e("取出是否在固件升级成功失败的弹框页面",""+isInUpdateDialog);
        return isInUpdateDialog;
    }



    /**
     * Stored in the session file under "softVer".
     */
    public static void saveSoftVer(Context context, String softVer) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_SESSION, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();

        editor.putString("softVer", softVer);

        editor.apply();
    }

    /**
     * Returns "" when no software version has been saved.
     */
    public static String getSoftVer(Context context) {
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_SESSION, Context.MODE_PRIVATE);
        String softVer = sPreferences.getString("softVer", "");
        return softVer;
    }
    
    //保存扫地机固件版本
    public static void saveRobotVersion(Context context, String robotVersion) {
        // Stored in the session file under "robotVersion".
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_SESSION, Context.MODE_PRIVATE);
        Editor editor = sPreferences.edit();

        editor.putString("robotVersion", robotVersion);

        editor.apply();
    }

    //取出扫地机保存的固件版本
    public static String getRobotVersion(Context context) {
        // Returns "" when no robot version has been saved.
        SharedPreferences sPreferences = context.getSharedPreferences(PREFERENCE_SESSION, Context.MODE_PRIVATE);
        String robotVersion = sPreferences.getString("robotVersion", "");
        return robotVersion;
    }




    /**
     * 获取是否开启位置权限
     */
    public static String getIsGiveLocationPremiss() {
        // The flag is kept as the string "0" or "1" rather than a boolean, and defaults to "0".
        SharedPreferences sPreferences = BaoLeApplication.getInstance().getSharedPreferences(FIRMWARE_NAME, Context.MODE_PRIVATE);
        String isGivePremiss = sPreferences.getString("isGivePremiss", "0");
        return isGivePremiss;
    }

    /**
     * 保存是否开启位置权限
     */
    public static void saveIsGiveLocationPremiss() {
        // Always writes "1". No method here sets it back to "0", so once saved the flag stays at
        // "1" until the file is cleared.
        SharedPreferences	sPreferences = BaoLeApplication.getInstance().getSharedPreferences(FIRMWARE_NAME, Context.MODE_PRIVATE);
           Editor editor = sPreferences.edit();
           editor.putString("isGivePremiss", "1");
           editor.apply();
    }
    
}
