package com.renvazo.renvazo.module.imsocket;

import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfo;
import com.renvazo.renvazo.module.imsocket.bean.ImMessage;
import com.renvazo.renvazo.server.bean.RobotMsg;
import com.renvazo.renvazo.utils.YRLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands IM pushes and link notices to the registered listeners (on the main thread), and keeps
 * the stored robot (RobotInfo, RobotMsg) the pushes are about.
 */
public class YRPushManager {
    private static final String TAG = "YRPushManager";
    private static volatile YRPushManager instance;

    private final List<NoticeListening> listeners = new CopyOnWriteArrayList<>();
    private RobotInfo robotInfo;
    private RobotMsg robotMsg;

    /**
     * Gets each push; returning true stops the listeners after it from getting the message.
     */
    public interface NoticeListening {
        boolean onReceive(ImMessage<String> message);
    }

    public static YRPushManager getInstance() {
        if (instance == null) {
            synchronized (YRPushManager.class) {
                if (instance == null) {
                    instance = new YRPushManager();
                }
            }
        }
        return instance;
    }

    public void addNoticeLing(NoticeListening listening) {
        if (listening != null && !listeners.contains(listening)) {
            listeners.add(listening);
        }
    }

    public void removeNoticeLing(NoticeListening listening) {
        listeners.remove(listening);
    }

    /**
     * Gives a message to every listener until one consumes it.
     */
    public void notice(ImMessage<String> message) {
        for (NoticeListening listening : listeners) {
            try {
                if (listening.onReceive(message)) {
                    break;
                }
            } catch (RuntimeException e) {
                YRLog.e(TAG, "推送处理异常 " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the stored robot again after it changed.
     */
    public synchronized void refreshRobotMsg() {
        robotInfo = YouRenPreferences.getRobotInfo(BaoLeApplication.getInstance());
        robotMsg = YouRenPreferences.getRobotMsg(BaoLeApplication.getInstance());
    }

    public synchronized RobotInfo getRobotInfo() {
        if (robotInfo == null) {
            refreshRobotMsg();
        }
        return robotInfo;
    }

    public synchronized RobotMsg getRobotMsg() {
        if (robotMsg == null) {
            refreshRobotMsg();
        }
        return robotMsg;
    }
}
