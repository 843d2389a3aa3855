/*
 * Wraps one GDT AdUnit for the ad executor. setAppId and setPosId must be called before onCreate,
 * which builds the unit and starts its first load. The SDK answers through the AdUnit.Listener
 * methods, and the no-ad, show and close callbacks become EventEnum events sent to every added
 * IEventListener in the order they were added. display() shows a loaded ad and loads the next at
 * once, keeping one in reserve; onDestroy clears pending handler work before destroying the unit.
 */
package com.fenvabex.ads.gdt;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenvabex.fm.ads.common.IBehavior;
import com.fenvabex.fm.ads.common.IEventListener;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.utils.LogUtils;
import com.qq.e.ads.AdUnit;

import java.util.ArrayList;
import java.util.List;

/** What the GDT ads share: the ids, the SDK's ad unit, and the events sent to the listeners. */
abstract class GDTBaseAd implements IBehavior, AdUnit.Listener {
    protected final Activity mActivity;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final int type;
    private final List<IEventListener> listeners = new ArrayList<>();
    private String appId;
    private String posId;
    protected AdUnit ad;

    GDTBaseAd(Activity activity, int type) {
        this.mActivity = activity;
        this.type = type;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void addAdEventListener(IEventListener listener) {
        listeners.add(listener);
    }

    protected void send(EventEnum event) {
        for (IEventListener listener : listeners) {
            listener.onEvent(this, event);
        }
    }

    @Override
    public void onCreate() {
        // The ids are read only here, so setting them after onCreate has no effect on this unit.
        ad = new AdUnit(mActivity, appId, posId, type, this);
        ad.load();
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending runnable a subclass posted, such as delayed shows and
        // refreshes.
        handler.removeCallbacksAndMessages(null);
        if (ad != null) ad.destroy();
    }

    public boolean isAdLoaded() {
        return ad != null && ad.isLoaded();
    }

    public boolean isAdShown() {
        return ad != null && ad.isShowing();
    }

    /** Shows the loaded ad over the activity's content and loads the next one. */
    protected boolean display(ViewGroup.LayoutParams params, int closeDelaySec) {
        // False when onCreate has not run or the SDK declines to show; no reload happens then.
        if (ad == null || !ad.show(AdUtils.getActivityViewFrame(mActivity), params, closeDelaySec)) {
            return false;
        }
        ad.load();
        return true;
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void onNoAd(String error) {
        LogUtils.E("gdt " + posId + ": " + error);
        send(EventEnum.LOAD_FAILED);
    }

    @Override
    public void onShow() {
        send(EventEnum.START);
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onClose() {
        send(EventEnum.CLOSE);
    }
}
