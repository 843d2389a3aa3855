/*
 * Tests that the splash activity opens the game activity exactly once in each case. The cases are
 * a skipped ad, a clicked ad the user returns from, a timeout, a load failure, and ads turned off
 * by removed ads. Each check idles the looper and takes the next started activity. It then idles
 * 20 more virtual seconds to prove no second start follows.
 */
package com.fenvabex.changsjads;

import static com.fenvabex.ads.gdt.GDTExecutorTest.idle;
import static com.fenvabex.ads.gdt.GDTExecutorTest.serveParams;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;

import com.fenvabex.AppActivity;
import com.fenvabex.server.VendorServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChangSJAdsSplashTest {

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    private static Activity splash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(ChangSJAdsSplash.class).setup().get();
    }

    private static ViewGroup root(Activity splash) {
        return splash.findViewById(R.id.lin_root);
    }

    /** The game is open by ms, and only once. */
    private static void assertGameOnce(Activity splash, long ms) {
        idle(ms);
        assertEquals(AppActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Twenty virtual seconds cover any later timer; a second start would show up as a non-null
        // next activity.
        idle(20000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void adLoadsIntoRootAndSkipOpensGame() {
        Activity splash = splash();
        // The splash logs "5000----" while starting, and only the presence of that line is
        // checked.
        assertTrue(ShadowLog.getLogsForTag("fenvabex").stream().anyMatch(l -> l.msg.equals("5000----")));
        idle(2000);
        assertEquals(1, root(splash).getChildCount());
        ChuanSJADSExecutorTest.find(root(splash), "Skip").performClick();
        assertGameOnce(splash, 0);
    }

    @Test
    public void returnFromAdClickOpensGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<ChangSJAdsSplash> controller = Robolectric.buildActivity(ChangSJAdsSplash.class).setup();
        idle(2000);
        ChuanSJADSExecutorTest.find(root(controller.get()), "AD").performClick();
        // Leaving for the ad and coming back walks the lifecycle, so the resume path is what opens
        // the game.
        controller.pause().stop().restart().resume();
        assertGameOnce(controller.get(), 0);
    }

    @Test
    public void timeOverLoadErrorOrAdsRemovedOpenGame() {
        // Without served params the splash times out by 7 seconds.
        assertGameOnce(splash(), 7000);
        String id = ChanSJID.SPLASH_ID;
        // The static id is emptied so the load fails, and finally restores it for the later tests
        // that share it.
        ChanSJID.SPLASH_ID = "";
        try {
            assertGameOnce(splash(), 0);
        } finally {
            ChanSJID.SPLASH_ID = id;
        }
        // After removeAds the splash adds nothing to its root.
        IAPState.removeAds();
        Activity splash = splash();
        assertEquals(0, root(splash).getChildCount());
        assertGameOnce(splash, 0);
    }

    @Test
    public void timeOutFromParamsOpensGameOnce() throws Exception {
        // splashCloseCountdown of 1 gives a one-second timeout: nothing has started at 900 ms, and
        // the game opens by 1000 ms.
        serveParams(true, "\"splashCloseCountdown\":1");
        Activity splash = splash();
        idle(900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertGameOnce(splash, 100);
    }
}
