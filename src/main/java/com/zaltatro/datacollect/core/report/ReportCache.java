/*
 * One shared LinkedList, accessed only under the instance lock. add places a report at the head or
 * the tail. drain copies and empties the queue in one locked step, so a report added meanwhile
 * waits for the next drain. clear and getAll let other code remove reports or inspect the queue
 * without draining it.
 */
package com.zaltatro.datacollect.core.report;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The queue of reports waiting for ReportManager.flush, in the order they will be sent.
 */
public class ReportCache {
    private static final ReportCache instance = new ReportCache();
    private final LinkedList<Report> queue = new LinkedList<>();

    public static ReportCache getInstance() {
        return instance;
    }

    /**
     * first=true jumps the queue: with [A, B], add(C, true) gives [C, A, B], and add(C, false)
     * gives [A, B, C].
     */
    synchronized void add(Report report, boolean first) {
        if (first) {
            queue.addFirst(report);
        } else {
            queue.addLast(report);
        }
    }

    synchronized List<Report> drain() {
        // The copy and the clear happen under the same lock, so no report is lost or sent twice
        // between them.
        List<Report> reports = new ArrayList<>(queue);
        queue.clear();
        return reports;
    }

    /**
     * Drops the queued reports of one type; an empty type drops them all.
     */
    public synchronized void clear(String type) {
        for (Iterator<Report> it = queue.iterator(); it.hasNext(); ) {
            Report report = it.next();
            // A null or empty type removes every report. Otherwise equals is called on the given
            // type, so a report whose type is null is kept.
            if (TextUtils.isEmpty(type) || type.equals(report.type)) {
                it.remove();
            }
        }
    }

    /**
     * A copy of the queue, in sending order.
     */
    public synchronized List<Report> getAll() {
        return new ArrayList<>(queue);
    }

    /**
     * One report: its type ("1" event, "3" crash), its id and its data.
     */
    public static class Report {
        /**
         * Compared by equals in clear.
         */
        public final String type;
        public final String id;
        public final Map<String, String> data;

        Report(String type, String id, Map<String, String> data) {
            this.type = type;
            this.id = id;
            this.data = data;
        }

        @Override
        public String toString() {
            return "Report{type=" + type + ", id=" + id + ", data=" + data + '}';
        }
    }
}
