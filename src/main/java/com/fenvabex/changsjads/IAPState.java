package com.fenvabex.changsjads;

import com.fenvabex.utils.SPUtils;

/** Whether the ads are removed; kept across launches. */
public class IAPState {
    private static final String KEY_REMOVED = "ads.removed";

    public static boolean isRemoved() {
        return SPUtils.getInstance().getBoolean(KEY_REMOVED, false);
    }

    public static void removeAds() {
        SPUtils.getInstance().put(KEY_REMOVED, true);
    }
}
