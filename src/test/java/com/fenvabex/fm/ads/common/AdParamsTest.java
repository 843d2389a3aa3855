/*
 * Tests that ad parameters fetched from VendorServer reach the executor. Its priority lists come
 * from the served strings split on "|", and its defaults apply when no server runs. Either
 * ifAdOpen false or onDestroy leaves it disabled.
 */
package com.fenvabex.fm.ads.common;

import static org.junit.Assert.*;

import com.fenvabex.AppActivity;
import com.fenvabex.ads.gdt.GDTExecutor;
import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.server.VendorServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdParamsTest {

    @After
    public void stopServer() {
        VendorServer.stop();
    }

    private static AdParamInfo fetched() throws InterruptedException {
        AdManager.init();
        // Polls up to about 5 seconds for the asynchronous fetch and returns whatever AdManager
        // holds, or null if nothing arrived.
        for (int i = 0; i < 100 && AdManager.getAdParams() == null; i++) {
            Thread.sleep(50);
        }
        return AdManager.getAdParams();
    }

    private static GDTExecutor executor() {
        GDTExecutor executor = new GDTExecutor(Robolectric.buildActivity(AppActivity.class).setup().get());
        executor.onCreate();
        return executor;
    }

    @Test
    public void paramsFromServerSetTheExecutor() throws Exception {
        VendorServer.start();
        AdParamInfo params = fetched();
        // These values come from the server's default adparams.json, which this test does not
        // override.
        assertEquals(4, params.getChannelManageInfo().getSplashCloseCountdown());
        assertTrue(params.getSdkManageInfo().isIfAdOpen());
        assertEquals("SDK_VIDEO|NATIVE", params.getChannelManageInfo().getInterOriginPriority());

        GDTExecutor executor = executor();
        // "SDK_VIDEO|NATIVE" becomes the list SDK_VIDEO, NATIVE, one entry per field.
        assertEquals(Arrays.asList("SDK_VIDEO", "NATIVE"), executor.interPriority);
        assertEquals(Arrays.asList("SDK"), executor.bannerPriority);
        assertFalse(executor.isDisabled());
        executor.onDestroy();
        assertTrue(executor.isDisabled());
    }

    @Test
    public void noServerExecutorUsesItsDefaults() throws Exception {
        // Without a started server, the fetch yields null within the poll.
        assertNull(fetched());
        GDTExecutor executor = executor();
        assertEquals(Arrays.asList("NATIVE"), executor.interPriority);
        assertEquals(Arrays.asList("SDK_VIDEO", "NATIVE", "SDK"), executor.rewardPriority);
        assertFalse(executor.isDisabled());
        executor.onDestroy();
    }

    @Test
    public void adsOffDisablesExecutor() throws Exception {
        VendorServer.start();
        // ifAdOpen false alone disables the executor, even with a banner priority given.
        VendorServer.serve("/adparams.json", "{\"sdkManageInfo\":{\"ifAdOpen\":false},"
                + "\"channelManageInfo\":{\"banOriginPriority\":\"SDK\"}}");
        assertFalse(fetched().getSdkManageInfo().isIfAdOpen());
        assertTrue(executor().isDisabled());
    }
}
