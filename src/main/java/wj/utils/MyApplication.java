/*
 * Runs at app start: after base setup, it initializes the ad libraries and adds phone-state to the
 * basic permissions PrivacyPageActivity requests.
 */
package wj.utils;

import android.Manifest;

import com.fenvabex.changsjads.ChanSJAds;
import com.fenvabex.fm.ads.mg.AdManager;

public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        AdManager.init();
        ChanSJAds.init(this, true);
        this.addBasicPermission(Manifest.permission.READ_PHONE_STATE);

    }
}
