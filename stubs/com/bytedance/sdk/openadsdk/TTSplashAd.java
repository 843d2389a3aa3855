package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/** A stand-in for the Pangle SDK: a splash ad with a Skip control; its time is over after SHOW_MS. */
public class TTSplashAd extends StandInAd {
    static final int SHOW_MS = 5000;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        super(context, "Skip");
    }

    public View getSplashView() {
        return view;
    }

    /** The ad counts as shown from here (the app sets this once the view is in place). */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        shown(SHOW_MS);
    }

    @Override
    void onShow() {
        listener.onAdShow(view, 0);
    }

    @Override
    void onClick() {
        listener.onAdClicked(view, 0);
    }

    @Override
    void onControl() {
        listener.onAdSkip();
    }

    @Override
    void onOver() {
        listener.onAdTimeOver();
    }
}
