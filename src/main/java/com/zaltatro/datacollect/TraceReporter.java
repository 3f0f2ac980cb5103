/*
 * Turns a trace task into JSON and hands it to DataCollector, either queued as an event or
 * reported immediately and flushed.
 */
package com.zaltatro.datacollect;

import com.zaltatro.datacollect.bi.use.TraceTask;

public class TraceReporter {
   public static void reportTraceAndFlush(TraceTask traceTask){
        DataCollector.getInstance().reportAndFlush(traceTask.toJson());
    }

    public static void reportTrace(TraceTask traceTask){
        DataCollector.getInstance().reportEvent(traceTask.toJson());
    }
}
