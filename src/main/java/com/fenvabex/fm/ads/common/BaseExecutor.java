package com.fenvabex.fm.ads.common;

import android.app.Activity;

import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The base of an ad executor: the parameters in effect (the fetched ones, else its own defaults),
 * the priority lists of ad names, and the lifecycle handed on to the ads it creates.
 */
public abstract class BaseExecutor {
    protected final Activity mHostActivity;
    protected AdParamInfo adManager;
    protected List<String> interPriority;
    protected List<String> bannerPriority;
    protected List<String> rewardPriority;
    /** The ads that create* adds, as IBehavior. */
    private final List ads = new ArrayList();
    private boolean destroyed;

    public BaseExecutor(Activity hostActivity) {
        this.mHostActivity = hostActivity;
    }

    /** The parameters in effect while none have been fetched. */
    protected abstract AdParamInfo buildDefaultParam();

    public void onCreate() {
        adManager = AdManager.getAdParams() != null ? AdManager.getAdParams() : buildDefaultParam();
        AdParamInfo.ChannelManageInfo info = adManager.getChannelManageInfo();
        interPriority = split(info.getInterOriginPriority());
        bannerPriority = split(info.getBanOriginPriority());
        rewardPriority = split(info.getGetFreeOriginPriority());
        if (isDisabled()) {
            return;
        }
        createRewarded(ads);
        createInter(ads);
        createBanner(ads);
        for (Object ad : ads) {
            ((IBehavior) ad).onCreate();
        }
    }

    private static List<String> split(String priority) {
        return priority == null ? null : Arrays.asList(priority.split("\\|"));
    }

    /** Ads are off by the parameters, or this executor is destroyed. */
    public boolean isDisabled() {
        return destroyed || adManager == null || !adManager.getSdkManageInfo().isIfAdOpen();
    }

    public void onStart() {
        for (Object ad : ads) {
            ((IBehavior) ad).onStart();
        }
    }

    public void onStop() {
        for (Object ad : ads) {
            ((IBehavior) ad).onStop();
        }
    }

    public void onPause() {
        for (Object ad : ads) {
            ((IBehavior) ad).onPause();
        }
    }

    public void onResume() {
        for (Object ad : ads) {
            ((IBehavior) ad).onResume();
        }
    }

    public void onDestroy() {
        destroyed = true;
        for (Object ad : ads) {
            ((IBehavior) ad).onDestroy();
        }
        ads.clear();
    }

    /** @param list takes the ads created; the priority lists are the fields */
    protected abstract void createRewarded(List<String> list);

    protected abstract void createInter(List<String> list);

    protected abstract void createBanner(List<String> list);

    public abstract void showInter();

    public abstract void showBanner();

    public abstract void hideBanner();

    public abstract void showRewarded();

    public abstract void removeAllAd();

    public abstract String bannerIsShown();

    public abstract String getBannerWH();

    public abstract String rewardedIsLoaded();
}
