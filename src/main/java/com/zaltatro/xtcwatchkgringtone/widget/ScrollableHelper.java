/*
 * Holds the one page currently below the header, which callers swap with
 * setCurrentScrollableContainer. isTop and smoothScrollBy fetch the list view afresh on each call,
 * so a page that rebuilds its list is still followed.
 */
package com.zaltatro.xtcwatchkgringtone.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Links KGScrollableLayout to the list of the page below its header: tells whether that list is
 * at its top, and hands on the rest of a fling to it.
 */
public class ScrollableHelper {

    /**
     * A page whose scrolling list sits below a collapsible header.
     */
    public interface ListViewProvider {
        /**
         * The scrolling view, or null while the page has none.
         */
        View getListView();
    }

    private ListViewProvider scrollableContainer;

    public void setCurrentScrollableContainer(ListViewProvider scrollableContainer) {
        this.scrollableContainer = scrollableContainer;
    }

    private View getScrollableView() {
        return scrollableContainer == null ? null : scrollableContainer.getListView();
    }

    /**
     * True when there is no list, or it cannot scroll further up.
     */
    public boolean isTop() {
        View view = getScrollableView();
        // canScrollVertically(-1) asks about scrolling towards the top; false means the list is
        // already there.
        return view == null || !view.canScrollVertically(-1);
    }

    /**
     * A positive velocity scrolls the content up (towards its end).
     */
    public void smoothScrollBy(int velocityY, int distance, int duration) {
        View view = getScrollableView();
        // RecyclerView and ScrollView take the velocity. AbsListView ignores it and scrolls
        // distance pixels over duration ms. Any other view, or no view, is left alone.
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).fling(0, velocityY);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).smoothScrollBy(distance, duration);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fling(velocityY);
        }
    }
}
