package com.qq.e.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the GDT ad SDK: loads an ad of a unit in the background (no ad for an empty app or
 * unit id), shows it as a plain coloured view with the word "AD" and a close control "X", and
 * answers on the main looper: show, click, completion (a video or splash after 5 s of playing)
 * and close (by the close control).
 */
public class AdUnit {
    public static final int BANNER = 0, INTER = 1, VIDEO = 2, SPLASH = 3;
    private static final long LOAD_MS = 300, PLAY_MS = 5000;

    public interface Listener {
        void onLoaded();

        void onNoAd(String error);

        void onShow();

        void onClick();

        void onComplete();

        void onClose();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String appId, posId;
    private final int type;
    private final Listener listener;
    private boolean loaded;
    private View view;

    public AdUnit(Context context, String appId, String posId, int type, Listener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.type = type;
        this.listener = listener;
    }

    public void load() {
        handler.postDelayed(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                listener.onNoAd("no ad for unit '" + posId + "'");
            } else {
                loaded = true;
                listener.onLoaded();
            }
        }, LOAD_MS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isShowing() {
        return view != null && view.getParent() != null;
    }

    /** Shows the loaded ad (tagged with its unit id) in parent; its close control comes after closeDelaySec. */
    public boolean show(ViewGroup parent, ViewGroup.LayoutParams params, int closeDelaySec) {
        if (!loaded || isShowing() || parent == null) {
            return false;
        }
        loaded = false;
        FrameLayout ad = new FrameLayout(context);
        ad.setTag(posId);
        ad.setBackgroundColor(type == BANNER ? Color.BLUE : Color.DKGRAY);
        ad.setOnClickListener(v -> listener.onClick());
        ad.addView(text("AD"), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = text("X");
        close.setOnClickListener(v -> {
            remove();
            listener.onClose();
        });
        parent.addView(ad, params);
        view = ad;
        handler.post(listener::onShow);
        handler.postDelayed(() -> ad.addView(close, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END)),
                closeDelaySec * 1000L);
        if (type == VIDEO || type == SPLASH) {
            handler.postDelayed(() -> {
                if (view == ad && isShowing()) listener.onComplete();
            }, PLAY_MS);
        }
        return true;
    }

    /** Takes the ad view away without a callback. */
    public void remove() {
        if (isShowing()) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        remove();
        loaded = false;
    }

    private TextView text(String word) {
        TextView tv = new TextView(context);
        tv.setText(word);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(16, 8, 16, 8);
        return tv;
    }
}
