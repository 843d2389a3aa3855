/*
 * Shows a toast through the application Context, short by default or for the duration given.
 */
package com.fenvabex.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(String msg, int duration) {
        Toast.makeText(AppInfoUtils.sContext, msg, duration).show();
    }
}
