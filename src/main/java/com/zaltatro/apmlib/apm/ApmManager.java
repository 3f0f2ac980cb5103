/*
 * A map holds at most one open Record per ApmDataEnum, and the instance lock guards it.
 * startRecord creates the Record, while putParam, setSuccess and the four time setters add to it.
 * end removes the Record and builds the report. That report starts from ApmData.toMap, after te,
 * position and fs have moved into ApmData's own fields. It then takes the remaining params and a
 * duration, and is sent as JSON. A call on a type with no open record is ignored.
 */
package com.zaltatro.apmlib.apm;

import com.google.gson.Gson;
import com.zaltatro.apmlib.statistics.CsccDispatcher;
import com.zaltatro.apmlib.statistics.cscc.entity.CsccEntity;
import com.zaltatro.datacollect.apm.ApmData;

import java.util.HashMap;
import java.util.Map;

/**
 * APM 记录管理：每个 ApmDataEnum 同时最多有一条打开的记录，end 时生成 ApmData 并交给 CsccDispatcher 上报。
 * 时间参数传 -2 表示“现在”（start/end）或“未测量”（各阶段耗时）。调用来自主线程和网络线程，所以方法都是同步的。
 */
public class ApmManager {

    private static final ApmManager instance = new ApmManager();

    private final Map<ApmDataEnum, Record> records = new HashMap<>();

    private static class Record {
        long startTime;
        boolean success;
        Map<String, String> params = new HashMap<>();
    }

    public static ApmManager getInstance() {
        return instance;
    }

    /**
     * Only -2 is swapped for the clock; any other value, negative ones included, is used as given.
     */
    private static long timeOf(long time) {
        return time == -2 ? System.currentTimeMillis() : time;
    }

    /**
     * 开始一条记录，同一类型已打开的记录被替换
     */
    public synchronized void startRecord(ApmDataEnum dataEnum, long time) {
        // A fresh Record replaces the old one, so the params and success flag of an earlier open
        // record of this type are dropped.
        Record record = new Record();
        record.startTime = timeOf(time);
        records.put(dataEnum, record);
    }

    public synchronized void putParam(ApmDataEnum dataEnum, String key, String value) {
        Record record = records.get(dataEnum);
        if (record != null) record.params.put(key, value);
    }

    public synchronized void setSuccess(ApmDataEnum dataEnum, boolean success) {
        Record record = records.get(dataEnum);
        if (record != null) record.success = success;
    }

    /**
     * The time is stored as text under its own key and later copied into the report with the other
     * params; -2 goes out as "-2".
     */
    public void setIoTime(ApmDataEnum dataEnum, long time) {
        putParam(dataEnum, "io", String.valueOf(time));
    }

    public void setFetchTaskTime(ApmDataEnum dataEnum, long time) {
        putParam(dataEnum, "fetch", String.valueOf(time));
    }

    public void setPostProcessTime(ApmDataEnum dataEnum, long time) {
        putParam(dataEnum, "post", String.valueOf(time));
    }

    public void setSwitchTaskTime(ApmDataEnum dataEnum, long time) {
        putParam(dataEnum, "switch", String.valueOf(time));
    }

    /**
     * 结束记录并上报；没有打开的记录时什么也不做
     */
    public void end(ApmDataEnum dataEnum, long time) {
        Record record;
        // Only the removal holds the lock, so building the JSON and dispatching run unlocked; once
        // removed, the record can no longer be reached through the map.
        synchronized (this) {
            record = records.remove(dataEnum);
        }
        if (record == null) return;
        ApmData data = new ApmData(dataEnum.id);
        data.setState(record.success ? 1 : 0);
        // These three keys leave the params here, so they reach the report through ApmData's
        // setters and putAll below does not copy them again.
        data.setTe(record.params.remove("te"));
        data.setPosition(record.params.remove("position"));
        data.setFs(record.params.remove("fs"));
        Map<String, String> map = data.toMap();
        map.putAll(record.params);
        // Duration is the end time minus the start time in milliseconds; for example,
        // startRecord(e, 1000) and then end(e, 1750) report "750".
        map.put("duration", String.valueOf(timeOf(time) - record.startTime));
        CsccDispatcher.dispatch(new CsccEntity(new Gson().toJson(map)), false);
    }
}
