package com.fenvabex.ads.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvabex.fm.ads.enums.EventEnum;
import com.qq.e.ads.AdUnit;

/** A native interstitial over the activity's content; a reward ad rewards its first click per show. */
public class GDTNatInterAd extends GDTBaseAd {
    private boolean rewardAd;
    private boolean rewarded;
    private int countdown;
    private int exposureDelay;
    private int exposureCD;
    private long lastShowTime;

    /** @param video whether the ad is a video one rather than a picture */
    public GDTNatInterAd(Activity activity, boolean video) {
        super(activity, video ? AdUnit.VIDEO : AdUnit.INTER);
    }

    public void setRewardAd(boolean rewardAd) {
        this.rewardAd = rewardAd;
    }

    /** Seconds before the close control appears. */
    public void btCountdown(int seconds) {
        countdown = seconds;
    }

    /** Seconds from show() until the ad is on screen. */
    public void btExposureDelay(int seconds) {
        exposureDelay = seconds;
    }

    /** Seconds from one show to the next. */
    public void exposureCD(int seconds) {
        exposureCD = seconds;
    }

    public boolean show() {
        long now = System.currentTimeMillis();
        if (!isAdLoaded() || now - lastShowTime < exposureCD * 1000L) {
            return false;
        }
        lastShowTime = now;
        rewarded = false;
        handler.postDelayed(() -> {
            if (!display(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT), countdown)) send(EventEnum.EXPOSURE_ERROR);
        }, exposureDelay * 1000L);
        return true;
    }

    @Override
    public void onClick() {
        if (rewardAd && !rewarded) {
            rewarded = true;
            send(EventEnum.REWARDED);
        }
    }
}
