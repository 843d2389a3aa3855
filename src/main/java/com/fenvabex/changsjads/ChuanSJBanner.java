/*
 * Keeps one Pangle express banner in a frame the caller gives. show, hide and alignTop only record
 * the wish and call update(), which applies gravity and visibility once a view exists. Each
 * arrival swaps the old view for the new one, reapplies the wish and, with a refresh time,
 * schedules the next load. onDestroy marks the banner destroyed so that a load still in flight
 * adds nothing.
 */
package com.fenvabex.changsjads;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fenvabex.utils.ConvertUtils;

/** The banner: a 320x50 dp native ad at the bottom (or top) of the frame, a new one every refresh time. */
public class ChuanSJBanner extends ChuanSJAd implements TTAdNative.NativeExpressAdListener {
    private final ViewGroup frame;
    /**
     * Bound to the looper of the thread that builds the banner, so refresh loads run there.
     */
    private final Handler handler = new Handler();
    private final int width = ConvertUtils.dip2px(320);
    private final int height = ConvertUtils.dip2px(50);
    private int refreshTime;
    private boolean top;
    private boolean shown;
    private boolean destroyed;
    private View view;

    public ChuanSJBanner(Activity activity, ViewGroup frame) {
        super(activity);
        this.frame = frame;
    }

    /** Seconds between new ads; 0 keeps the first. */
    public void setRefreshTime(int seconds) {
        refreshTime = seconds;
    }

    @Override
    protected void request() {
        adNative.loadNativeExpressAd(slot(ChanSJID.BANNER_ID), this);
    }

    public void alignTop(boolean top) {
        this.top = top;
        update();
    }

    public void show() {
        shown = true;
        update();
    }

    public void hide() {
        shown = false;
        update();
    }

    public boolean isShow() {
        return shown && view != null;
    }

    /** "{width,height}" in px. */
    public String getSize() {
        return "{" + width + "," + height + "}";
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        frame.removeView(view);
        view = null;
    }

    @Override
    public void onNativeExpressAdLoad(TTNativeExpressAd ad) {
        arrived();
        if (destroyed) {
            return;
        }
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked() {
                listener.onClick();
            }

            @Override
            public void onAdClose() {
                // Hiding before onClose lets the listener already see isShow() as false.
                hide();
                listener.onClose();
            }
        });
        frame.removeView(view);
        view = ad.getExpressAdView();
        frame.addView(view, new FrameLayout.LayoutParams(width, height));
        update();
        if (refreshTime > 0) {
            // Only an arrival posts the next load. With refreshTime 30, each banner is asked to be
            // replaced 30 s after it came, and a failed load posts nothing, so refreshing stops
            // there.
            handler.postDelayed(this::load, refreshTime * 1000L);
        }
    }

    private void update() {
        if (view != null) {
            ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity =
                    Gravity.CENTER_HORIZONTAL | (top ? Gravity.TOP : Gravity.BOTTOM);
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
            view.requestLayout();
        }
    }
}
