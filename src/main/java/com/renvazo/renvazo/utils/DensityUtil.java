/*
 * Converts dp to whole pixels by screen density, rounding half up: 10 dp at density 2.75 becomes
 * 27.5 + 0.5, which is 28 px.
 */
package com.renvazo.renvazo.utils;

import android.content.Context;

/**
 * dp / px conversion.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
