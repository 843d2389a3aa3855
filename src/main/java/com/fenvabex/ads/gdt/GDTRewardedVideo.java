/*
 * A GDT VIDEO unit shown full-screen over the activity's content through display(). Playing
 * through sends REWARDED. Closing first sends CLOSE to the event listeners and then calls
 * completeOrClose, so the close listener runs after them whether or not the reward came.
 */
package com.fenvabex.ads.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvabex.fm.ads.enums.EventEnum;
import com.qq.e.ads.AdUnit;

/** The rewarded video: rewards when played through; its close tells the GDTRewardCloseListener. */
public class GDTRewardedVideo extends GDTBaseAd {
    private final GDTRewardCloseListener closeListener;

    public GDTRewardedVideo(Activity activity, GDTRewardCloseListener closeListener) {
        super(activity, AdUnit.VIDEO);
        this.closeListener = closeListener;
    }

    public boolean show() {
        return display(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT), 0);
    }

    @Override
    public void onComplete() {
        send(EventEnum.REWARDED);
    }

    @Override
    public void onClose() {
        super.onClose();
        closeListener.completeOrClose();
    }
}
