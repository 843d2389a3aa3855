/*
 * Runs the GDT ad placements for one host activity: the create* methods build and register the
 * rewarded, interstitial, supplement and banner ads, and the show* methods walk the priority lists
 * and stop at the first ad that shows. onCreate loads the promo interstitial and caches two
 * interval settings that showInter reads, so it must run before interstitials are requested.
 * Interstitial pacing depends on the shared ExposureCounter. Rewarded outcomes are reported
 * through WJUtils.call_cpp_back.
 */
package com.fenvabex.ads.gdt;

import android.app.Activity;
import android.widget.Toast;

import com.fenvabex.fm.ads.common.BaseExecutor;
import com.fenvabex.fm.ads.common.IEventListener;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.libpromo.FenvabexPromo;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.BuildConfigUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ToastUtils;

import java.util.List;

import wj.utils.ExposureCounter;
import wj.utils.WJUtils;

public class GDTExecutor extends BaseExecutor implements GDTRewardCloseListener {
    /**
     * Equals 3,600,000 ms, so an hour count from the settings can be compared with millisecond
     * timestamps.
     */
    private static final long ONE_HOUR = 1000 * 60 * 60;
    private GDTRewardedVideo mRewardedVideo;
    private GDTNatInterAd mRewardedNatInt;
    private GDTNatInterAd mNativeInter;
    private GDTGenBanAd mSDKBanner;
    private GDTNatInterAd mSupplementPromo;
    private GDTNatInterAd mSupplementRewardVideo;

    /**
     * Cached in onCreate from the interstitial display interval setting. A value of 0 or less
     * turns off the promo slot in showInter.
     */
    private int promoAdShowInterval;
    /**
     * Interstitial cooldown in seconds, cached in onCreate. With the default of 15, showInter
     * blocks calls that come within 15,000 ms of the last shown interstitial.
     */
    private int interExposureInterval;

    public GDTExecutor(Activity hostActivity) {
        super(hostActivity);
    }

    /**
     * Rewarded ads are allowed only once the app's build time is at least the configured number of
     * hours in the past. For example, with the HUAWEI_GAME default of 48, they stay off for
     * 172,800,000 ms after the build.
     */
    public boolean isRewardedAdsAvailable() {
        return System.currentTimeMillis() - BuildConfigUtils.getBuildTime()
                >= adManager.getChannelManageInfo().getGetFreeEffectCountdown() * ONE_HOUR;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FenvabexPromo.promoInter(mHostActivity).load();
        // Clicking the promo interstitial closes it and opens the supplement promo ad instead.
        // mSupplementPromo is null-checked because createInter may not have created it yet.
        FenvabexPromo.promoInter(mHostActivity).addPromoActionListener(new PromoAdActionListener.EmptyListener() {
            @Override
            public void onClick() {
                if (isDisabled()) {
                    return;
                }

                FenvabexPromo.promoInter(mHostActivity).dismiss();
                if (mSupplementPromo != null) {
                    mSupplementPromo.show();
                }
            }
        });

        promoAdShowInterval = adManager.getChannelManageInfo().getInterInterDisInterval();
        interExposureInterval = adManager.getChannelManageInfo().getInterNatiInterval();
    }

    /**
     * These are locally built fallback settings. The effect countdown is set only for the
     * HUAWEI_GAME channel, and every other channel keeps the ChannelManageInfo default.
     */
    @Override
    protected AdParamInfo buildDefaultParam() {
        AdParamInfo defaultAdParam = new AdParamInfo();
        AdParamInfo.ChannelManageInfo channelManageInfo = new AdParamInfo.ChannelManageInfo();
        channelManageInfo.setBanIfClickRefresh(true);
        channelManageInfo.setBanIfDisCloseButt(false);
        channelManageInfo.setBanOriginPriority("SDK");
        channelManageInfo.setBanRefreshInterval(30);
        channelManageInfo.setBanButtInterval(15);
        channelManageInfo.setInterNatiInterval(15);
        channelManageInfo.setInterCloseCountdown(0);
        channelManageInfo.setInterOriginPriority("NATIVE");
        channelManageInfo.setInterInterDisInterval(4);
        if ("HUAWEI_GAME".equals(AppInfoUtils.getFenvabexChannel())) {
            channelManageInfo.setGetFreeEffectCountdown(48);
        }
        channelManageInfo.setGetFreeInterCloseCountdown(5);
        channelManageInfo.setGetFreeOriginPriority("SDK_VIDEO|NATIVE|SDK");


        AdParamInfo.SDKManageInfo sdkManageInfo = new AdParamInfo.SDKManageInfo();
        sdkManageInfo.setIfAdOpen(true);

        defaultAdParam.setSdkManageInfo(sdkManageInfo);
        defaultAdParam.setChannelManageInfo(channelManageInfo);
        return defaultAdParam;
    }

    @Override
    protected void createRewarded(List list) {
        // Both rewarded ads share this listener. START, CLOSE and REWARDED map to codes 54, 55 and
        // 53, and any other event is ignored.
        IEventListener listener = (adAction, eventEnum) -> {
            if (eventEnum == EventEnum.START) {
                WJUtils.call_cpp_back(0, "3", 54);
            } else if (eventEnum == EventEnum.CLOSE) {
                WJUtils.call_cpp_back(0, "3", 55);
            } else if (eventEnum == EventEnum.REWARDED) {
                WJUtils.call_cpp_back(0, "3", 53);
            }
        };

        // Passes this executor as the GDTRewardCloseListener of the video ad.
        mRewardedVideo = new GDTRewardedVideo(mHostActivity, this);
        mRewardedVideo.setAppId(GDTIds.APPID);
        mRewardedVideo.setPosId(GDTIds.REWARD_VIDEO);
        mRewardedVideo.addAdEventListener(listener);
        list.add(mRewardedVideo);

        mRewardedNatInt = new GDTNatInterAd(mHostActivity, false);
        mRewardedNatInt.setAppId(GDTIds.APPID);
        mRewardedNatInt.setPosId(GDTIds.REWARDED_NATIVE_INTER);
        // The native interstitial is flagged as a reward ad and uses the get-free countdown and
        // delay settings, not the interstitial ones, so it can serve as the rewarded fallback.
        mRewardedNatInt.setRewardAd(true);
        mRewardedNatInt.btCountdown(adManager.getChannelManageInfo().getGetFreeInterCloseCountdown());
        mRewardedNatInt.btExposureDelay(adManager.getChannelManageInfo().getGetFreeDelayCloseCountdown());
        mRewardedNatInt.addAdEventListener(listener);
        list.add(mRewardedNatInt);
    }

    @Override
    protected void createInter(List list) {
        IEventListener listener = (adAction, eventEnum) -> {
        };

        mNativeInter = new GDTNatInterAd(mHostActivity, false);
        mNativeInter.setAppId(GDTIds.APPID);
        mNativeInter.setPosId(GDTIds.NAT_INTER);
        mNativeInter.btCountdown(adManager.getChannelManageInfo().getInterCloseCountdown());
        mNativeInter.btExposureDelay(adManager.getChannelManageInfo().getInterDelayCloseCountdown());
        mNativeInter.exposureCD(adManager.getChannelManageInfo().getInterNatiInterval());
        mNativeInter.addAdEventListener(listener);
        list.add(mNativeInter);

        // The supplement ads have zero countdown, delay and cooldown. They are opened directly
        // from the promo click handler and completeOrClose, not by the priority loop.
        mSupplementPromo = new GDTNatInterAd(mHostActivity, false);
        mSupplementPromo.setAppId(GDTIds.APPID);
        mSupplementPromo.setPosId(GDTIds.SUPPLEMENT_PROMO);
        mSupplementPromo.btCountdown(0);
        mSupplementPromo.btExposureDelay(0);
        mSupplementPromo.exposureCD(0);
        mSupplementPromo.addAdEventListener(listener);
        list.add(mSupplementPromo);

        // The only ad built with the true constructor flag.
        mSupplementRewardVideo = new GDTNatInterAd(mHostActivity, true);
        mSupplementRewardVideo.setAppId(GDTIds.APPID);
        mSupplementRewardVideo.setPosId(GDTIds.SUPPLEMENT_REWARD_VIDEO);
        mSupplementRewardVideo.btCountdown(0);
        mSupplementRewardVideo.btExposureDelay(0);
        mSupplementRewardVideo.exposureCD(0);
        mSupplementRewardVideo.addAdEventListener(listener);
        list.add(mSupplementRewardVideo);
    }

    @Override
    protected void createBanner(List list) {
        IEventListener listener = (adAction, eventEnum) -> {
        };

        mSDKBanner = new GDTGenBanAd(mHostActivity);
        mSDKBanner.setAppId(GDTIds.APPID);
        mSDKBanner.setPosId(GDTIds.GEN_BANNER);
        mSDKBanner.dataRefreshInterval(adManager.getChannelManageInfo().getBanRefreshInterval());
        mSDKBanner.addAdEventListener(listener);
        list.add(mSDKBanner);
    }

    @Override
    public void showInter() {
        // The counter goes up before any check, so calls that are later blocked by the cooldown or
        // by isDisabled still advance the promo cycle.
        ExposureCounter.plus();

        // With the default interval of 4, counts 4, 8, 12 and so on show the promo instead,
        // provided it is loaded. If it is not loaded, the call falls through to the normal
        // interstitial path. The guard against values of 0 or less also prevents a modulo by zero.
        if (promoAdShowInterval > 0 && ExposureCounter.getShowCount() % promoAdShowInterval == 0) {
            if (FenvabexPromo.promoInter(mHostActivity).isLoaded()) {
                LogUtils.D("show promo ad.");
                FenvabexPromo.promoInter(mHostActivity).show();
                return;
            }
        }

        // The promo branch above bypasses this cooldown and does not call updateLastShowTime.
        if (System.currentTimeMillis() - ExposureCounter.getLastShowTime() < interExposureInterval * 1000) {
            LogUtils.W("inter ad cd isn`t finished.");
            return;
        }

        if (isDisabled()) return;

        // Entries are tried in list order, and the first ad that reports a successful show ends
        // the call. Only NATIVE currently shows anything, so with any other list nothing appears.
        if (interPriority != null) {
            for (String item : interPriority) {
                switch (item) {
                    case "NATIVE":
                        if (mNativeInter.show()) {
                            // The last-show time is recorded only on a successful show, which
                            // restarts the cooldown from that moment.
                            ExposureCounter.updateLastShowTime();
                            return;
                        }
                        break;
                    case "SDK_VIDEO":
                        break;
                    case "SDK":
                        break;
                    case "API":
                        break;
                }
            }
        }
    }

    @Override
    public void showBanner() {
        if (isDisabled()) return;

        // After the user closes the banner by click, showBanner shows nothing until
        // banButtInterval seconds have passed since that click-close.
        if (mSDKBanner.isClickClose()) {
            if (System.currentTimeMillis() - mSDKBanner.getClickCloseTime() <
                    adManager.getChannelManageInfo().getBanButtInterval() * 1000) {
                LogUtils.D("banner click close cd isn`t finished.");
                return;
            }
        }

        // Only the SDK entry displays a banner. The other entries are accepted but skipped.
        if (bannerPriority != null) {
            for (String item : bannerPriority) {
                switch (item) {
                    case "SDK":
                        if (mSDKBanner.show()) {
                            return;
                        }
                        break;
                    case "NATIVE":
                        break;
                    case "API":
                        break;
                }
            }
        }
    }

    @Override
    public void hideBanner() {
        if (isDisabled()) return;

        // This runs unconditionally, because mSDKBanner is assumed to exist once the executor is
        // enabled.
        mSDKBanner.close();
    }

    @Override
    public void showRewarded() {
        // This check runs before isDisabled. During the lockout period the caller still receives
        // the full 54, 53, 55 sequence of codes at once, as if a reward completed without any ad
        // being shown.
        if (!isRewardedAdsAvailable()) {
            WJUtils.call_cpp_back(0, "3", 54);
            WJUtils.call_cpp_back(0, "3", 53);
            WJUtils.call_cpp_back(0, "3", 55);
            return;
        }
        // When disabled, one of two toasts appears depending on network connectivity, and no
        // callbacks are sent.
        if (isDisabled()) {
            if (DeviceUtils.isNetworkConnected()) {
                ToastUtils.show("正在获取...");
            } else {
                ToastUtils.show("网络错误，请连接网络后重试。");
            }
            return;
        }

        if (rewardPriority != null) {
            for (String item : rewardPriority) {
                switch (item) {
                    case "SDK_VIDEO":
                        if (mRewardedVideo.show()) return;
                        break;
                    case "NATIVE":
                        // A shown native reward ad also gets a long toast, because this ad
                        // requires a click before the reward is given.
                        if (mRewardedNatInt.show()) {
                            ToastUtils.show("点击广告即可获得奖励", Toast.LENGTH_LONG);
                            return;
                        }
                        break;
                    case "SDK":
                        break;
                }
            }
        }

        // This is reached only when no priority entry managed to show an ad. It gives the same
        // connectivity-dependent feedback as the disabled case.
        if (DeviceUtils.isNetworkConnected()) {
            ToastUtils.show("正在获取...");
        } else {
            ToastUtils.show("网络错误，请连接网络后重试。");
        }
    }

    @Override
    public void removeAllAd() {
        // Tears everything down by delegating to onDestroy.
        onDestroy();
    }

    @Override
    public String bannerIsShown() {
        // The caller expects the string Y or N rather than a boolean. A null or hidden banner
        // counts as not shown.
        if (isDisabled() || mSDKBanner == null || !mSDKBanner.isAdShown()) {
            return "N";
        } else {
            return "Y";
        }
    }

    @Override
    public String getBannerWH() {
        // The size comes back as a "{width,height}" string, and a disabled executor reports zero
        // in both dimensions.
        if (isDisabled()) return "{0,0}";

        if (mSDKBanner == null || !mSDKBanner.isAdShown()) {
            // When no banner is visible, it still reports a height of 60 dp in pixels so the
            // caller keeps room for it. For example, on a density of 3.0 that is about "{0,180}".
            return "{0," + ConvertUtils.dip2px(60.0F) + "}";
        } else {
            return mSDKBanner.getAdWH();
        }
    }

    @Override
    public String rewardedIsLoaded() {
        if (isDisabled()) return "0";

        // The result is "1" if either rewarded source has loaded, and "0" otherwise.
        return mRewardedVideo.isAdLoaded() || mRewardedNatInt.isAdLoaded() ? "1" : "0";
    }

    @Override
    public void completeOrClose() {
        if (isDisabled()) return;

        // Shows the supplement reward video, but only if createInter has already built it.
        if (mSupplementRewardVideo != null) mSupplementRewardVideo.show();
    }

}
