/*
 * Converts density-independent pixels to screen pixels, rounded to the nearest pixel.
 */
package com.fenvabex.utils;

public class ConvertUtils {

    public static int dip2px(float dpValue) {
        return (int) (dpValue * AppInfoUtils.sContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
