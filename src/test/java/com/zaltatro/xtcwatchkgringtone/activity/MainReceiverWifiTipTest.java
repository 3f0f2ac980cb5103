/*
 * Checks that tapping a ring on mobile data shows the wifi tip instead of playing. Choosing
 * negativeBtn then sets the not-only-wifi preference and starts playback. waitPlaying comes from
 * MainReceiverTest.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.util.RingtonePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Playing on mobile data, in its own JVM: a playback service kept in statics from an earlier test's app would answer. */
@RunWith(RobolectricTestRunner.class)
public class MainReceiverWifiTipTest {

    @Test
    public void onMobileDataAgreeingToTheWifiTipAllowsDataAndResumes() throws Exception {
        AppHost host = MineActivityTest.openMain();
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected TYPE_MOBILE one, so the app sees no wifi when the
        // ring is tapped.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        host.click("ringtone_layout", 0).waitFor(500);
        assertTrue(host.screen(), host.screen().contains("== dialog MessageDialog"));
        // Nothing plays while the tip is waiting for an answer.
        assertFalse(PlaybackServiceUtil.isPlaying());

        // Here negativeBtn is the agree choice, unlike MainReceiverTest, where positiveBtn
        // refuses.
        host.click("negativeBtn", 0);
        assertTrue(RingtonePrefs.isNotOnlyWifi(host.app));
        MainReceiverTest.waitPlaying(host);
        // Playback resumes on its own after agreeing, without another tap on the ring.
        assertTrue(PlaybackServiceUtil.isPlaying());
    }
}
