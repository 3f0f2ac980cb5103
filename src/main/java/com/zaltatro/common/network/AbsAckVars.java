/*
 * Subclasses supply the Android Context and a markRequest hook that takes a key, a value, a type
 * and a count.
 */
package com.zaltatro.common.network;

import android.content.Context;

/**
 * App-side settings of the netgate (ACK) layer.
 */
public abstract class AbsAckVars {
    public abstract Context getContext();

    public abstract void markRequest(String key, String value, int type, int count);
}
