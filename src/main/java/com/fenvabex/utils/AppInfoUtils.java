package com.fenvabex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppInfoUtils {
    /** The application's Context, handed over by BaseApplication; the other utilities read it too. */
    static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Any meta-data value of the application as a String; "" for a missing key. */
    public static String getMetaDataString(String key) {
        try {
            Bundle metaData = sContext.getPackageManager().getApplicationInfo(
                    sContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getFenvabexChannel() {
        return getMetaDataString("FENVABEX_CHANNEL");
    }

    public static boolean specifiedActivityExist(Intent intent) {
        return intent.resolveActivity(sContext.getPackageManager()) != null;
    }
}
