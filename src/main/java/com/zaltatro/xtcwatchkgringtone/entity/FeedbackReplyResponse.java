/*
 * Response holder whose info list carries the reply items of one feedback.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

import java.util.List;

/*
* 获取一个反馈详情
* */
public class FeedbackReplyResponse {
    public List<com.zaltatro.xtcwatchkgringtone.entity.FeedbackReplyItemEntity> info;

}
