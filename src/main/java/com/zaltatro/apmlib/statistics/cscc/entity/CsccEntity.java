/*
 * Holds a JSON body fixed at construction and a callback that setCallBack may attach later; here
 * both are only read back through their getters.
 */
package com.zaltatro.apmlib.statistics.cscc.entity;

/**
 * 一条待上报的 CSCC 数据：JSON 请求体，和上报失败时回调的 ICsccCallback（可为 null）。
 */
public class CsccEntity {

    private final String body;
    private ICsccCallback callback;

    public CsccEntity(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public ICsccCallback getCallback() {
        return callback;
    }

    public void setCallBack(ICsccCallback callback) {
        this.callback = callback;
    }
}
