package com.renvazo.renvazo.utils;

import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;

/**
 * App log: every message goes to Logcat; bugly_e also goes into the crash report's log.
 */
public class YRLog {

    private static final String TAG = "YR_TAG";

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    /**
     * Info line under the app's own tag.
     */
    public static void iOpen(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Error line that is also kept in the Bugly crash report log.
     */
    public static void bugly_e(String tag, String msg) {
        BuglyLog.e(String.valueOf(tag), String.valueOf(msg));
        e(tag, msg);
    }
}
