/*
 * Checks what happens when the play limit is reached after the last screen has closed while a ring
 * keeps playing. Playback stops and MainActivity is started again with the action_show_hint
 * action, which leads to LimitUseActivity on top.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.playback.limit.UsageLimiterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class MainActivityHintTest {

    @Test
    public void theLimitReachedWithNoScreenOpenOpensMainWithTheLimitScreen() throws Exception {
        // The brand is set before the app starts, so the app runs with it from launch.
        ShadowBuild.setBrand("huawei"); // where play goes on after the home screen closes
        UsageLimiterTest.limit(2);
        AppHost host = UsageLimiterTest.homeWithLongRings();
        host.click("ringtone_layout", 0).waitUntil(3000, PlaybackServiceUtil::isPlaying);
        host.back();
        // Back from the only screen empties AppHost's activity stack, which is the case under
        // test.
        assertTrue(host.stack.isEmpty());
        assertTrue(PlaybackServiceUtil.isPlaying()); // play goes on

        // Polls for up to 6000 ms for the limit to be hit and the limit screen to open.
        assertTrue(host.waitUntil(6000, () -> host.top() instanceof LimitUseActivity));
        assertFalse(PlaybackServiceUtil.isPlaying());
        assertEquals(MainActivity.class, host.stack.get(0).get().getClass());
        assertEquals("action_show_hint", host.stack.get(0).get().getIntent().getAction());
    }
}
