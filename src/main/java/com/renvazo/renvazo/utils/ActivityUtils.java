package com.renvazo.renvazo.utils;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Activity state helpers.
 */
public class ActivityUtils {

    /**
     * True when the activity is null, finishing or destroyed (nothing may be shown on it).
     */
    public static boolean isActivityDestroy(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * The activity in front (a live one that is not paused, else any live one), read from the
     * process's ActivityThread; null if none.
     */
    public static Activity getTopActivity() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(thread);
            Activity last = null;
            for (Object record : activities.values()) {
                Class<?> recordClass = record.getClass();
                Field activityField = recordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (isActivityDestroy(activity)) {
                    continue;
                }
                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    return activity;
                }
                last = activity;
            }
            return last;
        } catch (Exception e) {
            YRLog.e("ActivityUtils", "getTopActivity " + e);
            return null;
        }
    }
}
