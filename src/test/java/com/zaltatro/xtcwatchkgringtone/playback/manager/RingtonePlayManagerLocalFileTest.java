/*
 * Checks that a ring with a finished download row plays from its local file rather than from the
 * server. A 64-byte file is written, a status-1 row points at it, and read permission is granted.
 * Tapping the ring's row must then make the player's data source that path while playback runs.
 */
package com.zaltatro.xtcwatchkgringtone.playback.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.db.dao.DownloadDao;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RingtonePlayManagerLocalFileTest {

    @Test
    public void aDownloadedRingPlaysFromItsFile() throws Exception {
        AppHost host = new AppHost();
        File file = new File(host.app.getFilesDir(), "r03.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds 64 zero bytes, matching the size given to insertDownload.
            out.write(new byte[64]);
        }
        RingtoneEntity entity = new RingtoneEntity();
        entity.setRingId("r03");
        entity.setFilePath(file.getPath());
        DownloadDao.insertDownload(host.app, entity, 64, 1); // a finished download
        // Permission is granted before launch, so the app sees it from the start.
        shadowOf(host.app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");

        host.launch().click("negativeBtn", 0).waitFor(2000).click("btnIKnow", 0);
        // The row at index 2 is the one for r03, as the source check below confirms.
        host.click("ringtone_layout", 2).waitFor(300);
        assertEquals(file.getPath(), RingtonePlayManagerTest.source());
        assertTrue(PlaybackServiceUtil.isPlaying());
    }
}
