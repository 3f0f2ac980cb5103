/*
 * Checks four refusals when choosing the call ring: permissions refused, write settings missing,
 * storage too full, and offline. Each must show its toast, with no tip shown, no download row for
 * r01, and the system ringtone still SYSTEM_RING. choose, tip and SYSTEM_RING come from
 * RingtoneOptionsDialogTest.
 */
package com.zaltatro.xtcwatchkgringtone.ringtone;

import static com.zaltatro.xtcwatchkgringtone.dialog.RingtoneOptionsDialogTest.SYSTEM_RING;
import static com.zaltatro.xtcwatchkgringtone.dialog.RingtoneOptionsDialogTest.choose;
import static com.zaltatro.xtcwatchkgringtone.dialog.RingtoneOptionsDialogTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.MineActivityTest;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.db.dao.DownloadDao;
import com.zaltatro.xtcwatchkgringtone.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The refusals and checks before a download: nothing is downloaded, recorded or set. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneSetterTest {

    private static void assertNothingSet(AppHost host) {
        // tip gives null when no result tip was shown.
        assertNull(tip(host));
        assertNull(DownloadDao.getDownloadedBySongId(host.app, "r01"));
        assertEquals(SYSTEM_RING, RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_RINGTONE).toString());
    }

    @Test
    public void refusedStorageOrWriteSettingsPermissionSetsNothing() throws Exception {
        AppHost host = MineActivityTest.openMain();
        // From here on, permission requests are answered with a refusal, so the storage check
        // fails first.
        host.allowPermissions = false;
        choose(host, 0, "btnCall");
        host.waitFor(1000);
        assertEquals("没有存储权限，不能下载铃声", ShadowToast.getTextOfLatestToast());
        assertNothingSet(host);

        // Storage is granted directly while requests still refuse. The next attempt therefore gets
        // past storage and fails at write settings, as the second toast shows.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.waitFor(600);
        choose(host, 0, "btnCall");
        host.waitFor(1000);
        assertEquals("铃声设置失败，请检查系统设置权限", ShadowToast.getTextOfLatestToast());
        assertNothingSet(host);
    }

    @Test
    public void outOfStorageOrOfflineShowsTheToastAndSetsNothing() throws Exception {
        AppHost host = MineActivityTest.openMain();
        // Registers 100 blocks in total with only 10 free and 10 available on the storage root, so
        // the free-space check refuses.
        ShadowStatFs.registerStats(StorageUtil.getStorageRoot(), 100, 10, 10);
        choose(host, 0, "btnCall");
        host.waitFor(1000);
        assertEquals(host.app.getString(R.string.settings_app_dialog_disk_space_not_enough_msg), ShadowToast.getTextOfLatestToast());
        assertNothingSet(host);

        // The stats are removed first so that the next attempt fails at the network check, not at
        // storage again.
        ShadowStatFs.unregisterStats(StorageUtil.getStorageRoot());
        // A null active network leaves the device offline.
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        host.waitFor(600);
        choose(host, 0, "btnCall");
        host.waitFor(1000);
        assertEquals(host.app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // No loading view may be left on screen after the offline refusal.
        assertFalse(host.screen().contains("loadingView"));
        assertNothingSet(host);
    }
}
