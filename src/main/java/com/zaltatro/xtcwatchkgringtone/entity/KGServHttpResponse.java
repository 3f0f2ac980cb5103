/*
 * Generic envelope for the feedback API's JSON replies, filled by field name, with T as the type
 * of the data part. isOK looks only at status, so a reply with status 1 counts as a success
 * whatever errcode holds.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

import com.zaltatro.common.utils.INoProguard;

/*
* 反馈接口的通用返回：{"status":1,"errcode":0,"error":"","data":{...}}
* */
public class KGServHttpResponse<T> implements INoProguard {
    public int status; // 状态，1为成功
    public int errcode; // 错误码
    public String error; // 错误文本
    public T data;

    public boolean isOK() {
        return status == 1;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
