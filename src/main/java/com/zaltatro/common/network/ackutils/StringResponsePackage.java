/*
 * setData decodes the whole body as UTF-8. getJsonString returns null until setData has run, and
 * the latest body after that.
 */
package com.zaltatro.common.network.ackutils;

import com.zaltatro.common.network.protocol.ResponsePackage;

import java.nio.charset.Charset;

/**
 * Keeps the body as UTF-8 text, usually JSON.
 */
public class StringResponsePackage implements ResponsePackage<Object> {
    private String jsonString;

    @Override
    public void setData(byte[] data) {
        jsonString = new String(data, Charset.forName("UTF-8"));
    }

    public String getJsonString() {
        return jsonString;
    }
}
