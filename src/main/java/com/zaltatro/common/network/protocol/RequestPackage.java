/*
 * AbsHttpClient reads the url, picks POST by the type, and sends the entity as the body.
 */
package com.zaltatro.common.network.protocol;

import org.apache.http.HttpEntity;

/**
 * What to request.
 */
public interface RequestPackage {
    String getUrl();

    /**
     * "GET" or "POST".
     */
    String getRequestType();

    /**
     * Body of a POST, null for a GET.
     */
    HttpEntity getPostRequestEntity();
}
