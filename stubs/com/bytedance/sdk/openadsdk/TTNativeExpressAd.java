package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * A stand-in for the Pangle SDK: a ready-made ad view, laid out by the app (a banner) or by the SDK
 * over the whole activity (an interstitial); its Close control tells the app.
 */
public class TTNativeExpressAd extends StandInAd {
    private ExpressAdInteractionListener listener;

    public interface ExpressAdInteractionListener {
        void onAdClicked();

        void onAdClose();
    }

    TTNativeExpressAd(Context context) {
        super(context, "Close");
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows the ad over the activity; its Close control appears after closeAfterMs. */
    public void showInteractionExpressAd(Activity activity, int closeAfterMs) {
        control.setVisibility(View.INVISIBLE);
        MAIN.postDelayed(() -> control.setVisibility(View.VISIBLE), closeAfterMs);
        showOn(activity, 0);
    }

    /** Takes the view off the screen. */
    public void destroy() {
        remove();
    }

    @Override
    void onClick() {
        listener.onAdClicked();
    }

    @Override
    void onControl() {
        listener.onAdClose();
    }
}
