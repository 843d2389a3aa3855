/*
 * Tests the HMS build through the game's message channel. It covers ads by message until destroy,
 * the IAP checkout and owned-purchase handover, a synced price, the sign-in button, mail text and
 * interstitial counting. Purchases run through a test IapActivity whose static testPaid decides
 * the outcome. checkout builds that page from the order intent and feeds its result back to the
 * game. Network state is toggled on the shadow ConnectivityManager, and outcomes are read from the
 * log, dialogs and ExposureCounter.
 */
package com.fenvabex.libhuawei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.fenvabex.AppActivity;
import com.fenvabex.jni.AdUtils;
import com.fenvabex.jni.ChartboostLevel;
import com.fenvabex.server.VendorServer;
import com.huawei.hms.support.api.iap.json.IapActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import wj.utils.ExposureCounter;
import wj.utils.IAPState;
import wj.utils.WJUtils;
import wj.utils.base.R;

@RunWith(RobolectricTestRunner.class)
public class WJUtilsHWTest {
    private static NetworkInfo network;

    @After
    public void tearDown() {
        // testPaid is static, so it is reset after each test to keep a paid checkout from leaking
        // into the next.
        IapActivity.testPaid = false;
        VendorServer.stop();
    }

    private static ActivityController<AppActivity> launch(boolean unity) {
        return Robolectric.buildActivity(AppActivity.class,
                new Intent().putExtra("unity", unity)).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String ask(int type) {
        return WJUtils.sendMessageWithRet(type, "");
    }

    private static void send(int type, String param) {
        WJUtils.sendMessage(type, param);
        idle();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Going offline saves the active network in the static field and going online puts it
        // back, so an online call must follow an offline one.
        network = online ? network : cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    /** The checkout started for the product, or null. */
    private static Intent buy(AppActivity game, String pid) {
        // The param is the product id followed by ",1". An unknown id starts no activity, so this
        // returns null.
        send(WJUtils.MSG_IAP, pid + ",1");
        IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }

    /** The checkout page answers the game. */
    private static void checkout(AppActivity game, Intent order) {
        IapActivity page = Robolectric.buildActivity(IapActivity.class, order).create().get();
        // Delivers the page's result code and intent to the game, as if the checkout activity had
        // finished.
        shadowOf(game).receiveResult(order, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();
    }

    private static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + "";
    }

    private static int purchasesTold() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppActivity.TAG)) {
            // Counts log lines reporting a removeads purchase to the game, so a purchase handed
            // over twice counts twice.
            n += item.msg.matches("call_cpp_back 0 \\{.*removeads.*} 1") ? 1 : 0;
        }
        return n;
    }

    /** Returns the interstitial calls counted. */
    private static int chartboost(ChartboostLevel level) {
        AdUtils.showChartboost(level.ordinal());
        idle();
        return ExposureCounter.getShowCount();
    }

    /** The image shown after the click. */
    private static int click(ImageButton button) {
        button.performClick();
        idle();
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void adsByMessageUntilDestroyed() {
        ActivityController<AppActivity> game = launch(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the ads load
        Settings.Secure.putString(game.get().getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        send(12, "0,0,-1");
        assertEquals("Y", ask(36));
        assertEquals("{320,50}", ask(102));
        assertEquals("1", ask(52));
        // Message 105 returns the ANDROID_ID set above, and 136 answers Y.
        assertEquals("a1", ask(105));
        assertEquals("Y", ask(136));
        send(13, "");
        assertEquals("N", ask(36));
        int shown = ExposureCounter.getShowCount();
        send(31, "");
        send(135, "");
        // One inter by 31 and one by 135 each add one to the exposure count.
        assertEquals(shown + 2, ExposureCounter.getShowCount());
        setOnline(false);
        // While offline, the rewarded ad reports not loaded.
        assertEquals("0", ask(52));

        game.pause().stop().destroy();
        setOnline(true);
        // After destroy the messages still answer, with no rewarded ad and a {0,0} banner even
        // once back online.
        assertEquals("0", ask(52));
        assertEquals("{0,0}", ask(102));
    }

    @Test
    public void purchaseUnpaidOrUnknownGrantsNothing() {
        AppActivity game = launch(false).get();
        assertNull(buy(game, "nosuchproduct"));

        Intent order = buy(game, "removeads");
        assertEquals("去除广告", order.getStringExtra("productName"));
        assertEquals("永久去除游戏中的广告", order.getStringExtra("productDesc"));
        assertEquals("12.00", order.getStringExtra("amount"));
        assertEquals("101234567", order.getStringExtra("applicationID"));
        // With testPaid false the page answers unpaid, so nothing is granted and the failure
        // dialog shows.
        checkout(game, order);
        assertEquals("购买失败", dialogTitle());
        assertFalse(IAPState.isIapSuccess());
    }

    @Test
    public void paidPurchaseIsGrantedAndConsumed() {
        AppActivity game = launch(false).get();
        IapActivity.testPaid = true;
        checkout(game, buy(game, "removeads"));
        assertEquals("购买成功", dialogTitle());
        assertEquals(1, purchasesTold());
        assertTrue(IAPState.isIapSuccess());

        int shown = ExposureCounter.getShowCount();
        // Once ads are removed, the banner and inter messages show nothing and the exposure count
        // stays put.
        send(12, "0,0,-1");
        send(31, "");
        assertEquals("N", ask(36));
        assertEquals("{0,0}", ask(102));
        assertEquals(shown, ExposureCounter.getShowCount());

        launch(false); // consumed: the next launch finds nothing owned to hand over
        idle();
        assertEquals(1, purchasesTold());
    }

    @Test
    public void unityGameChecksOwnedPurchasesBy137() {
        AppActivity game = launch(true).get();
        IapActivity.testPaid = true;
        Intent order = buy(game, "removeads");
        setOnline(false); // paid, but the consumption fails: the purchase stays owned
        checkout(game, order);
        // The purchase is still handed to the game once, even though consumption failed.
        assertEquals(1, purchasesTold());

        setOnline(true);
        launch(true);
        idle();
        assertEquals(1, purchasesTold()); // a Unity game asks itself
        // 137 hands the still-owned purchase over once. Consumption now succeeds, so a second 137
        // finds nothing.
        send(137, "");
        assertEquals(2, purchasesTold());
        send(137, "");
        assertEquals(2, purchasesTold());
    }

    @Test
    public void syncedPriceIsPaidNext() throws Exception {
        VendorServer.start();
        AppActivity game = launch(false).get();
        String price = null;
        // Polls about 5 seconds of wall time, buying each round, until the amount synced from the
        // server replaces the built-in 12.00.
        for (int i = 0; i < 100 && !"8.00".equals(price); i++) {
            Thread.sleep(50);
            price = buy(game, "removeads").getStringExtra("amount");
        }
        assertEquals("8.00", price);
    }

    @Test
    public void signInButtonSignsInAndOut() {
        launch(false);
        send(115, "");
        // Message 115 adds the sign-in box as the first child of the absolute layout, and the
        // button is the box's first child.
        ViewGroup box = (ViewGroup) WJUtils.getInstance().getAbsLayout().getChildAt(0);
        ImageButton button = (ImageButton) box.getChildAt(0);
        // Each click toggles the image between logout when signed in and login when signed out,
        // and a failed sign-in keeps login.
        assertEquals(R.drawable.logout, click(button));
        assertEquals(R.drawable.login, click(button));
        assertEquals("华为帐号退出登录成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + "");
        setOnline(false); // sign-in fails
        assertEquals(R.drawable.login, click(button));
        send(116, "");
        // Message 116 hides the box by making it invisible.
        assertEquals(View.INVISIBLE, box.getVisibility());
    }

    @Test
    public void mailOpensWithHuaweiStoreLink() {
        AppActivity game = launch(false).get();
        send(2, "a@b.cn|Hi|Get it: https://play.google.com/store/apps/details?id=x|/tmp/a.png");
        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"a@b.cn"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The store link in the body is replaced with the HMS store link for the app id, and the
        // text around it is kept.
        assertEquals("Get it: http://app.hicloud.com/app/C101234567", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void chartboostRules() {
        ActivityController<AppActivity> first = launch(false);
        int shown = ExposureCounter.getShowCount();
        // Neither the first play-button call nor a quick resume counts a show. The picture level
        // does, and so does a later launch's play button.
        assertEquals(shown, chartboost(ChartboostLevel.LEVEL_CLICK_PLAY_BUTTON)); // first open
        first.pause().resume(); // resumed within 90 s
        assertEquals(shown, chartboost(ChartboostLevel.LEVEL_RESUME));
        assertEquals(shown + 1, chartboost(ChartboostLevel.LEVEL_PICTURE));
        launch(false);
        assertEquals(shown + 2, chartboost(ChartboostLevel.LEVEL_CLICK_PLAY_BUTTON));
    }
}
