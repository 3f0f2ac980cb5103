/*
 * Voice tip record whose TYPE constants run from 1 to 4. The constructor sets type, filaName and
 * text, while playUrl stays null until it is assigned directly.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

public class VoiceTipEntity {

    public static final int TYPE_CALL = 1; // 来电
    public static final int TYPE_ALARM = 2; // 闹钟
    public static final int TYPE_NOTICE = 3; // 短信提醒
    public static final int TYPE_ADD_ALARM = 4; // 添加闹钟

    public int type; // 类型
    public String filaName; // 文件名
    public String text; // 文本
    public String playUrl; // 语音播放链接

    public VoiceTipEntity(int type, String filaName, String text) {
        this.type = type;
        this.filaName = filaName;
        this.text = text;
    }
}
