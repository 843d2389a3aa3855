/*
 * Loads and plays one rewarded video ad at a time and forwards its show, click, close and
 * verified-reward events to an OnEventLisenter. onCreate must run first to build the request; load
 * then sends it unless one is already in flight. Three flags carry state between calls and SDK
 * callbacks: isLoading blocks duplicate requests, isLoaded marks a ready ad, and immShow asks for
 * playback as soon as a requested ad arrives.
 */
package com.fenvabex.changsjads;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fenvabex.utils.BuildConfigUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ToastUtils;

public class ChuanSJAdsVideoAd implements TTAdNative.RewardVideoAdListener {
    private TTAdNative ttAdNative;
    private AdSlot adSlot;
    private Activity activity;
    /**
     * True from a non-null ad's arrival until that ad is closed.
     */
    private boolean isLoaded;
    private boolean immShow;
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Set while a request is in flight and cleared by the load, cache or error callback.
     */
    private boolean isLoading;
    private OnEventLisenter adListener;

    public ChuanSJAdsVideoAd(Activity activity) {
        this.activity = activity;
    }

    public void setOnAdListener(OnEventLisenter adListener) {
        this.adListener = adListener;
    }

    public void onCreate() {
        ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        adSlot = new AdSlot.Builder()
                .setCodeId(ChanSJID.VIDEO_ID)
                .setSupportDeepLink(true)
                // 预期广告图片的宽高值，单位为px(像素)。
                .setImageAcceptedSize(1920, 1080)
                // 横屏应用请求横向视频(2)，否则请求竖向视频(1)
                .setOrientation(
                        BuildConfigUtils.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 2 : 1)
                .build();
    }

    public void load() {
        LogUtils.D("load video.");
        // A second call during a request returns here, so isLoaded() can poll without piling up
        // requests.
        if (isLoading) {
            LogUtils.D("is loading.");
            return;
        }

        isLoading = true;
        ttAdNative.loadRewardVideoAd(adSlot, this);
    }

    private void loadAndShow() {
        // Flag read in onRewardVideoAdLoad so the ad plays as soon as it arrives; a failed load
        // clears it, so a later load does not play unrequested.
        immShow = true;
        load();
    }

    public void show() {
        if (isLoaded) {
            // isLoaded stays true after this until onAdClose, which then requests the next ad.
            rewardVideoAd.showRewardVideoAd(activity);
        } else {
            loadAndShow();
            // The toast only reports network state; the request from loadAndShow is sent either
            // way.
            if (DeviceUtils.isNetworkConnected()) {
                ToastUtils.show("正在获取...");
            } else {
                ToastUtils.show("网络错误，请连接网络后重试。");
            }
        }
    }

    public void onDestroy() {
    }

    public boolean isLoaded() {
        if (!isLoaded) {
            // A query also starts a load when no ad is ready; the isLoading check in load limits
            // this to one request.
            load();
        }
        return isLoaded;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.E("load rewarded video error " + code + " > " + message);
        // Resets the flags so the next load() or isLoaded() sends a new request, and drops a
        // pending show.
        isLoaded = false;
        isLoading = false;
        immShow = false;
    }

    @Override
    public void onRewardVideoCached() {
        isLoading = false;
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        LogUtils.D("video loaded.");
        isLoading = false;
        if (ad == null) {
            LogUtils.E("ttInteraction ad is null. ");
            // A null ad leaves isLoaded unchanged and cancels the pending show.
            immShow = false;
            return;
        }
        isLoaded = true;
        // Kept so show() can play it later.
        rewardVideoAd = ad;
        //设置广告互动监听回调
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogUtils.D("video onShow.");
                if (adListener != null) {
                    adListener.onShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                if (adListener != null) {
                    adListener.onClick();
                }
            }

            @Override
            public void onAdClose() {
                // The closed ad is not offered again: the flag drops and the next ad is requested
                // before the listener hears of the close.
                isLoaded = false;
                load();
                if (adListener != null) {
                    adListener.onClose();
                }
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
                LogUtils.E("video error. ");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // The reward event fires only when the platform verified the reward.
                if (rewardVerify && adListener != null) {
                    adListener.onRewarded();
                }
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        // Reset after playing so a later background load does not play on its own.
        if (immShow) {
            ad.showRewardVideoAd(activity);
            immShow = false;
        }
    }
}
