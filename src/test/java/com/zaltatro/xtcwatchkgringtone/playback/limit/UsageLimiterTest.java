/*
 * Checks the play-time limit. The limit is shortened by reflection on LimitConfig's singleton, a
 * ring is played from the home screen, and once playing time passes the limit the player pauses
 * and LimitUseActivity comes to the top. Its button returns to MainActivity. limit and
 * homeWithLongRings are public so that other tests can build the same state.
 */
package com.zaltatro.xtcwatchkgringtone.playback.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.LimitUseActivity;
import com.zaltatro.xtcwatchkgringtone.activity.MainActivity;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UsageLimiterTest {

    /** The play limit the config gives, set short for a test (LimitConfig keeps its defaults otherwise). */
    public static void limit(int playSeconds) throws Exception {
        // playLimitSeconds is private, so it is written by reflection on the Holder instance. The
        // value stays on that singleton for the rest of the process.
        Field field = LimitConfig.class.getDeclaredField("playLimitSeconds");
        field.setAccessible(true);
        field.setInt(LimitConfig.Holder.getInstance(), playSeconds);
    }

    /** The home screen, with rings of 10 s (so each second's limit check finds one playing). */
    public static AppHost homeWithLongRings() throws Exception {
        AppHost host = new AppHost().launch();
        // Every media source reports a 10000 ms duration, longer than a 2 s limit, so a ring is
        // still playing when the limit is reached instead of ending first.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Clicks the launch screen's two buttons in order, with a 2 s wait between them.
        return host.click("negativeBtn", 0).waitFor(2000).click("btnIKnow", 0);
    }

    @Test
    public void playingPastTheLimitPausesAndOpensTheLimitScreen() throws Exception {
        limit(2);
        AppHost host = homeWithLongRings();
        host.click("ringtone_layout", 0);
        assertTrue(host.waitUntil(3000, PlaybackServiceUtil::isPlaying));
        // One second into a 2 s limit, the limit screen must not be open yet.
        host.waitFor(1000);
        assertEquals(MainActivity.class, host.top().getClass());

        // Up to 6 s is allowed, which covers the 2 s limit plus the once-a-second check.
        assertTrue(host.waitUntil(6000, () -> host.top() instanceof LimitUseActivity));
        assertFalse(PlaybackServiceUtil.isPlaying());
        host.click("btnIKnow", 0);
        assertEquals(MainActivity.class, host.top().getClass());
    }
}
