/*
 * Declares fixed trace events as shared constants, each giving a category name, numeric id, page,
 * action label and parameter text. The constructor hands these to EventCategory in the same order.
 */
package com.zaltatro.common.statistics.easytrace;

public class PresetEvent extends EventCategory {
    /**
     * Arguments map to TraceEvent as id to type, path to scope, action to event and param to args.
     * For example, this constant gives type 20001, scope 启动页, event 启动 and args 启动. The category
     * argument does not reach TraceEvent.
     */
    public static final PresetEvent STARTUP_PAGE_STARTUP = new PresetEvent(STARTUP, 20001, "启动页", "启动", "启动");
    public static final PresetEvent RING_SETTING = new PresetEvent(SETUP, 20049, "设铃声", "设置", "来电铃声|通知铃声");
    public static final PresetEvent PLAY_PAGE_PLAY = new PresetEvent(PLAY, 20047, "播放", "播放", "铃声播放");
    public static final PresetEvent MINE_PAGE_EXPOSURE = new PresetEvent(EXPOSURE, 20023, "我的页", "曝光", "曝光");
    public static final PresetEvent MINE_PAGE_CLICK = new PresetEvent(CLICK, 20026, "我的页", "点击", "来电铃声|通知铃声");
    public static final PresetEvent HOME_EXPOSURE = new PresetEvent(EXPOSURE, 20025, "首页", "曝光", "来电、通知");
    public static final PresetEvent MENU_PAGE_CLICK = new PresetEvent(CLICK, 20545, "菜单页", "点击", "搜索入口");
    public static final PresetEvent SEARCH_EXPOSURE = new PresetEvent(EXPOSURE, 20099, "搜索", "曝光", "搜家结果tab");
    public static final PresetEvent PLAYLIST_EXPOSURE = new PresetEvent(CLICK, 20420002, "歌单", "曝光", "歌单详情页");
    public static final PresetEvent PLAYLIST_PLAY = new PresetEvent(PLAY, 20420001, "歌单", "播放", "全部播放");
    public static final PresetEvent RING_PAGE_CLICK = new PresetEvent(CLICK, 20090, "设铃声", "点击", "设铃声");
    public static final PresetEvent HOME_CLICK = new PresetEvent(EXPOSURE, 20420003, "首页", "点击", "首页");

    public PresetEvent(String categoryId, int id, String path, String action, String param) {
        super(categoryId, id, path, action, param);
    }
}
