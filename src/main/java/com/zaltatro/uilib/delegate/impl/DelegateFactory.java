/*
 * Builds a view's composite delegate from its styled attributes. Delegates from the registry are
 * added first, then an optional delegate whose class is named in the skin attribute.
 */
package com.zaltatro.uilib.delegate.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.uilib.R;
import com.zaltatro.uilib.registry.delegate.DelegateRegistry;
import com.zaltatro.uilib.delegate.CompositeDelegate;
import com.zaltatro.uilib.delegate.ViewDelegate;

public class DelegateFactory {

    /**
     * Reads against the library's styleable with no default style resource; the caller recycles
     * the returned array.
     */
    public static TypedArray obtainAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        return context.obtainStyledAttributes(attrs,
                R.styleable.KGUIView,
                defStyleAttr, 0);
    }

    public static <T extends View> CompositeDelegate<T> createCompositeDelegate(
            TypedArray a
    ) {
        CompositeDelegate<T> delegate = new CompositeDelegate();
        delegate.addDelegates(DelegateRegistry.obtainDelegates(a));

        // The named class needs a public no-argument constructor. Any failure to load or build it
        // is only printed, and the composite is returned without it.
        if (a.hasValue(R.styleable.KGUIView_kgui_skin_delegate)) {
            String delegateName = a.getString(R.styleable.KGUIView_kgui_skin_delegate);
            try {
                Class<ViewDelegate<T>> clazz = (Class<ViewDelegate<T>>) Class.forName(delegateName);
                delegate.addDelegate(clazz.getConstructor().newInstance());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return delegate;
    }
}
