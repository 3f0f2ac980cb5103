package com.zaltatro.datacollect.bi.use;

import java.util.Hashtable;
import java.util.Map;

/**
 * One report of a TraceEvent; toJson gives the text that TraceReporter hands to DataCollector.
 */
public abstract class TraceTask {
    protected final TraceEvent event;
    protected String fo;
    protected String fs;
    protected String ft;
    protected String sty;
    protected String ehc;

    public TraceTask(TraceEvent event) {
        this.event = event;
    }

    public TraceTask setFo(String fo) {
        this.fo = fo;
        return this;
    }

    public TraceTask setFs(String fs) {
        this.fs = fs;
        return this;
    }

    public TraceTask setFt(String ft) {
        this.ft = ft;
        return this;
    }

    public TraceTask setSty(String sty) {
        this.sty = sty;
        return this;
    }

    public TraceTask setEhc(String ehc) {
        this.ehc = ehc;
        return this;
    }

    public abstract String toJson();

    /**
     * Joins the pairs as a GET query, "k=v&k=v", values as they are.
     */
    public String getGetRequestParams(Hashtable<String, Object> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }
}
