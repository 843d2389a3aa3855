/*
 * End-to-end tests of the ad executor reached through the game's message channel.
 * WJUtils.sendMessage drives the ads, sendMessageWithRet reads state back, and events the game
 * receives are parsed from the log. Params come from serveParams before startGame, which idles two
 * virtual seconds so the ads load. Messages 12 and 13 show and hide the banner, and 36 and 102 ask
 * for its state and size. Message 31 shows an inter, and 51 and 52 show and ask for a rewarded ad.
 */
package com.fenvabex.changsjads;

import static com.fenvabex.ads.gdt.GDTExecutorTest.idle;
import static com.fenvabex.ads.gdt.GDTExecutorTest.serveParams;
import static com.fenvabex.utils.ConvertUtils.dip2px;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvabex.AppActivity;
import com.fenvabex.libpromo.FenvabexPromo;
import com.fenvabex.server.VendorServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import wj.utils.ExposureCounter;
import wj.utils.WJUtils;

@RunWith(RobolectricTestRunner.class)
public class ChuanSJADSExecutorTest {
    private Activity game;

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    /** The last shown view with this text, or null. */
    static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Taking the last match picks the most recently added view when several share the text.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The game's activity, whose WJUtilsHW makes the executor; ads loaded. */
    private void startGame(boolean unity) {
        game = Robolectric.buildActivity(AppActivity.class, new Intent().putExtra("unity", unity)).setup().get();
        idle(2000);
    }

    private void send(int type, String param) {
        WJUtils.sendMessage(type, param);
        idle(0);
    }

    private View content() {
        return game.findViewById(android.R.id.content);
    }

    private void click(String text) {
        find(content(), text).performClick();
        idle(0);
    }

    /** Events the game got for an ad type. */
    private static List<Integer> events(String adType) {
        // Each line splits on spaces into call_cpp_back, 0, ad type and event, so m[2] picks the
        // type and m[3] the event.
        return ShadowLog.getLogsForTag(AppActivity.TAG).stream().map(l -> l.msg.split(" "))
                .filter(m -> m[2].equals(adType)).map(m -> Integer.valueOf(m[3])).collect(Collectors.toList());
    }

    private static String ask(int type) {
        return WJUtils.sendMessageWithRet(type, "");
    }

    @Test
    public void bannerTopOrBottomSizeHideAndCloseCoolDown() throws Exception {
        serveParams(true, "\"banButtInterval\":1");
        startGame(false);
        // The third field picks the edge, as the gravity checks show: -1 puts the banner at the
        // top and 0 at the bottom.
        send(12, "a,b,-1");
        assertEquals("Y", ask(36));
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) ((View) find(content(), "AD").getParent()).getLayoutParams();
        assertEquals(Gravity.TOP, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals("{" + dip2px(320) + "," + dip2px(50) + "}", ask(102));
        send(12, "a,b,0");
        assertEquals(Gravity.BOTTOM, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        send(13, "");
        assertEquals("N", ask(36));
        // After hiding, the size reads 100 by 66 dp in pixels rather than zero.
        assertEquals("{100," + dip2px(66) + "}", ask(102));
        send(12, "");
        click("Close");
        send(12, "");
        assertEquals("N", ask(36));
        // banButtInterval of 1 blocks the banner for a second after Close, and 1100 ms of wall
        // time clears the block.
        Thread.sleep(1100);
        send(12, "");
        assertEquals("Y", ask(36));
    }

    @Test
    public void showInterByIntervalPriorityAndPromoTurn() throws Exception {
        // The promo turn is set four shows past the current exposure count, because that count is
        // shared across tests.
        int promoTurn = ExposureCounter.getShowCount() + 4;
        serveParams(true, "\"interOriginPriority\":\"SDK_VIDEO|NATIVE\",\"interNatiInterval\":1,"
                + "\"interInterDisInterval\":" + promoTurn);
        Thread.sleep(1000);
        startGame(true);
        for (int i = 0; i < 100 && !FenvabexPromo.promoInter(game).isLoaded(); i++) {
            Thread.sleep(50);
        }
        send(31, "");
        click("Close");
        send(31, "");
        // Type "2" events 119 then 120 are one show and its close, and the second 31 adds nothing
        // within the one-second interval.
        assertEquals(asList(119, 120), events("2"));
        Thread.sleep(1000);
        send(31, "");
        click("Close");
        send(31, "");
        // Only the first five events are compared, leaving any later ones unchecked.
        assertEquals(asList(119, 120, 119, 120, 119), events("2").subList(0, 5));
        FenvabexPromo.promoInter(game).dismiss();
    }

    @Test
    public void rewardedEventsElseAllAtOnce() throws Exception {
        startGame(false);
        assertEquals("1", ask(52));
        send(51, "");
        click("AD");
        idle(15000);
        click("Close");
        // A watched rewarded ad tells 54, 122, 53 and 55 in that order.
        assertEquals(asList(54, 122, 53, 55), events("3"));
        serveParams(true, "\"getFreeEffectCountdown\":100000");
        ChuanSJADSExecutor executor = new ChuanSJADSExecutor(game);
        executor.onCreate();
        // With getFreeEffectCountdown this large, showRewarded tells 54, 53 and 55 at once,
        // without 122.
        executor.showRewarded();
        assertEquals(asList(54, 122, 53, 55, 54, 53, 55), events("3"));
    }

    @Test
    public void rewardedShownWhileLoadFailsDoesNotPopUpLater() {
        String appId = ChanSJID.APP_ID;
        // APP_ID is swapped out and init rerun so the first load fails, then restored before the
        // second init.
        ChanSJID.APP_ID = "";
        ChanSJAds.init(null, false);
        startGame(false);
        send(51, "");
        ChanSJID.APP_ID = appId;
        ChanSJAds.init(null, false);
        assertEquals("0", ask(52));
        idle(2000);
        assertEquals("1", ask(52));
        // No type "3" event means the rewarded ad asked for during the failure is not shown once
        // loading succeeds.
        assertEquals(asList(), events("3"));
    }

    @Test
    public void removeAllAdMarksRemovedAndTurnsOff() {
        startGame(false);
        ChuanSJADSExecutor executor = new ChuanSJADSExecutor(game);
        executor.onCreate();
        idle(2000);
        executor.showBanner();
        assertEquals("Y", executor.bannerIsShown());
        executor.removeAllAd();
        // removeAllAd sets the IAPState flag as well as clearing the views and zeroing the banner
        // size and rewarded state.
        assertTrue(IAPState.isRemoved());
        assertNull(find(content(), "AD"));
        assertEquals("N", executor.bannerIsShown());
        assertEquals("{0,0}", executor.getBannerWH());
        assertEquals("0", executor.rewardedIsLoaded());
    }
}
