package com.renvazo.renvazo.utils;

import android.content.Context;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;

import com.renvazo.renvazo.app.BaoLeApplication;

/**
 * Resource and screen helpers that work from the application context.
 */
public class UIUtils {

    private static Context getContext() {
        return BaoLeApplication.getInstance();
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public static String getString(int stringRes) {
        return getContext().getResources().getString(stringRes);
    }

    /** Screen width in pixels. */
    public static int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** A short vibration as touch feedback. */
    public static void Vibrate(Context context) {
        Context ctx = context != null ? context : getContext();
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
    }
}
