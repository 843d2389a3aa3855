/*
 * Robolectric tests of where SplashActivity goes next: an owned purchase, missing ad parameters,
 * an SDK splash being closed, ads switched off and a failed load must each end with AppActivity
 * started and the splash finishing. Ad parameters come from the local VendorServer through
 * serveParams, and idle() advances the main looper.
 */
package wj.utils;

import static org.junit.Assert.*;
import static com.fenvabex.ads.gdt.GDTExecutorTest.idle;
import static com.fenvabex.ads.gdt.GDTExecutorTest.serveParams;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.fenvabex.AppActivity;
import com.fenvabex.ads.gdt.GDTIds;
import com.fenvabex.server.VendorServer;
import com.fenvabex.utils.AppInfoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wj.utils.base.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String SDK = "\"splashOriginPriority\":\"SDK\"";

    @After
    public void tearDown() {
        VendorServer.stop();
        GDTIds.GEN_SPLASH = AppInfoUtils.getMetaDataString("GDT_GEN_SPLASH");
    }

    /**
     * Creates, starts and resumes the splash, then lets ms pass on the main looper.
     */
    private static Activity splash(long ms) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(ms);
        return splash;
    }

    private static boolean gameOpened(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return splash.isFinishing() && next != null
                && AppActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void purchaseOpensGameAtOnce() {
        IAPState.iapSuccess();
        // splash(0) lets no time pass, so with a purchase recorded the game must open during
        // setup.
        assertTrue(gameOpened(splash(0)));
    }

    @Test
    public void noParamsOpensGameAfter500Ms() {
        Activity splash = splash(0);
        // With no parameters served, the game must not open at once, only once 500 ms have passed.
        assertFalse(splash.isFinishing());
        idle(500);
        assertTrue(gameOpened(splash));
    }

    @Test
    public void sdkSplashShowsAndItsCloseOpensGame() throws Exception {
        serveParams(true, SDK);
        Activity splash = splash(800);
        // The ad view is expected as the first child of lin_root, tagged with the splash id, with
        // its second child as the close control.
        ViewGroup ad = (ViewGroup) ((ViewGroup) splash.findViewById(R.id.lin_root)).getChildAt(0);
        assertEquals(GDTIds.GEN_SPLASH, ad.getTag());
        assertFalse(splash.isFinishing());
        ad.getChildAt(1).performClick();
        assertTrue(gameOpened(splash));
    }

    @Test
    public void adsOffOrLoadFailureOpensGame() throws Exception {
        serveParams(false, SDK);
        assertTrue(gameOpened(splash(500)));
        // Restarted so the second case begins with no leftover served bodies.
        VendorServer.stop();
        serveParams(true, SDK);
        // An empty splash id drives the load-failure case named by the test.
        GDTIds.GEN_SPLASH = "";
        assertTrue(gameOpened(splash(800)));
    }
}
