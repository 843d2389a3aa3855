/*
 * Reads and writes booleans in the app's private "fenvabex" preferences; each getInstance wraps
 * the same file anew.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SPUtils getInstance() {
        return new SPUtils(AppInfoUtils.sContext.getSharedPreferences("fenvabex", Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        // apply() returns before the disk write, but later reads already see the value.
        sp.edit().putBoolean(key, value).apply();
    }
}
