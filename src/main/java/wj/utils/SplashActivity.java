/*
 * Launch splash screen that decides whether to show an SDK splash ad before moving on with next().
 * A successful in-app purchase skips ads; otherwise, after a half-second delay, it reads the ad
 * settings from AdManager and shows the ad only when ads are on and the splash priority is "SDK",
 * moving on when the ad fails or closes. The delayed read is posted on a handler so onDestroy can
 * drop it.
 */
package wj.utils;

import android.content.pm.ActivityInfo;
import android.os.Handler;

import com.fenvabex.ads.gdt.GDTGenSplashAd;
import com.fenvabex.ads.gdt.GDTIds;
import com.fenvabex.fm.ads.BaseSplashAdActivity;
import com.fenvabex.fm.ads.common.IBehavior;
import com.fenvabex.fm.ads.common.IEventListener;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.utils.LogUtils;

/**
 * 游戏启动Activity
 */
public class SplashActivity extends BaseSplashAdActivity {
    /**
     * Created on the thread that builds the activity, so the delayed read runs on that thread's
     * looper; kept in a field so onDestroy can cancel it.
     */
    private final Handler handler = new Handler();

    /**
     * Default parameters for the base class: ads enabled and splash priority "SDK", the same two
     * settings onCreate checks.
     */
    @Override
    protected AdParamInfo buildDefaultParam() {
        AdParamInfo adParamInfo = new AdParamInfo();
        AdParamInfo.ChannelManageInfo channelManageInfo = new AdParamInfo.ChannelManageInfo();
        channelManageInfo.setSplashOriginPriority("SDK");
        AdParamInfo.SDKManageInfo sdkManageInfo = new AdParamInfo.SDKManageInfo();
        sdkManageInfo.setIfAdOpen(true);
        adParamInfo.setSdkManageInfo(sdkManageInfo);
        adParamInfo.setChannelManageInfo(channelManageInfo);
        return adParamInfo;
    }

    @Override
    protected void onCreate() {
        configScreenOrientation();
        setContentView();

        // A successful purchase skips the ad check entirely.
        if (IAPState.isIapSuccess()) {
            LogUtils.D("iap is successfully");
            next();
        } else {

            // 延迟500毫秒后再读取广告参数
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final AdParamInfo adParams = AdManager.getAdParams();
                    if (adParams == null) {
                        LogUtils.D("AdManager.getAdParams. params is null.");
                        next();
                    } else {
                        if (adParams.getSdkManageInfo().isIfAdOpen()) {
                            // Comparing against the literal means a null priority counts as "not
                            // SDK" instead of throwing.
                            if ("SDK".equals(
                                    adParams.getChannelManageInfo().getSplashOriginPriority())) {
                                createSdkSplash();
                            } else {
                                next();
                            }
                        } else {
                            LogUtils.D("AdManager.getAdParams. ad is disable.");
                            next();
                        }
                    }
                }
            }, 500);
        }
    }


    private void createSdkSplash() {
        GDTGenSplashAd ad = new GDTGenSplashAd(this);
        ad.setAppId(GDTIds.APPID);
        ad.setPosId(GDTIds.GEN_SPLASH);
        ad.addAdEventListener(new IEventListener() {
            @Override
            public void onEvent(IBehavior behavior, EventEnum eventEnum) {
                // Other events are ignored here, so the ad stays up until it fails to load, fails
                // to show, or is closed.
                if (eventEnum == EventEnum.LOAD_FAILED
                        || eventEnum == EventEnum.CLOSE
                        || eventEnum == EventEnum.EXPOSURE_ERROR) {
                    next();
                }
            }
        });
        // The listener is attached before this call starts the ad.
        ad.onCreate();
    }


    @Override
    protected void configScreenOrientation() {
        // 设置屏幕的显示方向
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delayed read must not run next() or load an ad for a screen that is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
