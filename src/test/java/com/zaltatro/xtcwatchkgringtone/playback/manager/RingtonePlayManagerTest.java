/*
 * Plays rings from the home list and directly through PlaybackServiceUtil. It checks the source
 * the player receives, the playing row's animation, automatic advance to the next ring, stopping
 * by tapping the playing row, and the recently played list. source reads BasePlayer's private
 * dataSource from RingtonePlayManager's player, and the local-file test reuses it. rowPlaying
 * reads the text dump of the screen.
 */
package com.zaltatro.xtcwatchkgringtone.playback.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.history.HistoryRingListActivity;
import com.zaltatro.xtcwatchkgringtone.db.dao.HistoryDao;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.playback.BasePlayer;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingtonePlayManagerTest {

    /** The source the player was given. */
    static String source() throws Exception {
        // dataSource is private to BasePlayer, so it is read by reflection from the manager's
        // player.
        Field field = BasePlayer.class.getDeclaredField("dataSource");
        field.setAccessible(true);
        return (String) field.get(RingtonePlayManager.getInstance().player);
    }

    private static boolean rowPlaying(AppHost host, int row) {
        // The dump is split at each @ringtone_layout, so piece row + 1 is that row and piece 0 is
        // the text before the first row. For row 1, piece 2 is taken, and its text before @title
        // must show the play view animating.
        return host.screen().split("@ringtone_layout")[row + 1].split("@title")[0].contains("@play [animating]");
    }

    @Test
    public void theFirstTapPlaysTheRowTheNextFollowsOnCompletionAndATapOnThePlayingRowStops() throws Exception {
        AppHost host = new AppHost().launch().click("negativeBtn", 0);
        assertTrue(host.waitUntil(5000, () -> !host.find("ringtone_layout").isEmpty())); // the list arrives
        host.click("ringtone_layout", 0); // the service was bound at start, so the activity's listener is there
        assertTrue(host.waitUntil(3000, PlaybackServiceUtil::isPlaying));
        assertEquals("r01", PlaybackServiceUtil.getCurrentSource());
        // The source itself is the failure message, so a failure shows which URL was used. r01 has
        // no download here, so it must be the server's URL.
        assertTrue(source(), source().startsWith(AppHost.SERVER.baseUrl()));
        assertTrue(host.screen(), host.waitUntil(500, () -> rowPlaying(host, 0))); // refreshed by the activity's listener

        // the first ring ends, the next plays and its row shows it
        assertTrue(host.screen(), host.waitUntil(3000, () -> "r02".equals(PlaybackServiceUtil.getCurrentSource())
                && PlaybackServiceUtil.isPlaying() && rowPlaying(host, 1) && !rowPlaying(host, 0)));

        // Tapping the row that is playing stops it, while the current source stays r02.
        host.click("ringtone_layout", 1).waitFor(300);
        assertEquals("r02", PlaybackServiceUtil.getCurrentSource());
        assertFalse(PlaybackServiceUtil.isPlaying());
        assertFalse(host.screen(), rowPlaying(host, 1));

        // Opens the recently played list through top_watchface_settings and then last_play_iv,
        // with waits between the taps.
        host.waitFor(600).click("top_watchface_settings", 0).waitFor(600).click("last_play_iv", 0).waitFor(500);
        String list = host.screen(); // every played ring is listed in recently played, newest first
        assertEquals(HistoryRingListActivity.class, host.top().getClass());
        // Two rows, because r01 and r02 each played once.
        assertEquals(list, 2, list.split("@ringtone_layout").length - 1);
        // Morning Bell is r02 and 清晨闹铃 is r01, so Morning Bell coming first means newest first.
        assertTrue(list, list.indexOf("\"Morning Bell\"") < list.indexOf("\"清晨闹铃\""));
    }

    @Test
    public void aRingChosenBeforeThePreviousPlayUrlArrivedIsTheOnlyOnePlayedAndRecorded() throws Exception {
        AppHost host = new AppHost().launch().click("negativeBtn", 0).waitFor(600);
        List<RingtoneEntity> list = new ArrayList<>();
        for (String id : new String[]{"r01", "r02"}) {
            RingtoneEntity entity = new RingtoneEntity();
            entity.setRingId(id);
            entity.setRingName(id);
            list.add(entity);
        }
        PlaybackServiceUtil.setPlaylist(list, 0);
        // A late answer for r01 may still arrive. The checks below show it must neither replace
        // r02 as the source nor add a history row.
        PlaybackServiceUtil.setPlaylist(list, 1); // before the first ring's play URL came back
        assertTrue(host.waitUntil(3000, PlaybackServiceUtil::isPlaying));
        // The wait gives a late answer for r01 time to arrive and be ignored.
        host.waitFor(300);
        assertEquals(AppHost.SERVER.baseUrl() + "/media/r02.wav", source());
        List<RingtoneEntity> history = HistoryDao.getHistory(host.app);
        assertEquals(1, history.size());
        assertEquals("r02", history.get(0).getRingId());
    }
}
