package com.fenvabex.ads.gdt;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.fenvabex.utils.ConvertUtils;
import com.qq.e.ads.AdUnit;

/** The banner at the bottom of the activity's content, refreshed while shown. */
public class GDTGenBanAd extends GDTBaseAd {
    private final Runnable refresh = () -> {
        if (isAdShown() && isAdLoaded()) {
            ad.remove();
            show();
        }
    };
    private int refreshInterval;
    private boolean clickClose;
    private long clickCloseTime;

    public GDTGenBanAd(Activity activity) {
        super(activity, AdUnit.BANNER);
    }

    /** Seconds between refreshes; 0 keeps one banner. */
    public void dataRefreshInterval(int seconds) {
        refreshInterval = seconds;
    }

    public boolean show() {
        if (!display(new FrameLayout.LayoutParams(ConvertUtils.dip2px(320), ConvertUtils.dip2px(50),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL), 0)) {
            return false;
        }
        handler.removeCallbacks(refresh);
        if (refreshInterval > 0) handler.postDelayed(refresh, refreshInterval * 1000L);
        return true;
    }

    /** Hides the banner; this is no click-close. */
    public void close() {
        handler.removeCallbacks(refresh);
        if (ad != null) ad.remove();
    }

    /** Whether the user has closed the banner by its close control. */
    public boolean isClickClose() {
        return clickClose;
    }

    /** When the user last closed the banner by its close control. */
    public long getClickCloseTime() {
        return clickCloseTime;
    }

    public String getAdWH() {
        return "{" + ConvertUtils.dip2px(320) + "," + ConvertUtils.dip2px(50) + "}";
    }

    @Override
    public void onClose() {
        clickClose = true;
        clickCloseTime = System.currentTimeMillis();
        handler.removeCallbacks(refresh);
        super.onClose();
    }
}
