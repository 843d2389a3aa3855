package com.fenvabex.changsjads;

import android.app.Activity;

/** The native interstitial: shown as ChuanSJInteraction is, from its own ad unit. */
public class ChuanSjNativeInterstitial extends ChuanSJInteraction {

    public ChuanSjNativeInterstitial(Activity activity) {
        super(activity, ChanSJID.NATIVE_INTER_ID);
    }
}
