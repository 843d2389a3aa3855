package com.fenvabex.changsjads;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class ChanSJAds {

    /**
     * Starts the Pangle SDK with the app id (the SDK stand-in needs no context).
     *
     * @param debug whether the SDK logs what it does
     */
    public static void init(Context context, boolean debug) {
        TTAdSdk.init(ChanSJID.APP_ID, debug);
    }

    /** Lets the SDK ask for the permissions it uses. */
    public static void requestPermissionByTT(Activity activity) {
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
    }
}
