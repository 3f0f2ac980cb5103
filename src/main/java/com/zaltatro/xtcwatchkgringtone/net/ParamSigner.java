/*
 * Builds the string a request signature is computed from: every parameter written as key=value,
 * keys in natural String order, joined with no separator.
 */
package com.zaltatro.xtcwatchkgringtone.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ParamSigner {

    public static String buildSignString(Map<String, ?> params) {
        // A null or empty map yields "". For example, {mid=7, appid=9} gives "appid=9mid=7", and a
        // null value is written as "null".
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        appendSortedParams(params, sb);
        return sb.toString();
    }

    // Appends "key=value" pairs sorted by key, without separators, skipping empty keys.
    private static void appendSortedParams(Map<String, ?> params, StringBuilder buffer) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            buffer.append(key).append("=").append(params.get(key));
        }
    }
}
