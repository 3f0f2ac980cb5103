/*
 * Returns a weak reference's target, or null when the reference is null or cleared.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import java.lang.ref.WeakReference;

public class WeakReferenceUtils {
    public static <T> T dereference(WeakReference<T> weakReference) {
        return weakReference == null ? null : weakReference.get();
    }
}
