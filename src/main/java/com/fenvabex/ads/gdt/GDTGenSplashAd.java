package com.fenvabex.ads.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.utils.AdUtils;
import com.qq.e.ads.AdUnit;

import wj.utils.base.R;

/** The splash ad: shown in the activity's lin_root (else its content) once loaded, closed when its time is up. */
public class GDTGenSplashAd extends GDTBaseAd {

    public GDTGenSplashAd(Activity activity) {
        super(activity, AdUnit.SPLASH);
    }

    @Override
    public void onLoaded() {
        ViewGroup root = mActivity.findViewById(R.id.lin_root);
        if (root == null) root = AdUtils.getActivityViewFrame(mActivity);
        if (!ad.show(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT), 0)) {
            send(EventEnum.EXPOSURE_ERROR);
        }
    }

    @Override
    public void onComplete() {
        ad.remove();
        send(EventEnum.CLOSE);
    }
}
