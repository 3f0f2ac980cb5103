/*
 * Declares a source that builds delegates from styled attributes.
 */
package com.zaltatro.uilib.delegate;

import android.content.res.TypedArray;

import java.util.List;

public interface DelegateProvider {

    <T extends ViewDelegate> List<T> createDelegates(TypedArray ta);
}
