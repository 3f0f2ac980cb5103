/*
 * Response holder pairing an int timestamp with a list of feedback items.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

import java.util.List;

/*
* 获取所有反馈项
* */
public class FeedbackListResponse {
    public int timestamp;//接口时间戳
    public List<com.zaltatro.xtcwatchkgringtone.entity.FeedbackItemEntity> list;
}
