/*
 * Checks the recent-play screen against HistoryDao. Entries saved through saveHistory are listed
 * newest first by history date, and saving an id again moves it to the top without adding a row.
 * Clearing after confirmation stops playback, empties both the list and the DAO, and removes the
 * clear button.
 */
package com.zaltatro.xtcwatchkgringtone.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.MineActivityTest;
import com.zaltatro.xtcwatchkgringtone.db.dao.HistoryDao;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryRingListActivityTest {

    /** A played ring as the player records it (the stand-in server holds these names). */
    private static void played(AppHost host, String id, String name, long date) {
        // The history date is what orders the list; the other fields only fill the row.
        RingtoneEntity ring = new RingtoneEntity();
        ring.setRingId(id);
        ring.setRingName(name);
        ring.setSingerName("Lina");
        ring.setHistoryDate(date);
        HistoryDao.saveHistory(host.app, ring);
    }

    /**
     * Reads the text of the nth title view, which is the ring name shown in that row.
     */
    private static String row(AppHost host, int n) {
        return ((TextView) host.view("title", n)).getText().toString();
    }

    @Test
    public void playedRingsShowNewestFirstFollowChangesAndClear() throws Exception {
        AppHost host = MineActivityTest.openMine();
        played(host, "r02", "Morning Bell", 1000);
        played(host, "r04", "Sunny Day", 2000);
        host.click("last_play_iv", 0);
        // The list fills after the screen opens, so this polls for up to 3 s until both rows are
        // there.
        assertTrue(host.waitUntil(3000, () -> host.find("title").size() == 2));
        assertEquals("Sunny Day", row(host, 0));
        assertEquals("Morning Bell", row(host, 1));

        played(host, "r02", "Morning Bell", 3000); // played again: the list follows the provider
        assertTrue(host.waitUntil(3000, () -> row(host, 0).equals("Morning Bell")));
        // Still two rows, because the newer entry for r02 took the place of its old one.
        assertEquals(2, host.find("title").size());

        // After the reorder, row 1 is Sunny Day; clicking it starts playback.
        host.click("ringtone_layout", 1);
        assertTrue(host.waitUntil(5000, PlaybackServiceUtil::isPlaying)); // "is playing" in this code
        // title_right_button is the clear action, and it asks for confirmation first.
        host.click("title_right_button", 0);
        assertEquals("是否清除\n最近播放列表？", ((TextView) host.view("dialogTitle", 0)).getText().toString());
        host.click("btnConfirm", 0);
        // Playback stops as soon as the clear is confirmed, before the list updates.
        assertFalse(PlaybackServiceUtil.isPlaying());
        // tip_text is the empty-list state; the clear button is gone along with the rows.
        assertTrue(host.waitUntil(3000, () -> !host.find("tip_text").isEmpty()));
        assertTrue(host.find("title").isEmpty() && host.find("title_right_button").isEmpty());
        assertTrue(HistoryDao.getHistory(host.app).isEmpty());
    }
}
