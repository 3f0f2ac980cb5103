/*
 * Starts one timer that calls ReportManager.flush every 60 seconds; later calls to schedule return
 * at once.
 */
package com.zaltatro.datacollect.util;

import com.zaltatro.datacollect.core.report.ReportManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends the queued reports once a minute, from the first schedule() on.
 */
public class TaskScheduler {
    private static ScheduledExecutorService scheduler;

    public static synchronized void schedule() {
        if (scheduler != null) {
            return;
        }
        scheduler = Executors.newSingleThreadScheduledExecutor(TaskExecutor.daemon("TaskScheduler"));
        // The fixed delay counts from the end of each flush, so a slow flush pushes the next one
        // back instead of stacking runs.
        scheduler.scheduleWithFixedDelay(() -> ReportManager.getInstance().flush(), 60, 60, TimeUnit.SECONDS);
    }
}
