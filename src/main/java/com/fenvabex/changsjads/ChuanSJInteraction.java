package com.fenvabex.changsjads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/** The full-screen video unit, shown over the activity: each ad once; its close loads the next. */
public class ChuanSJInteraction extends ChuanSJAd implements TTAdNative.NativeExpressAdListener {
    private final String codeId;
    private int countdown;
    private int exposureDelay;
    private TTNativeExpressAd ad;

    public ChuanSJInteraction(Activity activity) {
        this(activity, ChanSJID.INTER_ID);
    }

    ChuanSJInteraction(Activity activity, String codeId) {
        super(activity);
        this.codeId = codeId;
    }

    /** Seconds of countdown before the close control shows (after the exposure delay). */
    public void btCountdown(int seconds) {
        countdown = seconds;
    }

    /** Seconds the close control waits before its countdown. */
    public void btExposureDelay(int seconds) {
        exposureDelay = seconds;
    }

    @Override
    protected void request() {
        adNative.loadNativeExpressAd(slot(codeId), this);
    }

    /** Shows the ready ad; false, and a load, when none is ready. */
    public boolean show() {
        if (!loaded) {
            load();
            return false;
        }
        loaded = false;
        ad.showInteractionExpressAd(activity, (exposureDelay + countdown) * 1000);
        listener.onShow();
        return true;
    }

    /** Takes an ad on screen away. */
    public void onDestroy() {
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void onNativeExpressAdLoad(final TTNativeExpressAd ad) {
        arrived();
        this.ad = ad;
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked() {
                listener.onClick();
            }

            @Override
            public void onAdClose() {
                ad.destroy();
                load();
                listener.onClose();
            }
        });
    }
}
