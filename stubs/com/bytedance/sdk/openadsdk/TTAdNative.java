package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * A stand-in for the Pangle SDK: loads ads. Each answer comes on the main thread after LOAD_MS;
 * onError comes for an empty ad id or an SDK not started.
 */
public class TTAdNative {
    static final int LOAD_MS = 1500;
    private final Context context;

    public interface AdListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends AdListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener extends AdListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener extends AdListener {
        void onNativeExpressAdLoad(TTNativeExpressAd ad);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    /** Answers onTimeout after timeout ms when that is shorter than the load. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        // Unlike the real SDK, whose result depends on its network load, this stub chooses between
        // timeout and load only by comparing timeout with the fixed LOAD_MS.
        if (timeout < LOAD_MS) {
            answer(slot, listener, listener::onTimeout, timeout);
        } else {
            answer(slot, listener, () -> listener.onSplashAdLoad(new TTSplashAd(context)), LOAD_MS);
        }
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, listener, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(context));
            listener.onRewardVideoCached();
        }, LOAD_MS);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, listener, () -> listener.onNativeExpressAdLoad(new TTNativeExpressAd(context)), LOAD_MS);
    }

    private void answer(AdSlot slot, AdListener listener, Runnable loaded, int delay) {
        if (TTAdSdk.debug) {
            Log.d("TTAdSdk", "load ad " + slot.codeId);
        }
        if (TextUtils.isEmpty(TTAdSdk.appId) || TextUtils.isEmpty(slot.codeId)) {
            StandInAd.MAIN.post(() -> listener.onError(40001, "no app id or ad id"));
        } else {
            StandInAd.MAIN.postDelayed(loaded, delay);
        }
    }
}
