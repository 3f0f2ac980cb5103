/*
 * Tests the ring options dialog and exports helpers that the other tests use. until waits for a
 * condition, choose opens a row's options and picks one, tip reads the TipDialog2 title, and
 * defaultFile turns a default ring uri into its file. The first test sets the call ring, which
 * asks for write-settings and storage permissions, downloads the ring, records it in DownloadDao
 * and sets it; then it sets the alarm from the same download. The second test, with the XTC brand,
 * passes alarm rings to the alarm clock app, sets the default alarm through add-to-alarm, and
 * blocks the hand-off after installAlarmClock(1).
 */
package com.zaltatro.xtcwatchkgringtone.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.MineActivityTest;
import com.zaltatro.xtcwatchkgringtone.db.dao.DownloadDao;
import com.zaltatro.xtcwatchkgringtone.util.RingtoneUtils;
import com.zaltatro.xtcwatchkgringtone.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RingtoneOptionsDialogTest {
    /**
     * The uri that the notification and alarm defaults hold when this app has not changed them.
     */
    public static final String SYSTEM_RING = "content://media/internal/audio/media/1";

    /**
     * Waits up to 10 s; on timeout the failure message is the screen dump.
     */
    public static void until(AppHost host, BooleanSupplier condition) throws Exception {
        boolean holds = host.waitUntil(10000, condition);
        assertTrue(host.screen(), holds);
    }

    /** Opens the row's options and picks one of them, a user's pause apart. */
    public static void choose(AppHost host, int row, String option) throws Exception {
        host.click("select", row).waitFor(600).click(option, 0);
    }

    public static String tip(AppHost host) {
        // Returns null when no TipDialog2 is showing, so tip(host) != null can serve as a wait
        // condition.
        return host.screen().contains("== dialog TipDialog2") ? ((TextView) host.view("title_view", 0)).getText().toString() : null;
    }

    /**
     * A type with no default uri gives null; otherwise the file path comes from
     * RingtoneUtils.queryDataPath.
     */
    public static File defaultFile(Context context, int type) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
        return uri == null ? null : new File(RingtoneUtils.queryDataPath(context, uri));
    }

    @Test
    public void settingCallRingtoneDownloadsRecordsSetsAndTellsByVoiceThenASecondSetUsesTheFile() throws Exception {
        AppHost host = MineActivityTest.openMain();
        // Write-settings access is not granted beforehand; setting the ring is what asks for it.
        assertFalse(Settings.System.canWrite(host.app));
        choose(host, 0, "btnCall");
        until(host, () -> tip(host) != null);
        // both asked for and allowed by the host as a user
        assertTrue(Settings.System.canWrite(host.app));
        assertEquals(PackageManager.PERMISSION_GRANTED, host.app.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals("来电铃声设置成功", tip(host));
        byte[] media = Files.readAllBytes(new File(StorageUtil.downloadDir, "清晨闹铃.wav").toPath());
        assertTrue(media.length > 0);
        // The r01 download record ends with status 1.
        assertEquals(1, DownloadDao.getDownloadedBySongId(host.app, "r01").getStatus());
        File set = defaultFile(host.app, RingtoneManager.TYPE_RINGTONE);
        // The ring set as default has the same bytes as the download, and DownloadDao records that
        // same path.
        assertArrayEquals(media, Files.readAllBytes(set.toPath()));
        assertEquals(set.getPath(), DownloadDao.getDownloadedPath(host.app, "r01"));

        host.click("settings_button", 0).waitFor(600);
        choose(host, 0, "btnAlarm");
        // no download: the tip is there at once, before any background work could run
        assertEquals("闹钟铃声设置成功", tip(host));
        File alarm = defaultFile(host.app, RingtoneManager.TYPE_ALARM);
        // The alarm gets its own copy under an Alarms directory, with the same bytes.
        assertTrue(alarm.getPath().contains("/Alarms/"));
        assertArrayEquals(media, Files.readAllBytes(alarm.toPath()));
        // The notification default stays untouched at SYSTEM_RING.
        assertEquals(SYSTEM_RING, RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_NOTIFICATION).toString());
    }

    @Test
    public void onXtcAnAlarmRingGoesToTheAlarmClockAppAndAddingToAlarmSetsTheDefaultAlarmSound() throws Exception {
        // With the XTC brand, an alarm ring goes to the alarm clock app and is not set as the
        // default.
        ShadowBuild.setBrand("XTC");
        AppHost host = MineActivityTest.openMain();
        choose(host, 0, "btnAlarm");
        until(host, () -> tip(host) != null);
        // The host captures the intent passed to the alarm clock app, with the ring name and its
        // external media uri.
        Intent handed = host.handedToAlarmClock;
        assertEquals("清晨闹铃", handed.getStringExtra("ringName"));
        assertTrue(handed.getStringExtra("alarmRingUri"), handed.getStringExtra("alarmRingUri").startsWith("content://media/external/"));
        // Passing the ring to the alarm clock app leaves the default alarm at SYSTEM_RING.
        assertEquals(SYSTEM_RING, RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_ALARM).toString());
        host.click("settings_button", 0).waitFor(600);

        // Add-to-alarm on row 1 does set the default alarm sound, to that row's file.
        choose(host, 1, "alarmCalendarLayout");
        until(host, () -> tip(host) != null);
        assertEquals("闹钟已添加", tip(host));
        assertEquals("Morning_Bell.wav", defaultFile(host.app, RingtoneManager.TYPE_ALARM).getName());
        host.click("settings_button", 0).waitFor(600);

        // After installAlarmClock(1), the captured intent is cleared so that any new hand-off
        // would show up.
        host.installAlarmClock(1);
        host.handedToAlarmClock = null;
        choose(host, 2, "btnAlarm");
        host.waitFor(600);
        assertEquals("请更新最新闹钟版本后再设置", ShadowToast.getTextOfLatestToast());
        // The update toast appears and nothing is passed to the alarm clock app.
        assertEquals(null, host.handedToAlarmClock);
    }
}
