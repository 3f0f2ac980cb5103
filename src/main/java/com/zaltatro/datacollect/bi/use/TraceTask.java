/*
 * The constructor keeps nothing and the five setters only return this, which lets calls be
 * chained; subclasses supply toJson. getGetRequestParams is the only method here with a body of
 * its own.
 */
package com.zaltatro.datacollect.bi.use;

import java.util.Hashtable;
import java.util.Map;

/**
 * One report of a TraceEvent; toJson gives the text that TraceReporter hands to DataCollector.
 */
public abstract class TraceTask {

    public TraceTask(TraceEvent event) {
    }

    public TraceTask setFo(String fo) {
        return this;
    }

    public TraceTask setFs(String fs) {
        return this;
    }

    public TraceTask setFt(String ft) {
        return this;
    }

    public TraceTask setSty(String sty) {
        return this;
    }

    public TraceTask setEhc(String ehc) {
        return this;
    }

    public abstract String toJson();

    /**
     * Joins the pairs as a GET query, "k=v&k=v", values as they are.
     */
    public String getGetRequestParams(Hashtable<String, Object> params) {
        // The order follows Hashtable iteration, not insertion. An empty table gives an empty
        // string, and {a=1} gives "a=1".
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values are not URL-encoded; a null value cannot occur, because Hashtable
            // rejects nulls.
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }
}
