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
     * label is not passed on; only type, scope, event and args reach TraceEvent.
     */
    protected EventCategory(String label, int type, String scope, String event, String args) {
        super(type, scope, event, args);
    }

    // Maps a Chinese action label to its category; unknown labels map to "trash"
    public static String categoryOf(String pageId) {
        if ("登录".equals(pageId)) {
            return LOGIN;
        }
        if ("曝光".equals(pageId)) {
            return EXPOSURE;
        }
        if ("启动".equals(pageId)) {
            return STARTUP;
        }
        if ("下载".equals(pageId)) {
            return DOWNLOAD;
        }
        if ("时长".equals(pageId)) {
            return DURATION;
        }
        if ("统计".equals(pageId)) {
            return STATISTICS;
        }
        if ("请求".equals(pageId)) {
            return LYRIC;
        }
        if ("播放".equals(pageId)) {
            return PLAY;
        }
        if ("设置".equals(pageId)) {
            return SETUP;
        }
        if ("收藏".equals(pageId)) {
            return FAVOR;
        }
        if ("分享".equals(pageId)) {
            return SHARE;
        }
        if ("点击".equals(pageId)) {
            return CLICK;
        }
        if ("其他".equals(pageId)) {
            return OTHER;
        }
        return "trash";
    }
}
