/*
 * Generic Serializable wrapper for a server reply, where T is the payload type held in both data
 * and response. Alongside the payload it carries several code, message and error strings, a
 * counter, a state, a tk string and paging flags. Apart from the two public paging fields, every
 * value is read and written through plain getters and setters. isOK is the single success check.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class RingBackMusicRespone<T> implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = -5018910391922629740L;
    private String resCode;
    private String resMsg;
    private T data;
    private String oldCode;
    private String defaultPicUrl;
    private T response;
    private int resCounter;
    private String error;
    private String code;
    private String message;
    private int state;
    private String tk;
    /**
     * has_next_page and hasNext are public and have no accessors. Nothing here keeps the int and
     * the boolean in step.
     */
    public int has_next_page;
    public boolean hasNext;

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getDefaultPicUrl() {
        return defaultPicUrl;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getOldCode() {
        return oldCode;
    }

    public String getResCode() {
        return resCode;
    }

    public int getResCounter() {
        return resCounter;
    }

    public String getResMsg() {
        return resMsg;
    }

    public T getResponse() {
        return response;
    }

    public int getState() {
        return state;
    }

    public String getTk() {
        return tk;
    }

    /**
     * True only when resCode equals "000000". A null or empty resCode gives false, and code, state
     * and error are not consulted. For example, resCode "000001" gives false.
     */
    public boolean isOK() {
        return !TextUtils.isEmpty(resCode) && TextUtils.equals(resCode, "000000");
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDefaultPicUrl(String defaultPicUrl) {
        this.defaultPicUrl = defaultPicUrl;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOldCode(String oldCode) {
        this.oldCode = oldCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public void setResCounter(int resCounter) {
        this.resCounter = resCounter;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }
}
