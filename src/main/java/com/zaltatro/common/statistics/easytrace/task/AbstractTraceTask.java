/*
 * Base for trace events that become key/value reports. Subclasses supply event fields through
 * assembleKeyValueList, and buildEnviromentList appends app, device, network and time fields; both
 * write into one ParamList owned by the task. recordMap fills that list only while it is empty,
 * then copies it into a HashMap, while toJson refills it on every call and renders it through the
 * inherited getGetRequestParams. setPostpone must be called before recordMap for the llc marker to
 * be applied.
 */
package com.zaltatro.common.statistics.easytrace.task;

import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.common.statistics.easytrace.EventCategory;
import com.zaltatro.common.statistics.easytrace.KeyValue;
import com.zaltatro.common.statistics.easytrace.ParamList;
import com.zaltatro.datacollect.bi.use.TraceTask;
import com.zaltatro.datacollect.util.DeviceUtil;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.util.DateUtil;
import com.zaltatro.xtcwatchkgringtone.util.Logger;
import com.zaltatro.xtcwatchkgringtone.util.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

public abstract class AbstractTraceTask extends TraceTask {
    protected final EventCategory item;
    protected static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    protected KeyValue mLLCKeyValue;
    protected boolean isPostpone;
    protected ParamList mKeyValueList;
    /**
     * Output has millisecond precision in the 23-character pattern of TIME_FORMAT. Locale.CHINA
     * fixes the formatting symbols, not the time zone. SimpleDateFormat is not thread-safe, so
     * formatTime is synchronized: tasks are built on several threads.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);

    public static synchronized String formatTime(long timestamp) {
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * Each task gets its own empty ParamList, and recordMap treats that emptiness as the sign that
     * fields are not built yet.
     */
    public AbstractTraceTask(EventCategory item) {
        super(item);
        this.item = item;
        mKeyValueList = new ParamList();
    }

    public void addField(String key, String value) {
        mKeyValueList.addString(key, value);
    }

    /**
     * 拼接环境参数
     */
    protected void buildEnviromentList() {
        // appId + "" turns the id into text whatever its type, e.g. 1005 becomes "1005".
        mKeyValueList.addString("a", item.appId + "");
        mKeyValueList.addString("b", item.bizName);
        mKeyValueList.addString("r", item.referrer);
        if (!TextUtils.isEmpty(item.ft)) {
            mKeyValueList.addString("ft", item.ft);
        }
        mKeyValueList.addString("lvt", DateUtil.format(System.currentTimeMillis(), TIME_FORMAT));
        mKeyValueList.addInt("userid", 0); //userId
        mKeyValueList.addString("pt", "android_watch");
        mKeyValueList.addString("lm", "未登录");
        mKeyValueList.addString("lvt", formatTime(System.currentTimeMillis()));
        mKeyValueList.addString("lst", formatTime(System.currentTimeMillis()));
        if (item != null)
            mKeyValueList.addString("action", EventCategory.categoryOf(item.bizName));

        mKeyValueList.addString("mid", DeviceUtil.getMid(KGWatchApplication.getAppContext()));
        mKeyValueList.addString("hwm", Build.MODEL);

        int[] screenSize = DeviceUtil.getScreenSize(KGWatchApplication.getAppContext());
        // Joins the two entries of the screen-size array with a comma, e.g. {320, 360} gives
        // "320,360".
        mKeyValueList.addString("n", screenSize[0] + "," + screenSize[1]);
        mKeyValueList.addString("nw", DeviceUtil.getNetworkType(KGWatchApplication.getAppContext()));
        mKeyValueList.addInt("o", SystemUtil.getOs());
        mKeyValueList.addString("um_oaid", "");
        mKeyValueList.addInt("tv", DeviceUtil.getTvValue(KGWatchApplication.getAppContext()));
        mKeyValueList.addString("uuid", DeviceUtil.getUuid());

        // mLLCKeyValue is appended last; recordMap removes this same object again for postponed
        // tasks.
        mKeyValueList.add(mLLCKeyValue);
    }

    /**
     * Returns the task's own list, not a copy, so callers that modify it change later recordMap
     * and toJson output.
     */
    public ParamList getKeyValueList() {
        return mKeyValueList;
    }

    /**
     * 将key,value添加到hashMap
     */
    public HashMap<String, Object> recordMap() {
        Logger.debug("PanBC-trace", "mKeyValueList empty:" + mKeyValueList.isEmpty());
        // Built only while the list is empty, so repeated calls reuse the same entries and setter
        // calls made after the first build are not picked up.
        if (mKeyValueList.isEmpty()) {
            assembleKeyValueList();
            buildEnviromentList();
        }
        Logger.debug("PanBC-trace", "isPostpone:" + isPostpone);
        //如果补报，则额外带上llc字段：为2
        if (isPostpone) {
            Logger.debug("PanBC-trace", "mLLCKeyValue != null:" + (mLLCKeyValue != null));
            if (mLLCKeyValue != null)
                mKeyValueList.remove(mLLCKeyValue);
            mKeyValueList.addString("llc", "2");
        }
        // Duplicate keys collapse here, because HashMap.put keeps only the value of the last entry
        // with that key.
        HashMap<String, Object> map = new HashMap<>();
        for (KeyValue keyValue : mKeyValueList.getEntries()) {
            map.put(keyValue.getKey(), keyValue.getValue());
        }
        return map;
    }

    public boolean isSync() {
        return false;
    }

    /**
     * 补报入口
     */
    public AbstractTraceTask setPostpone() {
        // Only sets a flag that nothing here clears; it has no effect until the next recordMap.
        isPostpone = true;
        return this;
    }

    protected abstract void assembleKeyValueList();

    public String toDebugString() {
        return super.toString();
    }

    @Override
    public String toJson() {
        // Unlike recordMap, both builders run on every call without checking the list, and
        // environment fields are added before event fields.
        buildEnviromentList();
        assembleKeyValueList();
        // Hashtable throws NullPointerException on a null key or value, so every entry must be
        // non-null here, unlike in recordMap's HashMap.
        Hashtable<String, Object> map = new Hashtable<>();
        for (KeyValue keyValue : mKeyValueList.getEntries()) {
            map.put(keyValue.getKey(), keyValue.getValue());
        }
        return getGetRequestParams(map);
    }

    @Override
    public String toString() {
        return "AbstractTraceTask{" +
                "item=" + item +
                ", mKeyValueList=" + mKeyValueList +
                '}';
    }
}
