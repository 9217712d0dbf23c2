/*
 * Reports whether a system property that this MIUI check reads is set to a non-empty value, and
 * caches the answer for the life of the process.
 */
package com.renvazo.renvazo.utils;

import android.text.TextUtils;

/**
 * Tells whether the phone runs Xiaomi's MIUI (its Wi-Fi handling differs).
 */
public class MIUIUtils {

    /**
     * Boxed so that null can mean "not checked yet"; once set, the reflection lookup is not
     * repeated.
     */
    private static Boolean isMIUI;

    public static boolean isMIUI() {
        if (isMIUI == null) {
            String version = "";
            try {
                Class<?> properties = Class.forName("android.os.SystemProperties");
                version = (String) properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            } catch (Exception e) {
                YRLog.e("MIUIUtils", e.toString());
            }
            // A null or empty value, or any exception from the reflective call, leaves the answer
            // false, and that false is cached too.
            isMIUI = !TextUtils.isEmpty(version);
        }
        return isMIUI;
    }
}
