/*
 * Feedback item extended with reply source, author and reply record ID fields.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

/*
* 反馈回复项
* */
public class FeedbackReplyItemEntity extends com.zaltatro.xtcwatchkgringtone.entity.FeedbackItemEntity {

    public int from;//反馈回复来源
    public String author;//回复者
    public int rid;//上报反馈的回复记录ID
}
