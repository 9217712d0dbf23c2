/*
 * Wraps the cloud's account, profile, feedback, help and consumable calls. Each public method
 * builds a TreeMap of its arguments and turns it into a request body through body. It then gets
 * the matching Observable from the lazily created Retrofit proxy and passes it with the callback
 * to execute, which delegates to HttpMethodsClient. The Api interface fixes the path and answer
 * type per call, and readFile serves only uploadFile.
 */
package com.renvazo.renvazo.module.login.api;

import android.util.Base64;

import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.bean.VersionData;
import com.renvazo.renvazo.module.login.bean.Agreement;
import com.renvazo.renvazo.module.login.bean.AllData;
import com.renvazo.renvazo.module.login.bean.Feed;
import com.renvazo.renvazo.module.login.bean.Material;
import com.renvazo.renvazo.module.login.bean.RobotHelp;
import com.renvazo.renvazo.module.login.bean.Session;
import com.renvazo.renvazo.module.login.bean.User;
import com.renvazo.renvazo.module.login.bean.Version;
import com.renvazo.renvazo.server.HttpMethodsClient;
import com.renvazo.renvazo.utils.YouRenSdkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.TreeMap;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Account, session and help calls of the cloud (POST user/*.do). Each static method puts its
 * arguments in a TreeMap and hands the answer to the callback on the main thread.
 */
public class LoginApi {
    /**
     * Created once on first use and then shared by all calls.
     */
    private static Api api;

    /**
     * Synchronized so that concurrent first calls create a single proxy; later calls just return
     * the cached one.
     */
    private static synchronized Api api() {
        if (api == null) {
            api = HttpMethodsClient.getInstance().retrofit.create(Api.class);
        }
        return api;
    }

    /**
     * TreeMap keeps its keys sorted, so the body builder sees the fields in alphabetical order
     * whatever order the puts ran in; for login that is account, loginType, password.
     */
    private static RequestBody body(TreeMap<String, String> data) {
        return HttpMethodsClient.getInstance().getDefaultRequestBody(data);
    }

    /**
     * Hands the request and callback to HttpMethodsClient; T ties each Api method's answer type to
     * its callback's type, so a mismatch does not compile.
     */
    private static <T> void execute(Observable<HttpResult<T>> request, YRResultCallback<T> callback) {
        HttpMethodsClient.getInstance().execute(request, callback);
    }

    /**
     * 登录. loginType "1" = phone, "2" = e-mail.
     */
    public static void login(String account, String password, String loginType, YRResultCallback<AllData> callback) {
        // A null argument is stored as a null value, since TreeMap refuses only null keys; how it
        // is then sent is up to getDefaultRequestBody.
        TreeMap<String, String> data = new TreeMap<>();
        data.put("account", account);
        // The password goes into the map exactly as passed; this method does not transform it.
        data.put("password", password);
        data.put("loginType", loginType);
        execute(api().login(body(data)), callback);
    }

    /**
     * 退出登录
     */
    public static void logout(YRResultCallback<ResultCall> callback) {
        // No arguments: the body is built from an empty map.
        TreeMap<String, String> data = new TreeMap<>();
        execute(api().logout(body(data)), callback);
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(YRResultCallback<User> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        execute(api().getUserInfo(body(data)), callback);
    }

    /**
     * 初始化: a new session for the current region (cookie, switches, suggested contacts).
     */
    public static void initSoft(YRResultCallback<Session> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        execute(api().initSoft(body(data)), callback);
    }

    /**
     * 发送邮箱验证码. type "1" = register, "2" = reset password, "3" = change e-mail.
     */
    public static void sendMail(String email, String type, YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("email", email);
        data.put("type", type);
        execute(api().sendMail(body(data)), callback);
    }

    /**
     * 校验邮箱验证码
     */
    public static void checkMail(String email, String type, String code, YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("email", email);
        data.put("type", type);
        data.put("code", code);
        execute(api().checkMail(body(data)), callback);
    }

    /**
     * 通过邮箱找回密码
     */
    public static void findPwdByMail(String email, String code, String newPassword, YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("email", email);
        data.put("code", code);
        data.put("newPassword", newPassword);
        execute(api().findPwdByMail(body(data)), callback);
    }

    /**
     * 邮箱注册
     */
    public static void registerMail(String email, String password, String code, YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("email", email);
        data.put("password", password);
        data.put("code", code);
        execute(api().registerMail(body(data)), callback);
    }

    /**
     * 修改邮箱: the code mailed to the old address (type "3") and the one mailed to the new address.
     */
    public static void changeMail(String oldCode, String newEmail, String code, YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        // Map order here is code, newEmail, oldCode, not the order of the parameters.
        data.put("oldCode", oldCode);
        data.put("newEmail", newEmail);
        data.put("code", code);
        execute(api().changeMail(body(data)), callback);
    }

    /**
     * 修改登录密码
     */
    public static void changeLoginPwd(String oldPassword, String newPassword, YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        // No check is made here that the two passwords differ or are non-empty.
        data.put("oldPassword", oldPassword);
        data.put("newPassword", newPassword);
        execute(api().changeLoginPwd(body(data)), callback);
    }

    /**
     * 注销账号
     */
    public static void delAccount(YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        execute(api().delAccount(body(data)), callback);
    }

    /**
     * 上传文件 (the avatar). The file goes Base64-encoded under "file" with its name; the answer
     * carries its fileId and url.
     */
    public static void uploadFile(File file, YRResultCallback<AllData> callback) throws IOException {
        TreeMap<String, String> data = new TreeMap<>();
        // file sorts before fileName in the map, because a key that is a prefix of another comes
        // first.
        data.put("fileName", file.getName());
        // The whole file is read into memory and Base64-encoded without line breaks, so the text
        // is about four thirds of the file: a 3000-byte image becomes 4000 characters. A read
        // failure throws IOException from this method before any request is made.
        data.put("file", Base64.encodeToString(readFile(file), Base64.NO_WRAP));
        execute(api().uploadFile(body(data)), callback);
    }

    /**
     * 设置用户头像
     */
    public static void setUserFaceImg(String fileId, YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        // Takes the fileId from an uploadFile answer, so uploadFile has to finish first.
        data.put("fileId", fileId);
        execute(api().setUserFaceImg(body(data)), callback);
    }

    /**
     * 修改昵称
     */
    public static void setNickName(String nickName, YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("nickName", nickName);
        execute(api().setNickName(body(data)), callback);
    }

    /**
     * 修改个人资料. sex "1" = male, "2" = female; birthday "yyyy-MM-dd".
     */
    public static void setUserInfo(String sex, String birthday, String address, String country, String countryCode,
                                   YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        // All five keys are put on every call, even when a caller means to change only one of
        // them.
        data.put("sex", sex);
        data.put("birthday", birthday);
        data.put("address", address);
        data.put("country", country);
        data.put("countryCode", countryCode);
        execute(api().setUserInfo(body(data)), callback);
    }

    /**
     * 提交反馈
     */
    public static void addSuggest(String title, String content, YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("title", title);
        data.put("content", content);
        execute(api().addSuggest(body(data)), callback);
    }

    /**
     * 我的反馈列表
     */
    public static void suggestList(String cuPage, String pageSize, YRResultCallback<List<Feed>> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        // Paging values pass through as text; the caller picks the page number and size.
        data.put("cuPage", cuPage);
        data.put("pageSize", pageSize);
        execute(api().suggestList(body(data)), callback);
    }

    /**
     * 最新隐私协议
     */
    public static void getLastAgreement(YRResultCallback<Agreement> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        execute(api().getLastAgreement(body(data)), callback);
    }

    /**
     * 常见问题列表
     */
    public static void questionsList(String cuPage, String pageSize, YRResultCallback<List<RobotHelp>> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("cuPage", cuPage);
        data.put("pageSize", pageSize);
        execute(api().questionsList(body(data)), callback);
    }

    /**
     * 机器人说明书列表
     */
    public static void getRobotHelpList(String cuPage, String pageSize, YRResultCallback<List<RobotHelp>> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("cuPage", cuPage);
        data.put("pageSize", pageSize);
        execute(api().getRobotHelpList(body(data)), callback);
    }

    /**
     * 机器人说明书 (help page and video of one robot model)
     */
    public static void getRobotHelpInfo(String robotId, YRResultCallback<RobotHelp> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("robotId", robotId);
        execute(api().getRobotHelpInfo(body(data)), callback);
    }

    /**
     * App 新版本检查. Sends the installed version.
     */
    public static void checkNewVersionLogo(YRResultCallback<Version> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        // The installed version is read from YouRenSdkUtil.VERSION_NAME rather than passed in by
        // the caller.
        data.put("version", YouRenSdkUtil.VERSION_NAME);
        execute(api().checkNewVersionLogo(body(data)), callback);
    }

    /**
     * 耗材剩余时间列表
     */
    public static void getMaterialTimeList(String deviceId, String deviceType, YRResultCallback<List<Material>> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("deviceId", deviceId);
        // deviceId and deviceType together name the robot; resetMaterialUsedTime sends the same
        // pair plus a materialId.
        data.put("deviceType", deviceType);
        execute(api().getMaterialTimeList(body(data)), callback);
    }

    /**
     * 重置耗材使用时间
     */
    public static void resetMaterialUsedTime(String deviceId, String deviceType, String materialId, YRResultCallback<ResultCall> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        data.put("deviceId", deviceId);
        data.put("deviceType", deviceType);
        // materialId picks the one consumable whose time is reset, within the device named by
        // deviceId and deviceType.
        data.put("materialId", materialId);
        execute(api().resetMaterialUsedTime(body(data)), callback);
    }

    /**
     * 机器人 wifi 模块固件信息 (for pushing firmware to a robot during pairing)
     */
    public static void getRobotWifiUpdateInfo(String robotId, String deviceId, String deviceType, YRResultCallback<VersionData> callback) {
        TreeMap<String, String> data = new TreeMap<>();
        // Three keys, sorted in the body as deviceId, deviceType, robotId.
        data.put("robotId", robotId);
        data.put("deviceId", deviceId);
        data.put("deviceType", deviceType);
        execute(api().getRobotWifiUpdateInfo(body(data)), callback);
    }

    /**
     * Reads in 8192-byte chunks until read returns -1. The stream is closed in finally even when a
     * read throws, and the exception still reaches the caller.
     */
    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // in.read may return fewer bytes than the buffer holds, so only n bytes are copied on
            // each pass.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Paths are relative to the base URL of the client's retrofit. Every call is a POST carrying a body.
     */
    public interface Api {

        /**
         * Retrofit's proxy builds the HTTP call from these annotations; the returned Observable
         * sends nothing until it is subscribed.
         */
        @POST("user/login.do")
        Observable<HttpResult<AllData>> login(@Body RequestBody data);

        @POST("user/logout.do")
        Observable<HttpResult<ResultCall>> logout(@Body RequestBody data);

        @POST("user/getUserInfo.do")
        Observable<HttpResult<User>> getUserInfo(@Body RequestBody data);

        @POST("user/initSoft.do")
        Observable<HttpResult<Session>> initSoft(@Body RequestBody data);

        @POST("user/sendMail.do")
        Observable<HttpResult<ResultCall>> sendMail(@Body RequestBody data);

        @POST("user/checkMail.do")
        Observable<HttpResult<ResultCall>> checkMail(@Body RequestBody data);

        @POST("user/findPwdByMail.do")
        Observable<HttpResult<ResultCall>> findPwdByMail(@Body RequestBody data);

        @POST("user/registerMail.do")
        Observable<HttpResult<ResultCall>> registerMail(@Body RequestBody data);

        @POST("user/changeMail.do")
        Observable<HttpResult<ResultCall>> changeMail(@Body RequestBody data);

        @POST("user/changeLoginPwd.do")
        Observable<HttpResult<ResultCall>> changeLoginPwd(@Body RequestBody data);

        @POST("user/delAccount.do")
        Observable<HttpResult<ResultCall>> delAccount(@Body RequestBody data);

        /**
         * Answers as AllData, the same type that login answers with.
         */
        @POST("user/uploadFile.do")
        Observable<HttpResult<AllData>> uploadFile(@Body RequestBody data);

        @POST("user/setUserFaceImg.do")
        Observable<HttpResult<ResultCall>> setUserFaceImg(@Body RequestBody data);

        @POST("user/setNickName.do")
        Observable<HttpResult<ResultCall>> setNickName(@Body RequestBody data);

        @POST("user/setUserInfo.do")
        Observable<HttpResult<ResultCall>> setUserInfo(@Body RequestBody data);

        @POST("user/addSuggest.do")
        Observable<HttpResult<ResultCall>> addSuggest(@Body RequestBody data);

        @POST("user/suggestList.do")
        Observable<HttpResult<List<Feed>>> suggestList(@Body RequestBody data);

        @POST("user/getLastAgreement.do")
        Observable<HttpResult<Agreement>> getLastAgreement(@Body RequestBody data);

        @POST("user/questionsList.do")
        Observable<HttpResult<List<RobotHelp>>> questionsList(@Body RequestBody data);

        @POST("user/getRobotHelpList.do")
        Observable<HttpResult<List<RobotHelp>>> getRobotHelpList(@Body RequestBody data);

        @POST("user/getRobotHelpInfo.do")
        Observable<HttpResult<RobotHelp>> getRobotHelpInfo(@Body RequestBody data);

        @POST("user/checkNewVersionLogo.do")
        Observable<HttpResult<Version>> checkNewVersionLogo(@Body RequestBody data);

        @POST("user/getMaterialTimeList.do")
        Observable<HttpResult<List<Material>>> getMaterialTimeList(@Body RequestBody data);

        @POST("user/resetMaterialUsedTime.do")
        Observable<HttpResult<ResultCall>> resetMaterialUsedTime(@Body RequestBody data);

        @POST("user/getRobotWifiUpdateInfo.do")
        Observable<HttpResult<VersionData>> getRobotWifiUpdateInfo(@Body RequestBody data);
    }
}
