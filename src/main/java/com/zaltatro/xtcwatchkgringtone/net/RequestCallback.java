/*
 * Receives a request's response text, or error details with their Throwable.
 */
package com.zaltatro.xtcwatchkgringtone.net;

public interface RequestCallback {
    void onSuccess(String response);

    void onError(String message, String code, String json, Throwable error);
}
