/*
 * Reads the device's ANDROID_ID and whether a network is connected, both through the application
 * Context held by AppInfoUtils.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class DeviceUtils {

    public static String getDeviceIdentifiers() {
        return Settings.Secure.getString(AppInfoUtils.sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppInfoUtils.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the info is null, which counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
