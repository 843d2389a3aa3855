package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A stand-in for the Pangle SDK: what its ads share, a plain view (a coloured panel with the word
 * "AD", a click on it is an ad click, and a control that skips or closes) and the end of its time.
 */
abstract class StandInAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    final View view;
    final TextView control;
    private final Runnable over = this::onOver;

    StandInAd(Context context, String controlText) {
        FrameLayout panel = new FrameLayout(context);
        panel.setBackgroundColor(Color.rgb(255, 140, 0));
        TextView word = new TextView(context);
        word.setText("AD");
        word.setGravity(Gravity.CENTER);
        word.setOnClickListener(v -> onClick());
        panel.addView(word, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        control = new TextView(context);
        control.setText(controlText);
        control.setOnClickListener(v -> {
            MAIN.removeCallbacks(over);
            onControl();
        });
        panel.addView(control, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view = panel;
    }

    /** The ad is on screen: onShow soon, onOver after overMs unless the control is used first. */
    void shown(int overMs) {
        MAIN.post(this::onShow);
        MAIN.postDelayed(over, overMs);
    }

    /** Shows the ad over the whole activity until remove(). */
    void showOn(Activity activity, int overMs) {
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shown(overMs);
    }

    void remove() {
        MAIN.removeCallbacks(over);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    void onShow() {
    }

    void onOver() {
    }

    abstract void onClick();

    abstract void onControl();
}
