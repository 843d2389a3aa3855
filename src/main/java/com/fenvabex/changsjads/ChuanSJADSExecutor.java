/*
 * Drives the banner, the interstitials, the rewarded video and an in-house promo interstitial for
 * the host activity. It uses channel settings from adManager and reports ad events to native code
 * through WJUtils.call_cpp_back with a channel string and an event code. The create methods build
 * each ad object and start its load; the show, hide and query methods then gate those objects on
 * isDisabled, cooldowns and counters. Banner pacing uses banCloseTime, set by the banner's close
 * event and read by showBanner, while interstitial pacing uses ExposureCounter's show count and
 * last show time.
 */
package com.fenvabex.changsjads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fenvabex.fm.ads.common.BaseExecutor;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.libpromo.FenvabexPromo;
import com.fenvabex.libpromo.FenvabexPromoInter;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.utils.BuildConfigUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;

import java.util.List;

import wj.utils.ExposureCounter;
import wj.utils.WJUtils;

public class ChuanSJADSExecutor extends BaseExecutor {
    /**
     * Priority token for the full-screen video interstitial; it appears in the default priority
     * string and in showInter's switch.
     */
    private static final String SDK_VIDEO = "SDK_VIDEO";//穿山甲视频
    /**
     * Comma-separated settings from the host. showBanner needs at least three fields and reads the
     * third, where -1 aligns the banner to the top, so 0,0,-1 gives alignTop(true).
     */
    private String params = "";
    private String packageName;
    private static final long ONE_HOUR = 3600 * 1000L;
    /**
     * Minimum ms between a banner close and the next banner show; createPromo replaces the 15 s
     * default with the config's seconds times 1000.
     */
    private long banButtInterval = 15 * 1000;
    /**
     * Stays 0 until the banner first closes, so before any close the cooldown check in showBanner
     * passes.
     */
    private long banCloseTime = 0;
    /**
     * Minimum ms between interstitial shows, compared with ExposureCounter's last show time;
     * createPromo sets it from getInterNatiInterval.
     */
    private int exposureInterval = 45 * 1000;
    /**
     * Time of the last native reload started by interstitialIsLoaded, used to allow at most one
     * such reload per 5 s.
     */
    private long lastLoadTime = 0;

    private ChuanSJBanner mBanner;
    private ChuanSJInteraction mFullScreenVideoAd;
    private ChuanSJAdsVideoAd mRewardedVideo;
    private ChuanSjNativeInterstitial mNativeInter;

    public ChuanSJADSExecutor(Activity activity) {
        super(activity);
        this.packageName = activity.getPackageName();
    }

    public void setParams(String params) {
        this.params = params;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createPromo();
    }

    /**
     * 判断距打包时间是否已满足激励广告的生效时长
     */
    private boolean isRewardedAdsAvailable() {
        long now = System.currentTimeMillis();
        long buildTime = BuildConfigUtils.getBuildTime();
        // The config gives hours, which are turned into ms: with a countdown of 2, rewarded ads
        // open once 7,200,000 ms have passed since the build time, and the default of 0 makes them
        // available at once.
        return now - buildTime >= adManager.getChannelManageInfo().getGetFreeEffectCountdown() * ONE_HOUR;
    }

    @Override
    protected AdParamInfo buildDefaultParam() {
        // Fallback settings: banner refresh 30, a 45 s interstitial gap, a promo on every 4th
        // interstitial call, and video tried before native.
        AdParamInfo adParamInfo = new AdParamInfo();
        AdParamInfo.ChannelManageInfo channelManageInfo = new AdParamInfo.ChannelManageInfo();
        channelManageInfo.setBanIfClickRefresh(true);
        channelManageInfo.setBanIfDisCloseButt(false);
        channelManageInfo.setBanRefreshInterval(30);
        channelManageInfo.setInterNatiInterval(45);
        channelManageInfo.setInterDelayCloseCountdown(0);
        channelManageInfo.setInterInterDisInterval(4);
        channelManageInfo.setInterCloseCountdown(0);
        channelManageInfo.setInterOriginPriority(SDK_VIDEO + "|" + "NATIVE");
        channelManageInfo.setGetFreeInterCloseCountdown(5);
        channelManageInfo.setGetFreeEffectCountdown(0);

        AdParamInfo.SDKManageInfo sdkManageInfo = new AdParamInfo.SDKManageInfo();
        sdkManageInfo.setIfAdOpen(true);

        adParamInfo.setSdkManageInfo(sdkManageInfo);
        adParamInfo.setChannelManageInfo(channelManageInfo);

        return adParamInfo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBanner != null)
            mBanner.onDestroy();
        if (mNativeInter != null)
            mNativeInter.onDestroy();
        if (promoInter != null)
            promoInter.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void createRewarded(final List<String> rewardedPrior) {
        OnEventLisenter listener = new OnEventLisenter() {
            @Override
            public void onShow() {
                // Rewarded events go to channel 3 as show 54, reward 53, close 55 and click 122;
                // showRewarded reuses the first three.
                WJUtils.call_cpp_back(0, "3", 54);
            }

            @Override
            public void onClose() {
                WJUtils.call_cpp_back(0, "3", 55);
            }

            @Override
            public void onClick() {
                WJUtils.call_cpp_back(0, "3", 122);
            }

            @Override
            public void onRewarded() {
                WJUtils.call_cpp_back(0, "3", 53);
            }
        };

        mRewardedVideo = new ChuanSJAdsVideoAd(mHostActivity);
        mRewardedVideo.setOnAdListener(listener);
        // onCreate must come before load, since it builds the request that load sends.
        mRewardedVideo.onCreate();
        mRewardedVideo.load();
    }

    private FenvabexPromoInter promoInter;
    private int promoShowTime;

    private void createPromo() {
        // These config values are in seconds, but getInterInterDisInterval is a count: the promo
        // is tried on every Nth showInter call.
        banButtInterval = adManager.getChannelManageInfo().getBanButtInterval() * 1000;
        exposureInterval = adManager.getChannelManageInfo().getInterNatiInterval() * 1000;
        promoShowTime = adManager.getChannelManageInfo().getInterInterDisInterval();
        promoInter = FenvabexPromo.promoInter(mHostActivity);
        promoInter.load();
        promoInter.setCloseAfterClicking(true);
        promoInter.addPromoActionListener(new PromoAdActionListener.EmptyListener() {

            @Override
            public void onShow() {
                super.onShow();
                // Promo events reach native code only when isUnity() is true, on channel 2 like
                // the other interstitials.
                if (WJUtils.getInstance().getInterface().isUnity()) {
                    WJUtils.call_cpp_back(0, "2", 119);
                }
            }

            @Override
            public void onClick() {
                if (WJUtils.getInstance().getInterface().isUnity()) {
                    WJUtils.call_cpp_back(0, "2", 122);
                }
            }

            @Override
            public void onDismiss() {
                super.onDismiss();
                if (WJUtils.getInstance().getInterface().isUnity()) {
                    WJUtils.call_cpp_back(0, "2", 120);
                }
            }
        });
    }

    @Override
    protected void createInter(final List<String> interPriority) {
        OnEventLisenter listener = new OnEventLisenter() {
            @Override
            public void onShow() {
                if (WJUtils.getInstance().getInterface().isUnity()) {
                    WJUtils.call_cpp_back(0, "2", 119);
                }
            }

            @Override
            public void onClose() {
                if (WJUtils.getInstance().getInterface().isUnity()) {
                    WJUtils.call_cpp_back(0, "2", 120);
                }
            }

            @Override
            public void onClick() {
                if (WJUtils.getInstance().getInterface().isUnity()) {
                    WJUtils.call_cpp_back(0, "2", 122);
                }
            }

            @Override
            public void onRewarded() {
                if (WJUtils.getInstance().getInterface().isUnity()) {
                }
            }
        };

        // The full-screen video and the native interstitial share one listener, so both report the
        // same codes on channel 2; its reward callback sends nothing.
        mFullScreenVideoAd = new ChuanSJInteraction(mHostActivity);
        mFullScreenVideoAd.onCreate();
        mFullScreenVideoAd.setLisenter(listener);
        mFullScreenVideoAd.btCountdown(adManager.getChannelManageInfo().getInterCloseCountdown());
        mFullScreenVideoAd.btExposureDelay(adManager.getChannelManageInfo().getInterDelayCloseCountdown());
        mFullScreenVideoAd.load();

        mNativeInter = new ChuanSjNativeInterstitial(mHostActivity);
        mNativeInter.onCreate();
        mNativeInter.setLisenter(listener);
        mNativeInter.load();
    }

    @Override
    protected void createBanner(final List<String> bannerPriority) {
        OnEventLisenter listener = new OnEventLisenter() {
            @Override
            public void onShow() {

            }

            @Override
            public void onClose() {
                // Recorded so showBanner can hold the banner back until banButtInterval has
                // passed.
                banCloseTime = System.currentTimeMillis();
                LogUtils.D("onClose" + banCloseTime);
            }

            @Override
            public void onClick() {
                WJUtils.call_cpp_back(0, "1", 122);
            }

            @Override
            public void onRewarded() {

            }
        };
        ViewGroup activityViewFrame = AdUtils.getActivityViewFrame(mHostActivity);
        mBanner = new ChuanSJBanner(mHostActivity, activityViewFrame);
        int banRefreshInterval = adManager.getChannelManageInfo().getBanRefreshInterval();
        mBanner.setRefreshTime(banRefreshInterval);
        mBanner.onCreate();
        mBanner.setLisenter(listener);
        mBanner.load();
    }

    @Override
    public void showInter() {
        LogUtils.D("Chuan Shan Jia Show Inter Called.");
        // Counted before any check, so calls that are blocked or still cooling down also advance
        // the promo cycle.
        ExposureCounter.plus();
        // With promoShowTime 4, calls 4, 8 and 12 try the promo. A loaded promo shows and returns
        // without updating the last show time; an unloaded one is reloaded and the normal path
        // continues.
        if (promoShowTime > 0 && ExposureCounter.getShowCount() % promoShowTime == 0) {
            LogUtils.D("show promo ad.");
            if (promoInter.isLoaded()) {
                promoInter.show();
                return;
            } else {
                promoInter.load();
            }
        }
        long sinceLastShow = System.currentTimeMillis() - ExposureCounter.getLastShowTime();
        LogUtils.D("inter++" + exposureInterval + "--" + sinceLastShow);
        // With exposureInterval 45000 and a last show 30 s ago, sinceLastShow is 30000 and the
        // call ends here.
        if (sinceLastShow < exposureInterval) {
            LogUtils.D("inter isn't cd finish.++" + sinceLastShow);
            return;
        }

        if (isDisabled()) {
            return;
        }

        if (interPriority != null) {
            // 按优先级依次尝试，展示成功即结束
            for (String priority : interPriority) {
                LogUtils.I(priority);
                switch (priority) {
                    case SDK_VIDEO:
                        if (mFullScreenVideoAd != null && mFullScreenVideoAd.show()) {
                            // Only a successful show restarts the cooldown; a failed one falls
                            // through to the next priority.
                            ExposureCounter.updateLastShowTime();
                            return;
                        }
                        break;
                    case "NATIVE":
                        if (mNativeInter.show()) {
                            ExposureCounter.updateLastShowTime();
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            LogUtils.I("interPrior is null");
        }
    }

    @Override
    public void showBanner() {
        if (isDisabled()) {
            return;
        }

        if (!TextUtils.isEmpty(params)){
            mBanner.alignTop("-1".equals(params.split(",")[2]));
        }

        long curTime = System.currentTimeMillis();
        // With banButtInterval 15000 and a close 10 s ago, the show is skipped and only logged.
        if (curTime - banCloseTime >= banButtInterval) {
            mBanner.show();
        }else {
            LogUtils.D("banner isn't cd finish.++"+banButtInterval);
        }
    }

    @Override
    public void hideBanner() {
        if (isDisabled()) {
            return;
        }
        mBanner.hide();
    }

    @Override
    public void showRewarded() {
        // Before the rewarded countdown ends, the show, reward and close events are sent at once
        // in that order and no ad plays; this check runs before isDisabled.
        if (!isRewardedAdsAvailable()) {
            WJUtils.call_cpp_back(0, "3", 54);
            WJUtils.call_cpp_back(0, "3", 53);
            WJUtils.call_cpp_back(0, "3", 55);
            return;
        }
        if (isDisabled()) return;
        mRewardedVideo.show();
    }

    @Override
    public void removeAllAd() {
        IAPState.removeAds();
        // onDestroy tears down the banner, native interstitial and promo right after the removal
        // is recorded.
        onDestroy();
    }

    @Override
    public String bannerIsShown() {
        if (isDisabled()) {
            return "N";
        }
        if (mBanner.isShow()) {
            return "Y";
        } else {
            return "N";
        }
    }

    @Override
    public String getBannerWH() {
        if (isDisabled()) {
            return "{0,0}";
        }
        if (mBanner != null && mBanner.isShow()) {
            return mBanner.getSize();
        }
        // When no banner is showing, the answer is width 100 and a height of 66 dp converted by
        // ConvertUtils.dip2px.
        return "{100," + ConvertUtils.dip2px(66) + "}";
    }

    @Override
    public String rewardedIsLoaded() {
        if (isDisabled()) {
            return "0";
        }

        // isLoaded() on the video also starts a load when no ad is ready, so polling this keeps a
        // request going.
        return mRewardedVideo.isLoaded() ? "1" : "0";
    }

    public String interstitialIsLoaded() {
        // The full-screen video is checked first, and the native interstitial only when the video
        // is not ready.
        if (mFullScreenVideoAd != null
                && mFullScreenVideoAd.isLoaded()) {
            return "1";
        }

        if (mNativeInter != null
                && mNativeInter.isLoaded()) {
            // Each ready answer from the native ad also reloads it, at most once per 5 s: with
            // lastLoadTime 0 the first check reloads, and a check 3 s later does not.
            if (System.currentTimeMillis() - lastLoadTime > 5000) {
                mNativeInter.load();
                lastLoadTime = System.currentTimeMillis();
            }
            return "1";
        }

        return "0";
    }
}
