package com.zaltatro.xtcwatchkgringtone.playback.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.MainActivity;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsageLimiterOffTest {

    @Test
    public void aLimitOfZeroTurnsItOff() throws Exception {
        UsageLimiterTest.limit(0);
        AppHost host = UsageLimiterTest.homeWithLongRings();
        host.click("ringtone_layout", 0).waitUntil(3000, PlaybackServiceUtil::isPaused);
        host.waitFor(4500);
        assertTrue(PlaybackServiceUtil.isPaused());
        assertEquals(MainActivity.class, host.top().getClass());
    }
}
