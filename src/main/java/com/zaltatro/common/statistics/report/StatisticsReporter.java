/*
 * Every entry point ends in report, which flushes at once for a sync task and queues any other.
 * send, reportTask and traceTask behave exactly like report, and traceEvent like reportEvent.
 */
package com.zaltatro.common.statistics.report;

import android.util.Log;

import com.zaltatro.common.statistics.easytrace.EventCategory;
import com.zaltatro.common.statistics.easytrace.task.AbsFunctionTask;
import com.zaltatro.common.statistics.easytrace.task.AbstractTraceTask;
import com.zaltatro.datacollect.TraceReporter;

/**
 * Hands statistics tasks to datacollect (TraceReporter -> DataCollector -> ReportManager).
 * Called from several threads; a task that fails to build is logged and dropped, never thrown.
 */
public class StatisticsReporter {

    public static void report(AbstractTraceTask task) {
        try {
            if (task.isSync()) {
                TraceReporter.reportTraceAndFlush(task);
            } else {
                TraceReporter.reportTrace(task);
            }
        } catch (Exception e) {
            Log.w("StatisticsReporter", "report failed: " + task, e);
        }
    }

    public static void reportEvent(EventCategory event) {
        // A new AbsFunctionTask wraps the event on each call, so whether it flushes is decided by
        // that task's isSync.
        report(new AbsFunctionTask(event));
    }

    public static void send(AbstractTraceTask task) {
        report(task);
    }

    public static void reportTask(AbstractTraceTask task) {
        report(task);
    }

    public static void traceTask(AbstractTraceTask task) {
        report(task);
    }

    public static void traceEvent(EventCategory event) {
        reportEvent(event);
    }
}
