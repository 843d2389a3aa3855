/*
 * Robolectric tests of the executor's rewarded, inter and banner flows. The flows are driven by ad
 * parameters that a local VendorServer serves and by the main looper's virtual clock. Each test
 * serves parameters so that AdManager holds them before the executor reads them in onCreate. It
 * then advances time with idle and reads what the game was told from the log under
 * AppActivity.TAG.
 */
package com.fenvabex.ads.gdt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenvabex.AppActivity;
import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.server.VendorServer;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.ConvertUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GDTExecutorTest {
    private Activity activity;

    @After
    public void tearDown() {
        VendorServer.stop();
        // Restores the id from the manifest meta-data, since videoLoadFailureFallsToRewardedNative
        // overwrites this static field.
        GDTIds.REWARD_VIDEO = AppInfoUtils.getMetaDataString("GDT_REWARD_VIDEO");
    }

    /** Serves these ad parameters and waits until AdManager has them. */
    public static void serveParams(boolean adOpen, String channel) throws Exception {
        VendorServer.serve("/adparams.json", "{\"sdkManageInfo\":{\"ifAdOpen\":" + adOpen
                + "},\"channelManageInfo\":{" + channel + "}}");
        VendorServer.start();
        AdManager.init();
        // Polls up to 100 times at 50 ms, about 5 seconds, since the params arrive asynchronously.
        // The loop ends early once they are present and falls through quietly if they never come.
        for (int i = 0; i < 100 && AdManager.getAdParams() == null; i++) {
            Thread.sleep(50);
        }
    }

    /** An executor on the game's activity; channel params are served unless null. */
    private GDTExecutor executor(String channel) throws Exception {
        if (channel != null) {
            serveParams(true, channel);
        }
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GDTExecutor executor = new GDTExecutor(activity);
        executor.onCreate();
        return executor;
    }

    public static void idle(long ms) {
        // Advances the main looper's virtual clock and runs callbacks due within ms, so idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View ad(String posId) {
        return activity.findViewById(android.R.id.content).findViewWithTag(posId);
    }

    /**
     * Child 1 of the ad's container is taken as its close control.
     */
    private void clickClose(String posId) {
        ((ViewGroup) ad(posId)).getChildAt(1).performClick();
    }

    /** What the game was told: the events of call_cpp_back(0, "3", event). */
    private static String told() {
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppActivity.TAG)) {
            // Each line "call_cpp_back 0 3 54" becomes " 54", so three events join to "54 53 55"
            // after trim.
            events.append(item.msg.replace("call_cpp_back 0 3", ""));
        }
        return events.toString().trim();
    }

    @Test
    public void rewardedInFreeEffectCountdownIsToldAtOnce() throws Exception {
        // With no params served the executor uses its defaults, under which all three rewarded
        // events are told at once.
        executor(null).showRewarded();
        assertEquals("54 53 55", told());
    }

    @Test
    public void rewardedVideoStartRewardCloseThenSupplement() throws Exception {
        GDTExecutor executor = executor("\"getFreeEffectCountdown\":0,\"getFreeOriginPriority\":\"SDK_VIDEO|NATIVE\"");
        assertEquals("0", executor.rewardedIsLoaded());
        idle(300);
        assertEquals("1", executor.rewardedIsLoaded());
        executor.showRewarded();
        idle(0);
        assertEquals("54", told());
        // After five virtual seconds of playing, the reward event 53 has been told.
        idle(5000);
        assertEquals("54 53", told());
        clickClose(GDTIds.REWARD_VIDEO);
        assertEquals("54 53 55", told());
        // idle(0) lets work posted by the close run before the supplement ad is looked up.
        idle(0);
        assertNotNull(ad(GDTIds.SUPPLEMENT_REWARD_VIDEO));
        executor.removeAllAd();
        assertNull(ad(GDTIds.SUPPLEMENT_REWARD_VIDEO));
        assertEquals("0", executor.rewardedIsLoaded());
    }

    @Test
    public void videoLoadFailureFallsToRewardedNative() throws Exception {
        GDTIds.REWARD_VIDEO = "";
        GDTExecutor executor = executor("\"getFreeEffectCountdown\":0,\"getFreeOriginPriority\":\"SDK_VIDEO|NATIVE\","
                + "\"getFreeDelayCloseCountdown\":2");
        idle(300);
        executor.showRewarded();
        // With getFreeDelayCloseCountdown at 2, the native fallback is absent after one second but
        // present after two.
        idle(1000);
        assertNull(ad(GDTIds.REWARDED_NATIVE_INTER));
        idle(1000);
        ad(GDTIds.REWARDED_NATIVE_INTER).performClick();
        clickClose(GDTIds.REWARDED_NATIVE_INTER);
        assertEquals("54 53 55", told());
    }

    @Test
    public void interKeepsItsCooldown() throws Exception {
        GDTExecutor executor = executor("\"interNatiInterval\":1,\"interOriginPriority\":\"NATIVE\"");
        idle(300);
        // Thread.sleep is used rather than idle because the cooldown follows wall time, which the
        // looper clock does not advance.
        Thread.sleep(1000); // past the cooldown of an inter shown before this test
        executor.showInter();
        idle(0);
        clickClose(GDTIds.NAT_INTER);
        idle(300);
        executor.showInter();
        idle(0);
        // interNatiInterval of 1 keeps the second show, 300 virtual ms after the close, from
        // adding the ad.
        assertNull(ad(GDTIds.NAT_INTER));
        Thread.sleep(1000);
        executor.showInter();
        idle(0);
        assertNotNull(ad(GDTIds.NAT_INTER));
    }

    @Test
    public void bannerClickCloseCoolsDownThenShowsAgain() throws Exception {
        GDTExecutor executor = executor("\"banButtInterval\":1,\"banOriginPriority\":\"SDK\"");
        idle(300);
        executor.showBanner();
        idle(300);
        assertEquals("Y", executor.bannerIsShown());
        // The size string is "{w,h}" in pixels, here 320 by 50 dp converted by dip2px.
        assertEquals("{" + ConvertUtils.dip2px(320) + "," + ConvertUtils.dip2px(50) + "}", executor.getBannerWH());
        clickClose(GDTIds.GEN_BANNER);
        executor.showBanner();
        assertEquals("N", executor.bannerIsShown());
        Thread.sleep(1000);
        executor.showBanner();
        assertEquals("Y", executor.bannerIsShown());
        executor.hideBanner();
        assertEquals("N", executor.bannerIsShown());
    }
}
