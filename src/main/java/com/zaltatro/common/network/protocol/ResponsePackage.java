/*
 * AbsHttpClient calls setData with the full body, or with an empty array when there is none.
 */
package com.zaltatro.common.network.protocol;

/**
 * Receives the body of a response; T is what the caller reads it as.
 */
public interface ResponsePackage<T> {
    void setData(byte[] data);
}
