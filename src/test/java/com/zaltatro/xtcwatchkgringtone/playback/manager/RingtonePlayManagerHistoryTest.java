package com.zaltatro.xtcwatchkgringtone.playback.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.history.HistoryRingListActivity;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RingtonePlayManagerHistoryTest {

    @Test
    public void everyPlayedRingIsListedInRecentlyPlayed() throws Exception {
        AppHost host = new AppHost().launch().click("negativeBtn", 0).waitFor(2000).click("btnIKnow", 0);
        host.click("ringtone_layout", 0);
        assertTrue(host.waitUntil(4000, () -> "r02".equals(PlaybackServiceUtil.getCurrentSource()) && PlaybackServiceUtil.isPaused()));
        host.click("ringtone_layout", 1).waitFor(300); // stops it
        host.click("top_watchface_settings", 0).waitFor(600).click("last_play_iv", 0).waitFor(500);
        String list = host.screen();
        assertEquals(HistoryRingListActivity.class, host.top().getClass());
        assertEquals(list, 2, list.split("@ringtone_layout").length - 1);
        assertTrue(list, list.indexOf("\"Morning Bell\"") < list.indexOf("\"清晨闹铃\"")); // newest first
    }
}
