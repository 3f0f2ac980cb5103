/*
 * Drives the download path against the test server. A DownloadTask carrying a RingtoneEntity and a
 * DownloadProgressListener goes to DownloadServiceManager.startDownload. The result is then read
 * from the listener callbacks, the file on disk and the DownloadDao rows. One test resumes a
 * paused row and checks that only the missing tail is fetched. The other checks that a user stop,
 * a missing file, and a missing file behind a paused row each end in one onFail, with no success
 * and no completed row. Counters are one-element arrays because the anonymous callbacks can only
 * capture effectively final locals.
 */
package com.zaltatro.xtcwatchkgringtone.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        // The real bytes are fetched straight from the server so the expected file content can be
        // built from them.
        try (InputStream in = new URL(AppHost.SERVER.baseUrl() + "/media/r01.wav").openStream()) {
            audio = okio.Okio.buffer(okio.Okio.source(in)).readByteArray();
        }
        // a paused download: half the size on disk (zeros, so a full download would not keep them) and in the database
        int half = audio.length / 2;
        // filePath points at this file, and the content check below shows the resumed bytes are
        // written into it after the stored part.
        File file = new File(StorageUtil.downloadDir, "清晨闹铃.wav");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[half]);
        RingtoneEntity ring = ring("r01", "清晨闹铃");
        ring.setSize(audio.length);
        ring.setFilePath(file.getPath());
        // A stored size of half with status 7 marks the row as a paused download whose first half
        // is already on disk. The entity is given the same status, since the task carries the
        // entity.
        DownloadDao.insertDownload(host.app, ring, half, 7);
        ring.setStatus(7);
        DownloadTask task = new DownloadTask();
        task.setRingId("r01");
        task.setRingtone(ring);
        // Holds the size passed to onSuccess. It stays 0 until a success arrives, and that is the
        // condition waitUntil polls for.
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

        // If the early request were dropped, waitUntil would give up after 10 s and the size check
        // would fail.
        DownloadServiceManager.stopService(host.app); // the first request then comes before the service is connected
        DownloadServiceManager.startDownload(task);
        host.waitUntil(10000, () -> succeeded[0] > 0);
        assertEquals(audio.length, succeeded[0]);
        // For a 1000-byte file, half is 500. Bytes 0 to 499 stay zero from the paused part, and
        // bytes 500 to 999 are copied from the server's file. A full re-download would have
        // overwritten the zeros with audio and failed this comparison.
        byte[] expected = Arrays.copyOf(new byte[half], audio.length);
        System.arraycopy(audio, half, expected, half, audio.length - half);
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        // Status 1 is the completed state. The local-file test also inserts finished downloads
        // with 1.
        assertEquals(1, DownloadDao.getDownloadedBySongId(host.app, "r01").getStatus());
        assertEquals("r01", DownloadDao.getDownloadedList(host.app, 0).get(0).getRingId()); // all completed downloads
    }

    /** Downloads ring from url (held as its valid play URL), stopped by the user as it starts when stop; waits for a failure. */
    private static int[] download(AppHost host, RingtoneEntity ring, String url, boolean stop) throws Exception {
        // createTime is now and the valid duration is 600, so the given URL counts as fresh for
        // the whole test.
        ring.setTracker_url(url);
        ring.setCreateTime(System.currentTimeMillis());
        ring.setUrl_valid_duration(600);
        DownloadTask task = new DownloadTask();
        task.setRingId(ring.getRingId());
        task.setRingtone(ring);
        int[] outcome = {0, 0}; // successes, failures
        task.setListener(new DownloadProgressListener() {
            public void onStart(RingtoneEntity r) {
                // The stop is set from inside onStart, so it lands after the download has begun
                // rather than before startDownload. The caller expects this to end in one onFail.
                if (stop) {
                    task.setAction(2);
                }
            }
            public void onPause(RingtoneEntity r, int percent, int size) { }
            public void onResume(RingtoneEntity r, int percent, int size) { }
            public void onFail(RingtoneEntity r, int percent, Exception e) {
                outcome[1]++;
            }
            public void onProgress(RingtoneEntity r, int percent) { }
            public boolean onSuccess(RingtoneEntity r, int size, DownloadTask t) {
                outcome[0]++;
                return false;
            }
        });
        DownloadServiceManager.startDownload(task);
        // Only the first failure is awaited. A later onSuccess would still be counted, because the
        // caller receives the same array and checks it after its own wait.
        host.waitUntil(10000, () -> outcome[1] > 0);
        return outcome;
    }

    /**
     * Builds the minimal entity used here: id, name and the wav extension. The file on disk in the
     * resume test is the name plus this extension.
     */
    private static RingtoneEntity ring(String id, String name) {
        RingtoneEntity ring = new RingtoneEntity();
        ring.setRingId(id);
        ring.setRingName(name);
        ring.setExtName("wav");
        return ring;
    }

    @Test
    public void aStoppedDownloadOrAnErrorStatusIsAFailureAndNoRing() throws Exception {
        AppHost host = MineActivityTest.openMain();
        String base = AppHost.SERVER.baseUrl();
        // The download is stopped as it starts, so no completed row may exist for r02 afterwards.
        int[] stopped = download(host, ring("r02", "Morning Bell"), base + "/media/r02.wav", true);
        assertNull(DownloadDao.getDownloadedBySongId(host.app, "r02")); // not recorded as downloaded
        // The server answers this path with an error status, so the download must fail and leave
        // no row.
        int[] notFound = download(host, ring("x1", "不存在"), base + "/media/x1.wav", false);
        assertNull(DownloadDao.getDownloadedBySongId(host.app, "x1"));

        // a paused download whose URL now answers "not found" keeps its bytes
        File file = new File(StorageUtil.downloadDir, "半首.wav");
        file.getParentFile().mkdirs();
        // There are three bytes on disk, a declared size of 6, and a paused row storing 3. A
        // resume would therefore ask the server for the rest from byte 3.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        RingtoneEntity paused = ring("x2", "半首");
        paused.setSize(6);
        paused.setFilePath(file.getPath());
        DownloadDao.insertDownload(host.app, paused, 3, 7);
        paused.setStatus(7);
        int[] resumed = download(host, paused, base + "/media/x2.wav", false);
        // The failed resume must leave the three stored bytes as they were, neither truncated nor
        // removed.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(file.toPath()));
        host.waitFor(2500); // a success would come after the media scan, which times out in 2 s
        // Outcomes are compared only after the wait, so a late onSuccess in any of the three
        // downloads would appear as a 1 in the first slot.
        assertArrayEquals(new int[] {0, 1}, stopped);
        assertArrayEquals(new int[] {0, 1}, notFound);
        assertArrayEquals(new int[] {0, 1}, resumed);
    }
}
