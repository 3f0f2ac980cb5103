package com.zaltatro.xtcwatchkgringtone.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.MineActivityTest;
import com.zaltatro.xtcwatchkgringtone.db.dao.DownloadDao;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NormalDownloadExecuterTest {

    @Test
    public void aPausedFileResumesWithRangeFromItsStoredSize() throws Exception {
        AppHost host = MineActivityTest.openMain();
        byte[] audio;
        try (InputStream in = new URL(AppHost.SERVER.baseUrl() + "/media/r01.wav").openStream()) {
            audio = okio.Okio.buffer(okio.Okio.source(in)).readByteArray();
        }
        // a paused download: half the size on disk (zeros, so a full download would not keep them) and in the database
        int half = audio.length / 2;
        File file = new File(StorageUtil.downloadDir, "清晨闹铃.wav");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[half]);
        RingtoneEntity ring = new RingtoneEntity();
        ring.setRingId("r01");
        ring.setRingName("清晨闹铃");
        ring.setExtName("wav");
        ring.setSize(audio.length);
        ring.setFilePath(file.getPath());
        DownloadDao.insertDownload(host.app, ring, half, 7);
        ring.setStatus(7);
        DownloadTask task = new DownloadTask();
        task.setRingId("r01");
        task.setRingtone(ring);
        int[] succeeded = {0};
        task.setListener(new DownloadProgressListener() {
            public void onStart(RingtoneEntity r) { }
            public void onPause(RingtoneEntity r, int percent, int size) { }
            public void onResume(RingtoneEntity r, int percent, int size) { }
            public void onFail(RingtoneEntity r, int percent, Exception e) { }
            public void onProgress(RingtoneEntity r, int percent) { }
            public boolean onSuccess(RingtoneEntity r, int size, DownloadTask t) {
                succeeded[0] = size;
                return false;
            }
        });

        DownloadServiceManager.startDownload(task);
        host.waitUntil(10000, () -> succeeded[0] > 0);
        assertEquals(audio.length, succeeded[0]);
        byte[] expected = Arrays.copyOf(new byte[half], audio.length);
        System.arraycopy(audio, half, expected, half, audio.length - half);
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        assertEquals(1, DownloadDao.getDownloadedBySongId(host.app, "r01").getStatus());
    }
}
