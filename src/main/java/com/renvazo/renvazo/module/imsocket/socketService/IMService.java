package com.renvazo.renvazo.module.imsocket.socketService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.imsocket.IMSocket;
import com.renvazo.renvazo.module.login.bean.Account;
import com.renvazo.renvazo.utils.YRLog;

/**
 * Keeps the IM link of the logged-in account: while it runs the app stays logged in to the IM
 * server; stopping it closes the link.
 */
public class IMService extends Service {
    private static final String TAG = "IMService";

    /**
     * Logs in to IM with the stored account and keeps the service running. reLogin drops an open
     * link first (new account or token). From the background, where a service may not be
     * started, it is done on the next return to the foreground.
     */
    public static void re_LoginIm(boolean reLogin) {
        BaoLeApplication app = BaoLeApplication.getInstance();
        try {
            app.startService(new Intent(app, IMService.class));
        } catch (IllegalStateException e) {
            YRLog.e(TAG, "后台无法启动IM服务,回到前台再登录");
            BaoLeApplication.reLoginServiceTag = true;
            return;
        }
        login(reLogin);
    }

    /**
     * Closes the link and stops the service.
     */
    public static void stopService() {
        BaoLeApplication app = BaoLeApplication.getInstance();
        IMSocket.getInstance().logout();
        app.stopService(new Intent(app, IMService.class));
    }

    private static void login(boolean reLogin) {
        BaoLeApplication app = BaoLeApplication.getInstance();
        Account account = YouRenPreferences.getAccount(app);
        if (account == null || TextUtils.isEmpty(account.getUserId()) || TextUtils.isEmpty(account.getToken())) {
            YRLog.e(TAG, "没有登录账号,不连接IM");
            return;
        }
        IMSocket.getInstance().login(account.getUserId(), account.getToken(), BaoLeApplication.getImei(), reLogin);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started again by the system after the process was killed: connect with the stored
        // account (an open link is kept).
        login(false);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMSocket.getInstance().logout();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
