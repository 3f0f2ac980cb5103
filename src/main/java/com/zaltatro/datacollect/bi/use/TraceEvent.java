/*
 * An immutable value whose four fields are filled straight from the constructor arguments, under
 * different names: type becomes appId, scope becomes referrer, event becomes bizName, and args
 * becomes ft.
 */
package com.zaltatro.datacollect.bi.use;

/**
 * One kind of trace event: its id, the page it happens on, the action and its argument.
 */
public class TraceEvent {
    /** Event id, sent as "a". */
    public final int appId;
    /** Page (scope) the event happens on, sent as "r". */
    public final String referrer;
    /** Action label such as "曝光" or "点击", sent as "b". */
    public final String bizName;
    /** Argument of the event, sent as "ft". */
    public final String ft;

    public TraceEvent(int type, String scope, String event, String args) {
        this.appId = type;
        this.referrer = scope;
        this.bizName = event;
        this.ft = args;
    }
}
