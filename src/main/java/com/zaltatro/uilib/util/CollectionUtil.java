/*
 * Treats a null collection the same as an empty one.
 */
package com.zaltatro.uilib.util;

import java.util.Collection;

public class CollectionUtil {

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
