/*
 * Robolectric tests of statistics reporting. The first follows an event reported before the app is
 * launched through to the flush that happens once the host app is up and "negativeBtn" is clicked.
 * It then checks that a click on "btnCallRemind" adds exactly one report to ReportCache. The
 * second checks that AbstractTraceTask.formatTime gives the same text as a thread-own
 * SimpleDateFormat while four threads call it at once.
 */
package com.zaltatro.common.statistics.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.common.statistics.easytrace.PresetEvent;
import com.zaltatro.common.statistics.easytrace.task.AbstractTraceTask;
import com.zaltatro.datacollect.core.report.ReportCache;
import com.zaltatro.datacollect.core.report.ReportManager;
import com.zaltatro.xtcwatchkgringtone.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class StatisticsReporterTest {

    @Test
    public void eventsBeforeConsentAreFlushedAtInitAndAScreenClickIsQueued() throws Exception {
        // Reported before AppHost.launch, so the event is expected to appear only in the later
        // flush.
        StatisticsReporter.reportEvent(PresetEvent.MINE_PAGE_EXPOSURE);
        AppHost host = new AppHost().launch();
        // waitFor gives the flush 1500 ms. Exactly one flushed report is expected, and it carries
        // "a=20023".
        host.click("negativeBtn", 0).waitFor(1500);
        List<ReportCache.Report> flushed = ReportManager.getInstance().getFlushed();
        assertEquals(1, flushed.size());
        assertTrue(flushed.get(0).data.get("data"), flushed.get(0).data.get("data").contains("a=20023"));

        // Counting first keeps reports already in the cache from affecting the check; only the
        // growth by one is asserted.
        int before = ReportCache.getInstance().getAll().size();
        host.click("btnCallRemind", 0);
        List<ReportCache.Report> queued = ReportCache.getInstance().getAll();
        assertEquals(before + 1, queued.size());
        ReportCache.Report last = queued.get(queued.size() - 1);
        assertEquals("1", last.type);
        assertEquals("10033", last.id);
        assertTrue(last.data.get("data"), last.data.get("data").contains("来电"));
    }

    @Test
    public void eventTimesFormattedOnSeveralThreadsAtOnceStayExact() throws Exception {
        ExecutorService threads = Executors.newFixedThreadPool(4);
        List<Future<Integer>> wrong = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            // Each thread starts at a different time, so the threads format different dates at
            // once. Steps of 3,601,001 ms change the hour, second and millisecond digits every
            // time.
            final long start = 1700000000000L + t * 86_400_123L;
            wrong.add(threads.submit(() -> {
                // A SimpleDateFormat per thread serves as the reference, since one shared instance
                // is not thread-safe.
                SimpleDateFormat own = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                int count = 0;
                for (int i = 0; i < 20000; i++) {
                    long time = start + i * 3_601_001L;
                    try {
                        if (!own.format(new Date(time)).equals(AbstractTraceTask.formatTime(time))) count++;
                    } catch (RuntimeException e) {
                        count++;
                    }
                }
                return count;
            }));
        }
        for (Future<Integer> f : wrong) {
            // Future.get waits for each thread to finish and rethrows any failure it had.
            assertEquals(0, (int) f.get());
        }
        threads.shutdown();
    }
}
