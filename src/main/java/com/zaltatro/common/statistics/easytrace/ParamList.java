/*
 * Collects key/value parameters in insertion order and joins them into a key=value&key=value
 * string. String values are sanitized on entry so their contents cannot add extra separators or
 * line breaks.
 */
package com.zaltatro.common.statistics.easytrace;

import java.util.ArrayList;
import java.util.List;

public class ParamList {
    private List<KeyValue> entries = null;

    public ParamList() {
        this.entries = new ArrayList<>();
    }

    // Blanks out characters that would break the key=value&... format
    private String sanitize(String in) {
        // Example: "a=b&c" becomes "a b c".
        return in.replace('=', ' ').replace('&', ' ').replace('\r', ' ').replace('\n', ' ');
    }

    public void add(KeyValue entry) {
        if (entry != null) {
            this.entries.add(entry);
        }
    }

    public void addInt(String key, int value) {
        // Ints are not sanitized, since their decimal text holds only digits and a minus sign.
        this.entries.add(new KeyValue(key, String.valueOf(value)));
    }

    public void addString(String key, String value) {
        // Null values are dropped entirely. Keys are never sanitized, and neither are entries
        // passed to add.
        if (value != null) {
            this.entries.add(new KeyValue(key, sanitize(value)));
        }
    }

    public String toQueryString() {
        if (this.entries != null && this.entries.size() > 0) {
            StringBuilder result = new StringBuilder();
            for (KeyValue item : this.entries) {
                result.append(item.getKey());
                result.append("=");
                result.append(item.getValue());
                result.append("&");
            }
            // Trace: entries (a,"1") and (b,"x y") build "a=1&b=x y&", and the trailing ampersand
            // is cut off.
            return result.substring(0, result.length() - 1);
        }
        return "";
    }

    public List<KeyValue> getEntries() {
        // Returns the live list, so changes made by callers alter this ParamList.
        return this.entries;
    }

    public boolean isEmpty() {
        return this.entries == null || this.entries.size() == 0;
    }

    public void remove(KeyValue item) {
        if (item != null) {
            // KeyValue does not override equals, so only that same instance is removed.
            this.entries.remove(item);
        }
    }

    @Override
    public String toString() {
        return toQueryString();
    }
}
