/*
 * Picks view delegates by probing the attribute array. Each delegate class's static check decides
 * whether one new instance of it is added, so a view gets a delegate only for the features its
 * attributes ask for.
 */
package com.zaltatro.uilib.registry.delegate;

import android.content.res.TypedArray;

import com.zaltatro.uilib.delegate.ViewDelegate;
import com.zaltatro.uilib.delegate.impl.AlphaDelegate;
import com.zaltatro.uilib.delegate.impl.CompoundDrawableDelegate;
import com.zaltatro.uilib.delegate.impl.RoundCornerDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in view delegates, each chosen when the view's KGUIView attributes hold one of its
 * values.
 */
public class DelegateRegistry {

    /**
     * Returns new, unattached delegates in a fixed order (round corner, compound drawable, alpha);
     * an empty list when no attribute is set. The caller applies the attributes.
     */
    public static <T extends ViewDelegate> List<T> obtainDelegates(TypedArray a) {
        List<ViewDelegate> delegates = new ArrayList<>();
        // Each check reads the same array, and the order of these blocks sets the order of the
        // list.
        if (RoundCornerDelegate.hasRoundCorner(a)) {
            delegates.add(new RoundCornerDelegate());
        }
        if (CompoundDrawableDelegate.hasCompoundDrawable(a)) {
            delegates.add(new CompoundDrawableDelegate());
        }
        if (AlphaDelegate.hasAlpha(a)) {
            delegates.add(new AlphaDelegate());
        }
        // The cast is unchecked: every element is one of the three delegate types above, whatever
        // T the caller names.
        return (List<T>) delegates;
    }
}
