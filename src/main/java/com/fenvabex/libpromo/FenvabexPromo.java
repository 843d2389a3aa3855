package com.fenvabex.libpromo;

import android.app.Activity;

/** Hands out the one promo interstitial, serving the activity last passed. */
public class FenvabexPromo {
    private static FenvabexPromoInter sPromoInter;

    public static synchronized FenvabexPromoInter promoInter(Activity activity) {
        if (sPromoInter == null) {
            sPromoInter = new FenvabexPromoInter(activity);
        }
        sPromoInter.activity = activity;
        return sPromoInter;
    }
}
