/*
 * A ListView that asks for the next page when scrolled to its end and shows progress or a message
 * in a footer row. The view is its own OnScrollListener. onScroll records in pendingLoad whether
 * the last row is visible and the PageLoadListener reports more data. onScrollStateChanged then
 * bumps pageIndex and calls onLoadPage unless a load is running. Callers mark loads through
 * setProggressBarVisible(Boolean), which also re-enables paging after the String overload shows a
 * message. An optional ScrollStateListener gets every scroll callback.
 */
package com.zaltatro.xtcwatchkgringtone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.R;

public class ListPageView extends ListView implements AbsListView.OnScrollListener {
    ScrollStateListener scrollListener;
    private PageLoadListener pageLoadListener;
    private LinearLayout footerLayout;
    private TextView loadMessageView;
    private LayoutInflater inflater;
    /**
     * True only when the last row is visible and hasMore reported true; it is unboxed in
     * onScrollStateChanged.
     */
    private Boolean pendingLoad = Boolean.valueOf(false);
    private int pageSize = 0;
    /**
     * Incremented just before each onLoadPage call.
     */
    public int pageIndex;
    /**
     * Set only by setProggressBarVisible(Boolean); while it is true, no further page is requested.
     */
    private boolean loading = false;
    private boolean isPageMode = true;
    /**
     * Cleared by the String overload of setProggressBarVisible and set by the Boolean one; while
     * false, onScroll never arms a load.
     */
    private boolean footerEnabled = true;

    /**
     * FLING counts as idle too, so a load can start before a fling ends.
     */
    private boolean isIdleState(int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            return true;
        }
        return scrollState == SCROLL_STATE_FLING;
    }

    private void addFooter() {
        // The footer-count check keeps repeated setAdapter calls from adding the footer twice. The
        // footer starts GONE until a progress or message call shows it.
        if (getFooterViewsCount() != 0) {
            return;
        }
        footerLayout.setGravity(Gravity.CENTER);
        footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        loadMessageView = ((TextView) footerLayout.findViewById(R.id.load_more_note));
        footerLayout.setVisibility(View.GONE);
        addFooterView(footerLayout);
    }

    private void initView(Context context) {
        setFadingEdgeLength(0);
        // Consuming every long press means rows get no long-click handling.
        setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return true;
            }

        });
        setCacheColorHint(0);
        inflater = LayoutInflater.from(context);
        footerLayout = (LinearLayout) inflater.inflate(R.layout.load_list_footer_category, null);
        setOnScrollListener(this);
    }

    public ListPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onScroll(
            AbsListView view,
            int firstVisibleItem,
            int visibleItemCount,
            int totalItemCount) {
        // Cleared on every scroll so a true left from an earlier end-of-list position does not
        // survive scrolling away.
        pendingLoad = Boolean.valueOf(false);
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (pageLoadListener == null) {
            return;
        }
        if (!footerEnabled) {
            return;
        }
        // First visible 8 plus 4 visible equals the total of 12, so the last row is on screen.
        boolean needPage = firstVisibleItem + visibleItemCount == totalItemCount;
        if (needPage) {
            pendingLoad = Boolean.valueOf(pageLoadListener.hasMore());
            pageLoadListener.hasMore();
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A page is requested only on a change to idle or fling after the end was reached, with
        // paging on and no load running. For example, pageIndex 2 becomes 3 and
        // onLoadPage(pageSize, 3) is called.
        if (pendingLoad && isIdleState(scrollState) && pageLoadListener != null && isPageMode && !loading) {
            pageIndex++;
            pageLoadListener.onLoadPage(pageSize, pageIndex);
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    public void setIsPage(boolean isPage) {
        isPageMode = isPage;
        // Enabling paging also arms pendingLoad, though the next onScroll recomputes it.
        pendingLoad = Boolean.valueOf(isPage);
    }

    public void setLoadMessage(String loadmessage) {
        if (loadMessageView != null) {
            loadMessageView.setText(loadmessage);
        }
    }

    public void setOnPageLoadListener(PageLoadListener loadListener) {
        pageLoadListener = loadListener;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    public void setPageIndexFail(int index) // to index when getting list
    // failed;
    {
        pageIndex = index;
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    /**
     * Shows a text message in the footer and stops paging. The spinner appears only when msg
     * equals the exact loading text compared below. Exceptions and errors are swallowed.
     */
    public void setProggressBarVisible(String msg) {
        try {
            footerEnabled = false;
            if (footerLayout == null) {
                return;
            }
            ProgressBar progress = (ProgressBar) footerLayout.findViewById(R.id.load_more_progress);
            if (msg != null && msg.equals("正在获取,请稍后···")) {
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
            footerLayout.setVisibility(View.VISIBLE);
            loadMessageView = (TextView) footerLayout.findViewById(R.id.load_more_note);
            loadMessageView.setText(msg);
            loadMessageView.setVisibility(View.VISIBLE);
            footerLayout.setOnClickListener(null);
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    public void setiOnScrollListener(ScrollStateListener listener) {
        scrollListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        setOnScrollListener(this);
        // The footer is added before the adapter is set, so the list wraps the adapter together
        // with its footer.
        addFooter();
        super.setAdapter(adapter);
    }

    public void setProggressBarVisible(final Boolean isSet) {
        // true marks a load in progress, shows the footer and spinner and moves the selection to
        // the adapter's count; false hides them. Either way paging is enabled again.
        loading = isSet;
        footerEnabled = true;
        try {
            if (footerLayout == null) {
                return;
            }
            int vState = View.GONE;
            if (isSet) {
                vState = View.VISIBLE;
            }
            if (isSet) {
                setSelection(getAdapter().getCount());
            }
            footerLayout.setVisibility(vState);
            ProgressBar progress = (ProgressBar) footerLayout.findViewById(R.id.load_more_progress);
            progress.setVisibility(vState);
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    public static interface PageLoadListener {
        public abstract boolean hasMore();

        public abstract void onLoadPage(int size, int index); // get by size
        // and index
    }

    /**
     * Receives every scroll callback this view gets, forwarded unchanged.
     */
    public static interface ScrollStateListener {
        public abstract void onScroll(AbsListView view, int firstVisibleItem,
                                      int visibleItemCount, int totalItemCount);

        public abstract void onScrollStateChanged(AbsListView view, int scrollState);

    }
}
