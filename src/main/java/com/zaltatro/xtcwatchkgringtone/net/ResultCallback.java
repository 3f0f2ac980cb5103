/*
 * The API classes call it with the body text or with error details.
 */
package com.zaltatro.xtcwatchkgringtone.net;

public interface ResultCallback {
    void onSuccess(String response);

    void onError(String message, String code, String json);
}
