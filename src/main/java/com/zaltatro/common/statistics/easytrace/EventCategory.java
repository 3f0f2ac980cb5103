/*
 * Holds the string names of event categories and maps Chinese action labels onto them. It is the
 * base for trace events built on TraceEvent, and subclasses such as the preset events pass their
 * data through its constructor to TraceEvent.
 */
package com.zaltatro.common.statistics.easytrace;

import com.zaltatro.datacollect.bi.use.TraceEvent;

public class EventCategory extends TraceEvent {
    public static String CLICK = "click";
    public static String DOWNLOAD = "download";
    public static String DURATION = "duration";
    public static String EXPOSURE = "exposure";
    public static String FAVOR = "favor";
    public static String LOGIN = "login";
    public static String LYRIC = "lyric";
    public static String OTHER = "other";
    public static String PLAY = "play";
    public static String SETUP = "setup";
    public static String SHARE = "share";
    public static String STARTUP = "startup";
    public static String STATISTICS = "statistics";

    /**
     * The label argument is neither forwarded nor stored; only type, scope, event and args reach
     * TraceEvent.
     */
    protected EventCategory(String label, int type, String scope, String event, String args) {
        super(type, scope, event, args);
    }

    // Maps a Chinese action label to its category; unknown labels map to "trash"
    public static String categoryOf(String action) {
        // Constant-first equals makes a null action fall through every test to "trash" instead of
        // throwing. Matching is exact, so "点击" gives "click" but the same label with a trailing
        // space gives "trash".
        if ("登录".equals(action)) {
            return LOGIN;
        }
        if ("曝光".equals(action)) {
            return EXPOSURE;
        }
        if ("启动".equals(action)) {
            return STARTUP;
        }
        if ("下载".equals(action)) {
            return DOWNLOAD;
        }
        if ("时长".equals(action)) {
            return DURATION;
        }
        if ("统计".equals(action)) {
            return STATISTICS;
        }
        // The label 请求 yields LYRIC; there is no category constant of its own for it.
        if ("请求".equals(action)) {
            return LYRIC;
        }
        if ("播放".equals(action)) {
            return PLAY;
        }
        if ("设置".equals(action)) {
            return SETUP;
        }
        if ("收藏".equals(action)) {
            return FAVOR;
        }
        if ("分享".equals(action)) {
            return SHARE;
        }
        if ("点击".equals(action)) {
            return CLICK;
        }
        if ("其他".equals(action)) {
            return OTHER;
        }
        return "trash";
    }
}
