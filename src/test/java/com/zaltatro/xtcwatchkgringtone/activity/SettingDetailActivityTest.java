/*
 * Drives the ring setting detail screens end to end through AppHost, starting from the main screen
 * that MineActivityTest.openMain opens. It uses the choose, tip, until and defaultFile helpers
 * from RingtoneOptionsDialogTest. The first test downloads ring r01 and sets it as the call ring.
 * It then checks that the ring in use can be previewed but not deleted, and that once silent
 * replaces it, a delete removes the ring file, the download copy, the MediaStore row and the
 * DownloadDao record. The second test covers the notification list, where the system ring can be
 * set but not deleted, and the alarm list, which has no silent entry.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import static com.zaltatro.xtcwatchkgringtone.dialog.RingtoneOptionsDialogTest.SYSTEM_RING;
import static com.zaltatro.xtcwatchkgringtone.dialog.RingtoneOptionsDialogTest.choose;
import static com.zaltatro.xtcwatchkgringtone.dialog.RingtoneOptionsDialogTest.defaultFile;
import static com.zaltatro.xtcwatchkgringtone.dialog.RingtoneOptionsDialogTest.tip;
import static com.zaltatro.xtcwatchkgringtone.dialog.RingtoneOptionsDialogTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.view.View;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.app.AppConstants;
import com.zaltatro.xtcwatchkgringtone.db.dao.DownloadDao;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.util.StorageUtil;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The downloading method runs first: the download service the app binds stays in a static field between methods. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class SettingDetailActivityTest {

    /**
     * Counts the file as present when any row in the external audio MediaStore has its path in the
     * _data column; try-with-resources closes the cursor.
     */
    private static boolean inMediaStore(AppHost host, File file) {
        try (Cursor cursor = host.app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                "_data=?", new String[] {file.getPath()}, null)) {
            return cursor.getCount() > 0;
        }
    }

    @Test
    public void myRingtonesListPreviewSetAndDeleteWhatIsNotInUse() throws Exception {
        AppHost host = MineActivityTest.openMain();
        // Row 0's call option downloads r01 and sets it as the call ring; the tip dialog only
        // appears once that work is done.
        choose(host, 0, "btnCall");
        until(host, () -> tip(host) != null);
        host.click("settings_button", 0).waitFor(600);
        // The copy in the download directory and the file the call ring points at must both be
        // gone after the final delete.
        File downloaded = new File(StorageUtil.downloadDir, "清晨闹铃.wav");
        File ring = defaultFile(host.app, RingtoneManager.TYPE_RINGTONE);

        // Row 0 of the call ring list is the silent entry, so the downloaded ring sits in row 1
        // and is marked In use.
        host.click("btnCallRemind", 0);
        String screen = host.screen();
        assertTrue(screen, screen.contains("@header_title \"来电铃声\"") && screen.contains("@title \"静音\""));
        assertTrue(screen, screen.contains("@title \"清晨闹铃\"") && screen.contains("@status \"In use\""));
        ((View) host.view("ringtone_layout", 1).getParent()).performClick();
        // The click above went to the parent of row 1's ringtone_layout, which previews the ring,
        // so after the pause the player's source is r01.
        host.waitFor(600);
        assertEquals("r01", PlaybackServiceUtil.getCurrentSource());

        // Deleting the ring in use only shows the in-use tip, and the file stays on disk.
        host.click("more", 1).waitFor(600).click("btnDelete", 0);
        assertEquals("您好，铃声正在使用中，请取消使用后再删除", tip(host));
        host.click("settings_button", 0).waitFor(600);
        assertTrue(ring.exists());

        // The silent row has no delete option; setting it moves the call ring to the silent file,
        // so r01 is no longer in use.
        host.click("more", 0).waitFor(600);
        assertTrue(host.find("btnDelete").isEmpty());
        host.click("btnSet", 0);
        assertEquals("来电设置为静音模式", ShadowToast.getTextOfLatestToast());
        // Only file names are compared here, not full paths.
        assertEquals(new File(AppConstants.silentFilePath).getName(), defaultFile(host.app, RingtoneManager.TYPE_RINGTONE).getName());
        host.click("settings_button", 0).waitFor(600);

        // With r01 no longer in use, the same delete now succeeds.
        host.click("more", 1).waitFor(600).click("btnDelete", 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(host.screen().contains("清晨闹铃"));
        // One assertion covers the ring file, the download copy and the MediaStore row.
        assertFalse(ring.exists() || downloaded.exists() || inMediaStore(host, ring));
        assertNull(DownloadDao.getDownloadedBySongId(host.app, "r01"));
    }

    @Test
    public void theSystemRingIsListedSetButNotDeletedAndAlarmsHaveNoSilentEntry() throws Exception {
        AppHost host = MineActivityTest.openMain();
        // Nothing is downloaded first: the notification list shows silent and the system Default
        // ring, and the Default ring is in use.
        host.waitFor(600).click("btnNoticeRemind", 0);
        String screen = host.screen();
        assertTrue(screen, screen.contains("@header_title \"通知铃声\"") && screen.contains("@title \"静音\""));
        assertTrue(screen, screen.contains("@title \"Default\"") && screen.contains("@status \"In use\""));
        // Deleting the system ring is refused with a tip, not a toast.
        host.click("more", 1).waitFor(600).click("btnDelete", 0);
        assertEquals("您好，该铃声是系统或其他app设置的，暂不支持删除", tip(host));
        host.click("settings_button", 0).waitFor(600);
        // Setting the system ring again succeeds and leaves the notification default at
        // SYSTEM_RING.
        host.click("more", 1).waitFor(600).click("btnSet", 0);
        assertEquals("短信铃声设置成功", tip(host));
        assertEquals(SYSTEM_RING, RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_NOTIFICATION).toString());
        host.click("settings_button", 0).back();

        // The alarm list shows Default but has no silent entry at all.
        host.waitFor(600).click("btnAlarmRemind", 0);
        screen = host.screen();
        assertTrue(screen, screen.contains("@header_title \"闹钟铃声\"") && screen.contains("@title \"Default\""));
        assertFalse(screen, screen.contains("静音"));
    }
}
