/*
 * Data holder with a single public reply ID field, rid.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

/*
* 回复
* */
public class FbReplyEntity {
    public int rid;//回复ID
}
