/*
 * Tests the promo interstitial's life cycle on the activity's view frame. Before loading, show
 * does nothing. Once loaded from VendorServer, show adds one view, a click opens the store page
 * and fires listener events, and dismiss removes the view. The listener records show, click and
 * dismiss in order, checked under both close-after-clicking settings.
 */
package com.fenvabex.libpromo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.fenvabex.AppActivity;
import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.server.VendorServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FenvabexPromoTest {
    private final StringBuilder events = new StringBuilder();

    @After
    public void stopServer() {
        VendorServer.stop();
    }

    @Test
    public void loadShowClickDismiss() throws Exception {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup frame = AdUtils.getActivityViewFrame(activity);
        int views = frame.getChildCount();
        FenvabexPromoInter promo = FenvabexPromo.promoInter(activity);
        // destroy runs first, so the instance that promoInter returns starts unloaded here.
        promo.destroy();
        promo.addPromoActionListener(new PromoAdActionListener.EmptyListener() {
            @Override
            public void onShow() {
                events.append("show ");
            }

            @Override
            public void onClick() {
                events.append("click ");
            }

            @Override
            public void onDismiss() {
                events.append("dismiss ");
            }
        });
        promo.show();
        assertFalse(promo.isLoaded());
        // Show before load adds nothing and fires no show event.
        assertEquals(views, frame.getChildCount());

        VendorServer.start();
        promo.load();
        // Polls up to about 5 seconds for the background load.
        for (int i = 0; i < 100 && !promo.isLoaded(); i++) {
            Thread.sleep(50);
        }
        assertSame(promo, FenvabexPromo.promoInter(activity));
        promo.setCloseAfterClicking(false);
        promo.show();
        assertEquals(views + 1, frame.getChildCount());
        frame.getChildAt(views).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.fenvabex.blockpuzzle", opened.getDataString());
        // With close-after-clicking off, the view stays after the click until dismiss.
        assertEquals(views + 1, frame.getChildCount());
        promo.dismiss();
        assertEquals(views, frame.getChildCount());

        promo.setCloseAfterClicking(true);
        promo.show();
        frame.getChildAt(views).performClick();
        // With it on, the click alone removes the view and still fires dismiss.
        assertEquals(views, frame.getChildCount());
        assertEquals("show click dismiss show click dismiss ", events.toString());
    }
}
