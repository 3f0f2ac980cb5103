// Stand-in for the third-party pull-to-refresh / load-more list (PullRefreshLoadRecyclerViewFor5sing,
// built on linfaxin's PullRefreshLoadRecyclerView). A vertical layout: the RecyclerView, and a
// LoadMoreView footer below it. When the list shows its last row while
// the footer is NORMAL, the footer turns LOADING and onLoadMore is called; a tap on a LOAD_FAIL
// footer retries. Dragging past an end is reported to the over-scroll listener and moves the list
// by half the distance until release. The app sets no RefreshView, so there is no pull-down refresh.
package com.sing.myrecycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.linfaxin.recyclerview.headfoot.LoadMoreView;
import com.linfaxin.recyclerview.headfoot.RefreshView;
import com.linfaxin.recyclerview.overscroll.OverScrollController;

public class PullRefreshLoadRecyclerViewFor5sing extends LinearLayout {

    public interface OnLoadRefreshListener {
        void onRefresh(PullRefreshLoadRecyclerViewFor5sing view, RefreshView refreshView);

        void onLoadMore(PullRefreshLoadRecyclerViewFor5sing view, LoadMoreView loadMoreView);
    }

    private final RecyclerView recyclerView;
    private final LoadMoreView loadMoreView;
    private RefreshView refreshView;
    private OnLoadRefreshListener loadRefreshListener;
    private OverScrollController.OnOverScrollChangeListener overScrollChangeListener;
    private boolean noMoreHide;
    private boolean canOverTop = true;
    private boolean canOverBottom = true;
    private float lastY;
    private int overScrollY;

    public PullRefreshLoadRecyclerViewFor5sing(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        loadMoreView = new LoadMoreView(context) {
            @Override
            public void setState(STATE state) {
                super.setState(state);
                setVisibility(isFooterShown(state) ? VISIBLE : GONE);
            }
        };
        addView(loadMoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loadMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreView.getState() == LoadMoreView.STATE.LOAD_FAIL) {
                    startLoadMore();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Also called with 0, 0 after a layout that changes the rows on show, so a first
                // page shorter than the screen goes on loading.
                if (loadMoreView.getState() == LoadMoreView.STATE.NORMAL && isLastRowShown(rv)) {
                    startLoadMore();
                }
            }
        });
    }

    private void startLoadMore() {
        loadMoreView.setState(LoadMoreView.STATE.LOADING);
        if (loadRefreshListener != null) {
            loadRefreshListener.onLoadMore(this, loadMoreView);
        }
    }

    /**
     * NORMAL needs no footer; NO_MORE shows one unless setNoMoreHideWhenNoMoreData(true).
     */
    private boolean isFooterShown(LoadMoreView.STATE state) {
        return state == LoadMoreView.STATE.LOADING || state == LoadMoreView.STATE.LOAD_FAIL
                || (state == LoadMoreView.STATE.NO_MORE && !noMoreHide);
    }

    /**
     * True when the adapter has rows and the last one is on show, if only in part.
     */
    private static boolean isLastRowShown(RecyclerView rv) {
        return rv.getAdapter() != null && rv.getChildCount() > 0
                && rv.getChildAdapterPosition(rv.getChildAt(rv.getChildCount() - 1)) == rv.getAdapter().getItemCount() - 1;
    }

    /**
     * True when the adapter has rows and the last one is on show with nothing more below.
     */
    public boolean isScrolledToBottom(RecyclerView rv) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || rv.getChildCount() == 0) {
            return false;
        }
        View last = rv.getChildAt(rv.getChildCount() - 1);
        return rv.getChildAdapterPosition(last) == adapter.getItemCount() - 1 && !rv.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (ev.getY() - lastY);
                lastY = ev.getY();
                boolean pastTop = dy > 0 && canOverTop && !recyclerView.canScrollVertically(-1);
                boolean pastBottom = dy < 0 && canOverBottom && !recyclerView.canScrollVertically(1);
                if (overScrollY != 0 || pastTop || pastBottom) {
                    int next = overScrollY + dy;
                    // Stops at 0 instead of crossing to the other end.
                    setOverScroll(overScrollY > 0 ? Math.max(0, next) : overScrollY < 0 ? Math.min(0, next) : next);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overScrollY != 0) {
                    setOverScroll(0);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setOverScroll(int overScrollY) {
        this.overScrollY = overScrollY;
        recyclerView.setTranslationY(overScrollY / 2f);
        if (overScrollChangeListener != null) {
            overScrollChangeListener.onOverScrollChange(overScrollY);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public LoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    public RefreshView getRefreshView() {
        return refreshView;
    }

    /**
     * Null means no pull-down refresh.
     */
    public void setRefreshView(RefreshView refreshView) {
        this.refreshView = refreshView;
    }

    public void setNoMoreHideWhenNoMoreData(boolean noMoreHide) {
        this.noMoreHide = noMoreHide;
        loadMoreView.setState(loadMoreView.getState());
    }

    public void setCanOverTop(boolean canOverTop) {
        this.canOverTop = canOverTop;
    }

    public void setCanOverBottom(boolean canOverBottom) {
        this.canOverBottom = canOverBottom;
    }

    public void setOverScrollChangeListener(OverScrollController.OnOverScrollChangeListener listener) {
        this.overScrollChangeListener = listener;
    }

    public void setLoadRefreshListener(OnLoadRefreshListener listener) {
        this.loadRefreshListener = listener;
    }
}
