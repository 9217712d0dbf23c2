/*
 * Shows short toast messages from any thread. Calls made off the main thread are posted to a
 * main-thread handler, so the shared mToast field is only read and written on the main thread.
 * Before each new toast, show() cancels the previous one.
 */
package com.renvazo.renvazo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renvazo.renvazo.app.BaoLeApplication;

/**
 * Short toast notices. A new notice replaces the one on screen; it may be called from any thread.
 */
public class NotificationsUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast mToast;

    public static void newShow(Context context, final String msg) {
        // Only the application context is kept, so the queued toast never holds on to an activity;
        // a null context falls back to the application instance.
        final Context appContext = context != null ? context.getApplicationContext() : BaoLeApplication.getInstance();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(appContext, msg);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(appContext, msg);
                }
            });
        }
    }

    private static void show(Context context, String msg) {
        // Null only before the first toast has been shown.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
