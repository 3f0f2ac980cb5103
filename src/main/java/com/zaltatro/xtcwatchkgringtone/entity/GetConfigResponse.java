/*
 * Configuration response: status, errcode and errmsg report the outcome. Data carries a popup tip
 * (a switch int and text) and file name and text pairs for the call, alarm, notice and add-alarm
 * setups.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.common.utils.INoProguard;

/*
* 获取动态参数数据
* */
public class GetConfigResponse implements INoProguard {
    public Data data;
    public int errcode; // 错误码
    public String errmsg; // 错误文本
    public int status; // 状态

    public static class Data implements INoProguard {
        public PopupTip popup_tip;
        public SetUpConfig setup_success;
    }

    public static class PopupTip implements INoProguard {
        /**
         * The JSON key is switch, which is a Java keyword, so Gson maps it onto switch_val through
         * this annotation.
         */
        @SerializedName("switch")
        public int switch_val;
        public String text;
    }

    public static class SetUpConfig implements INoProguard {
        public String call_filename; // 来电
        public String call_text;
        public String alarm_filename; // 闹钟
        public String alarm_text;
        public String notice_filename; // 短信提醒
        public String notice_text;
        public String add_alarm_filename; // 添加闹钟
        public String add_alarm_text;
    }
}
