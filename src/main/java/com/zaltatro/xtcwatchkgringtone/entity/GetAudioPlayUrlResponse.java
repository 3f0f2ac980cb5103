/*
 * Response model for a play-URL request. Status, errcode and errmsg report the outcome, and
 * data.items lists files, each with a name, extension, size, url and backup_url.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

import com.zaltatro.common.utils.INoProguard;

import java.util.List;

/**
 * 获取音频播放链接
 */
public class GetAudioPlayUrlResponse implements INoProguard {
    public Data data;

    public int status; // 状态
    public int errcode; // 错误码
    public String errmsg; // 错误信息

    public static class Data implements INoProguard {
        public List<Item> items;
    }

    public static class Item implements INoProguard {
        public String filename;
        public String extName;
        public String fileSize;
        public String url;
        public String backup_url;
    }
}
