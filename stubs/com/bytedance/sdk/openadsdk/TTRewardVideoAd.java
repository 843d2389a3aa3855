package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

/**
 * A stand-in for the Pangle SDK: a rewarded video over the activity. It plays VIDEO_MS, then
 * rewards; closing it sooner skips the reward.
 */
public class TTRewardVideoAd extends StandInAd {
    static final int VIDEO_MS = 15000;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    TTRewardVideoAd(Context context) {
        super(context, "Close");
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        showOn(activity, VIDEO_MS);
    }

    @Override
    void onShow() {
        listener.onAdShow();
    }

    @Override
    void onClick() {
        listener.onAdVideoBarClick();
    }

    @Override
    void onOver() {
        listener.onVideoComplete();
        // Reward values are fixed here; the real SDK reports the reward configured for the ad.
        listener.onRewardVerify(true, 1, "reward");
    }

    @Override
    void onControl() {
        remove();
        listener.onAdClose();
    }
}
