/*
 * Shows a splash ad across the screen and opens the main screen when the ad is skipped or runs
 * out, fails, times out, or a fallback timer fires. One value from the ad config sets both the
 * fallback delay and the SDK's own load timeout. Every exit goes through gotoNextAct. That method
 * navigates only when canNext is already set and otherwise just sets it, so the resume that
 * follows onCreate arms the gate and the next exit event performs the switch.
 */
package com.fenvabex.changsjads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.utils.LogUtils;

/**
 * Launch screen that shows a splash ad, then opens com.fenvabex.AppActivity by reflection once the ad
 * ends, fails or the fallback timer fires.
 */
public class ChangSJAdsSplash extends Activity {
    /**
     * Holds the ad's splash view; it is emptied before the view is added, so only one ad view is
     * shown.
     */
    private ViewGroup container;
    /**
     * Two-step gate for gotoNextAct: a call while false only sets it, and a call while true opens
     * the main screen.
     */
    private boolean canNext;
    private TTAdNative ttAdNative;
    private Handler handler = new Handler();
    /**
     * Serves as both the fallback timer delay and the SDK load timeout, in ms; it stays 3000 only
     * if reading the config throws.
     */
    private long timeOut = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // With ads removed, this call only arms canNext; the onResume that follows onCreate then
        // navigates.
        if (IAPState.isRemoved()) {
            LogUtils.D("ads is removed.");
            gotoNextAct();
            return;
        }

        try {
            AdParamInfo adParamInfo = AdManager.getAdParams();
            if (adParamInfo != null) {
                // The config gives the countdown in seconds, so a countdown of 4 yields 4000 ms.
                timeOut = adParamInfo.getChannelManageInfo().getSplashCloseCountdown() * 1000;
            } else {
                timeOut = 5000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.D(timeOut + "----");
        ChanSJAds.requestPermissionByTT(this);

        container = findViewById(R.id.lin_root);
        ttAdNative = TTAdSdk.getAdManager().createAdNative(this);

        // 超时后 进入主界面
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.E("load splash more than 3 sec, next(). ");
                gotoNextAct();
            }
        }, timeOut);

        // show() runs after the fallback is posted, so the timer covers the whole load; each load
        // callback removes the timer so it cannot cause a second exit.
        show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume, right after onCreate, only arms canNext; a resume after onRestart
        // finds it already true and navigates.
        gotoNextAct();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the activity disarms canNext, so an ad callback while the user is away arms it
        // again rather than navigating.
        canNext = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back after leaving the app, such as from an ad click, arms canNext, so the resume
        // leaves the screen though the ad may send no more callbacks.
        canNext = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending fallback runnable so it cannot start the main screen after this
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void gotoNextAct() {
        if (canNext) {
            try {
                // Stops a second startActivity when more than one exit path fires, such as the
                // timer and onAdTimeOver.
                if (isFinishing()) return;
                // The main screen is looked up by name; if that class is absent, the exception is
                // only printed and this screen stays open.
                startActivity(new Intent(this, Class.forName("com.fenvabex.AppActivity")));
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            canNext = true;
        }
    }

    private void show() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ChanSJID.SPLASH_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)//设置图片最合适的size
                .build();
        // The last argument reuses timeOut, cast to int, as the SDK's own load timeout.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.E("load splash error " + code + " > " + message);
                handler.removeCallbacksAndMessages(null);
                gotoNextAct();
            }

            @Override
            public void onTimeout() {
                LogUtils.E("load splash time out. ");
                handler.removeCallbacksAndMessages(null);
                gotoNextAct();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                LogUtils.E("tt splash loaded. ");
                handler.removeCallbacksAndMessages(null);
                if (ttSplashAd == null) {
                    LogUtils.E("tt splash ad is null. ");
                    gotoNextAct();
                    return;
                }
                //获取SplashView
                View view = ttSplashAd.getSplashView();
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                container.removeAllViews();
                //把SplashView 添加到ViewGroup中
                container.addView(view);

                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View clickedView, int type) {
                        // A click only logs; leaving for the ad and coming back runs onRestart and
                        // onResume, which navigate.
                        LogUtils.D("onAdclicked");
                    }

                    @Override
                    public void onAdShow(View shownView, int type) {

                    }

                    @Override
                    public void onAdSkip() {
                        gotoNextAct();
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtils.D("onAdTimeOver");
                        gotoNextAct();
                    }
                });
            }
        }, (int) timeOut);
    }
}
