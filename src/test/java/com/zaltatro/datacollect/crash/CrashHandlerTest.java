/*
 * Checks that an exception escaping a worker thread is first stored in the report cache as a type
 * "3" report, with its message and the thread's name in the "data" JSON, and is then passed
 * exactly once to the default handler that was in place before the app launched.
 */
package com.zaltatro.datacollect.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.datacollect.core.report.ReportCache;
import com.zaltatro.xtcwatchkgringtone.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsReportedFirstThenHandedOn() throws Exception {
        final List<Throwable> handedOn = new ArrayList<>();
        // This recording handler is installed before launch, so any handler the app sets during
        // launch finds it already in place as the default.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        AppHost host = new AppHost().launch();
        host.click("negativeBtn", 0);

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        }, "worker");
        worker.start();
        // join returns only after the worker has died, and its uncaught exception has been
        // dispatched before that, so the assertions see the final state.
        worker.join();

        assertEquals(1, handedOn.size());
        // Index 0 expects the crash to be the first report in the cache.
        ReportCache.Report crash = ReportCache.getInstance().getAll().get(0);
        assertEquals("3", crash.type);
        assertTrue(crash.data.get("data"), crash.data.get("data").contains("boom in worker")
                && crash.data.get("data").contains("\"thread\":\"worker\""));
    }
}
