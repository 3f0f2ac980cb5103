/*
 * Queues reports in ReportCache and moves them into an in-memory list on flush. report and
 * reportNow add to the cache; reportNow passes the flag that puts the report in front. flush
 * drains the cache and appends each drained report to flushed, logging it when LogConfig.debug is
 * on. flush and getFlushed share one lock, so a copy never sees a flush half done. TaskScheduler
 * calls flush on a timer, and prepare calls it once directly.
 */
package com.zaltatro.datacollect.core.report;

import android.util.Log;

import com.zaltatro.datacollect.util.LogConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Queues reports in ReportCache and sends them on flush. No BI server is known, so a sent report
 * is logged and kept in memory (getFlushed) instead of going over the network.
 */
public class ReportManager {
    private static final String TAG = "ReportManager";
    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final ReportManager instance = new ReportManager();
    private final List<ReportCache.Report> flushed = new ArrayList<>();

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * Queues a report; it is sent with the next flush.
     */
    public void report(String type, String id, Map<String, String> data) {
        ReportCache.getInstance().add(new ReportCache.Report(type, id, data), false);
    }

    /**
     * Queues a report ahead of the others, so the next flush sends it first.
     */
    public void reportNow(String type, String id, Map<String, String> data) {
        ReportCache.getInstance().add(new ReportCache.Report(type, id, data), true);
    }

    /**
     * Sends what was queued before reporting was set up.
     */
    public void prepare() {
        flush();
    }

    public synchronized void flush() {
        for (ReportCache.Report report : ReportCache.getInstance().drain()) {
            if (LogConfig.debug) {
                Log.d(TAG, "send " + report);
            }
            // Appended in drain order, which keeps the list oldest first.
            flushed.add(report);
        }
    }

    /**
     * A copy of the reports sent so far, oldest first.
     */
    public synchronized List<ReportCache.Report> getFlushed() {
        // Returns a copy, so a caller can iterate over it while a later flush appends to the
        // original.
        return new ArrayList<>(flushed);
    }
}
