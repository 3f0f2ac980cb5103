/*
 * Forwards each view callback to an ordered list of child delegates, so one view can carry several
 * independent behaviours. Plain callbacks are forwarded in list order. Measure passes each child's
 * result on to the next child, and the drawable getters chain children through mergeDrawable.
 * isEnabled combines children with AND and needsRedraw with OR. The list is the only state;
 * attachView does nothing, so the composite never holds a view itself.
 */
package com.zaltatro.uilib.delegate;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zaltatro.uilib.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class CompositeDelegate<T extends View> implements ViewDelegate<T> {

    /**
     * List order is the order of forwarding, of measure chaining and of drawable merging.
     */
    private List<ViewDelegate<T>> delegates = new ArrayList<>();

    private boolean hasNoDelegates() {
        return CollectionUtil.isEmpty(getDelegates());
    }

    @Override
    public boolean isEnabled() {
        // Starts true, so an empty list reports enabled, and one disabled child makes the whole
        // composite disabled.
        boolean enabled = true;
        for (ViewDelegate<T> delegate : getDelegates()) {
            enabled &= delegate.isEnabled();
        }
        return enabled;
    }

    @Override
    public void applyAttributes(T view, TypedArray ta) {
        if (getDelegates() != null) {
            for (ViewDelegate<T> delegate : getDelegates()) {
                delegate.applyAttributes(view, ta);
            }
        }
    }

    @Override
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasNoDelegates()) return null;

        int[] result = null;
        // Each child receives the values from the last child that returned non-null, and null
        // answers are skipped. Example: A returns {100, 50}, B returns null, so C is called with
        // (100, 50); the result is C's answer, or {100, 50} if C also returns null.
        for (ViewDelegate<T> delegate : getDelegates()) {
            int[] measured;
            if (result == null) {
                measured = delegate.measure(widthMeasureSpec, heightMeasureSpec);
            } else {
                measured = delegate.measure(result[0], result[1]);
            }
            if (measured != null) {
                result = measured;
            }
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        if (hasNoDelegates()) return;

        for (ViewDelegate<T> delegate : getDelegates()) {
            delegate.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (hasNoDelegates()) return;

        for (ViewDelegate<T> delegate : getDelegates()) {
            delegate.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public void clip(Canvas canvas) {
        if (hasNoDelegates()) return;

        for (ViewDelegate<T> delegate : getDelegates()) {
            delegate.clip(canvas);
        }
    }

    @Override
    public void invalidateView() {
        if (hasNoDelegates()) return;

        for (ViewDelegate<T> delegate : getDelegates()) {
            delegate.invalidateView();
        }
    }

    @Override
    public void attachView(T view) {

    }

    @Override
    public boolean needsRedraw() {
        if (hasNoDelegates()) return false;

        boolean result = false;
        for (ViewDelegate<T> delegate : getDelegates()) {
            // True if any child wants a redraw; every child is still asked.
            result |= delegate.needsRedraw();
        }
        return result;
    }

    @Override
    public Drawable getBackground(int level) {
        // Children are asked for a background until one supplies it; each later child receives it
        // through mergeDrawable and may return a replacement, or null to keep it. Example: A
        // returns null, B returns a shape, C wraps it, so C's wrapper is returned.
        Drawable result = null;
        for (ViewDelegate<T> delegate : getDelegates()) {
            Drawable backgroundDrawable;
            if (result == null) {
                backgroundDrawable = delegate.getBackground(level);
            } else {
                backgroundDrawable = delegate.mergeDrawable(result);
            }
            if (backgroundDrawable != null) {
                result = backgroundDrawable;
            }
        }
        return result;
    }

    @Override
    public Drawable getForeground(int level) {
        Drawable result = null;
        for (ViewDelegate<T> delegate : getDelegates()) {
            Drawable foregroundDrawable;
            if (result == null) {
                foregroundDrawable = delegate.getForeground(level);
            } else {
                foregroundDrawable = delegate.mergeDrawable(result);
            }
            if (foregroundDrawable != null) {
                result = foregroundDrawable;
            }
        }
        return result;
    }

    @Override
    public Drawable mergeDrawable(Drawable input) {
        // A null from a child keeps the current drawable, so the result is null only if the input
        // was null and no child supplied one.
        for (ViewDelegate<T> delegate : getDelegates()) {
            Drawable temp = delegate.mergeDrawable(input);
            if (temp != null) input = temp;
        }
        return input;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        if (getDelegates() != null) {
            for (ViewDelegate<T> delegate : getDelegates()) {
                delegate.onSizeChanged(width, height, oldw, oldh);
            }
        }
    }

    @Override
    public void postDraw(Canvas canvas) {
        if (hasNoDelegates()) return;

        for (ViewDelegate<T> delegate : getDelegates()) {
            delegate.postDraw(canvas);
        }
    }

    @Override
    public void reset() {
        for (ViewDelegate<T> delegate : getDelegates()) {
            delegate.reset();
        }
    }

    public void addDelegate(ViewDelegate<T> delegate) {
        // Duplicates are not checked; a delegate added twice receives every callback twice.
        if (getDelegates() != null) {
            getDelegates().add(delegate);
        }
    }

    public <P extends ViewDelegate<T>> void addDelegates(List<P> delegates) {
        if (getDelegates() != null) {
            getDelegates().addAll(delegates);
        }
    }

    public ViewDelegate<T> findDelegate(Class<ViewDelegate<T>> tClass) {
        // Matches the exact runtime class, so subclasses are not found; returns the first match in
        // list order, or null.
        ViewDelegate<T> retval = null;
        for (ViewDelegate<T> delegate : getDelegates()) {
            if (delegate.getClass() == tClass) {
                retval = delegate;
                break;
            }
        }
        return retval;
    }

    public List<ViewDelegate<T>> getDelegates() {
        return delegates;
    }
}
