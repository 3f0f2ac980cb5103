/*
 * Declares the shared ApmDataEnum instances that ApmReporter and other callers hand to ApmManager;
 * each pairs a key name with a numeric id, and all five pass the same four false flags followed by
 * true.
 */
package com.zaltatro.xtcwatchkgringtone.apm;

import com.zaltatro.apmlib.apm.ApmDataEnum;

public interface ApmDataConstants {
    // 主页加载
    ApmDataEnum mainLoad = new ApmDataEnum("APM_MAIN_LOAD", 25003, false, false, false, true);
    // 搜索页加载
    ApmDataEnum searchLoad = new ApmDataEnum("APM_SEARCH_LOAD", 25002, false, false, false, true);
    // 铃声下载链路
    ApmDataEnum ringDownload = new ApmDataEnum("APM_RING_DOWNLOAD", 25007, false, false, false, true);
    // 铃声设置链路
    ApmDataEnum ringSet = new ApmDataEnum("APM_RING_SET", 111342, false, false, false, true);
    // 铃声预览链路
    ApmDataEnum ringPlay = new ApmDataEnum("APM_RING_PLAY", 25009, false, false, false, true);
}
