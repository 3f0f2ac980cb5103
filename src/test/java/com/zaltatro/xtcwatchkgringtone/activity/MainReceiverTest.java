/*
 * Sends broadcasts to the running app and checks what its receivers do. It covers the wifi-only
 * tip on whichever screen is on top, shutdown stopping playback, the kill action closing every
 * activity, and a home-key receiver registered only for one brand. waitPlaying is shared with
 * MainReceiverWifiTipTest.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.util.RingtonePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainReceiverTest {
    private static final String HOME_KEY = "com.qihoo360.kidwatch.key.HOME";

    /** Waits until a ring plays. */
    static AppHost waitPlaying(AppHost host) throws Exception {
        // Waits up to 10 s. The result is not checked here, so callers assert isPlaying
        // themselves.
        host.waitUntil(10000, PlaybackServiceUtil::isPlaying);
        return host;
    }

    @Test
    public void wifiTipShowsOnTheTopActivityAndRefusingStoresNothing() throws Exception {
        AppHost host = MineActivityTest.openMine();
        // setPackage limits the broadcast to the app's own receivers.
        host.app.sendBroadcast(new Intent("RING_WATCH_PLAY_ONLY_WIFI_TIP").setPackage(host.app.getPackageName()));
        host.settle();
        assertEquals(MineActivity.class, host.top().getClass());
        assertTrue(host.screen(), host.screen().contains("== dialog MessageDialog"));
        // positiveBtn refuses the tip: the dialog closes and the not-only-wifi preference stays
        // false.
        host.click("positiveBtn", 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(RingtonePrefs.isNotOnlyWifi(host.app));
    }

    @Test
    public void shutdownStopsPlayback() throws Exception {
        AppHost host = waitPlaying(MineActivityTest.openMain().waitFor(600).click("ringtone_layout", 0));
        assertTrue(PlaybackServiceUtil.isPlaying());
        host.app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        host.settle();
        assertFalse(PlaybackServiceUtil.isPlaying());
        // Main stays on top; shutdown only stops playback.
        assertEquals(MainActivity.class, host.top().getClass());
    }

    @Test
    public void killAppBroadcastClosesEveryScreen() throws Exception {
        AppHost host = MineActivityTest.openMine();
        // Main and Mine are open.
        assertEquals(2, host.stack.size());
        host.app.sendBroadcast(new Intent("action_kill_app"));
        host.settle();
        assertTrue(host.stack.isEmpty());
        // other brands do not listen for the watch's home key
        assertFalse(shadowOf(host.app).hasReceiverForIntent(new Intent(HOME_KEY)));
    }

    @Test
    public void homeKeyIsHandledOnQihooWatches() throws Exception {
        // Set before openMain so the app starts with this brand and registers the home-key
        // receiver.
        ShadowBuild.setBrand("QIHOO");
        AppHost host = MineActivityTest.openMain();
        assertTrue(shadowOf(host.app).hasReceiverForIntent(new Intent(HOME_KEY)));
        host.app.sendBroadcast(new Intent(HOME_KEY));
        host.settle();
        // Handling the home key leaves Main on top.
        assertEquals(MainActivity.class, host.top().getClass());
    }
}
