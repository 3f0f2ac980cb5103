/*
 * Overrides only the vertical scroll test, and subclasses choose which child answers it by index
 * through setScrollMainChild.
 */
package com.zaltatro.xtcwatchkgringtone.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout whose vertical scrollability is that of one "main" child (the page on show), so an
 * outer pull-to-refresh can ask it whether its content can still scroll.
 */
public class ScrollFrameLayout extends FrameLayout {

    /**
     * -1 means no main child. getChildAt returns null for an index out of range, so the frame then
     * answers for itself.
     */
    private int scrollMainChild = -1;

    public ScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void setScrollMainChild(int childIndex) {
        scrollMainChild = childIndex;
    }

    /**
     * Without a main child (or with an index no longer valid) it answers for itself.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // The index is read on each call, so removing or reordering children changes which view
        // answers.
        View child = getChildAt(scrollMainChild);
        if (child != null) {
            return child.canScrollVertically(direction);
        }
        return super.canScrollVertically(direction);
    }
}
