package com.renvazo.renvazo.utils;

/**
 * Time formatting.
 */
public class DateUtils {

    /** A duration in seconds as whole minutes, e.g. 185 -> "3". */
    public static String toMinute(long seconds) {
        return String.valueOf(seconds / 60);
    }
}
