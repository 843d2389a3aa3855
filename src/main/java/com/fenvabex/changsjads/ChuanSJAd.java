package com.fenvabex.changsjads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fenvabex.utils.LogUtils;

/** What the Pangle ads share: the SDK's loader, the listener, one load at a time, an ad ready. */
abstract class ChuanSJAd {
    protected final Activity activity;
    protected TTAdNative adNative;
    protected OnEventLisenter listener;
    protected boolean loaded;
    private boolean loading;

    ChuanSJAd(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
    }

    public void setLisenter(OnEventLisenter listener) {
        this.listener = listener;
    }

    /** Asks for a new ad unless one is on its way. */
    public void load() {
        if (!loading) {
            loading = true;
            request();
        }
    }

    protected abstract void request();

    public boolean isLoaded() {
        return loaded;
    }

    /** The SDK's answer when a load fails (each of its load listeners has it). */
    public void onError(int code, String message) {
        LogUtils.E(getClass().getSimpleName() + " load error " + code + " > " + message);
        loading = false;
    }

    protected void arrived() {
        loading = false;
        loaded = true;
    }

    protected static AdSlot slot(String codeId) {
        return new AdSlot.Builder().setCodeId(codeId).build();
    }
}
