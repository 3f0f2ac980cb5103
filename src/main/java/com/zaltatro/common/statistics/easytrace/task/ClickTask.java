/*
 * Click events reuse the AbsFunctionTask setters and field assembly unchanged; both constructors
 * pass straight through.
 */
package com.zaltatro.common.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.common.statistics.easytrace.EventCategory;

/**
 * 点击事件
 */
public class ClickTask extends AbsFunctionTask {

    public ClickTask(EventCategory item) {
        super(item);
    }

    public ClickTask(Context context, EventCategory item, String ft) {
        super(context, item, ft);
    }
}
