package com.zaltatro.xtcwatchkgringtone.entity;

/*
* 新建一个反馈
* */
public class FeedbackEntity {
    public int fid;//上报反馈ID
    /**
     * Held as long here, while FeedbackListResponse keeps its timestamp as int.
     */
    public long timestamp;//本次接口访问的时间戳
}
