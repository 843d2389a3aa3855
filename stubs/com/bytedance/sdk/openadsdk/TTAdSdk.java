package com.bytedance.sdk.openadsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/** A stand-in for the Pangle SDK: started with the app id; its manager (itself) hands out ad loaders. */
public class TTAdSdk {
    private static final TTAdSdk MANAGER = new TTAdSdk();
    static String appId;
    static boolean debug;

    /** @param debug whether the SDK logs each load */
    public static void init(String appId, boolean debug) {
        TTAdSdk.appId = appId;
        TTAdSdk.debug = debug;
    }

    public static TTAdSdk getAdManager() {
        return MANAGER;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** Asks for the phone-state permission that the SDK uses, unless granted. */
    public void requestPermissionIfNecessary(Activity activity) {
        String permission = Manifest.permission.READ_PHONE_STATE;
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permission}, 0);
        }
    }
}
