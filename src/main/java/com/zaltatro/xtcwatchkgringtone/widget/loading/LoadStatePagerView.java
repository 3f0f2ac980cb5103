/*
 * Frame layout that shows at most one of three state pages (loading, empty or error), inflating
 * each page's layout only when it is first needed. The pages are PageState entries in a
 * SparseArray keyed by the STATE constants. showPage inflates or reuses a page, adds it as a
 * child, makes it visible and hides every other inflated page. Layout ids, retry view ids and an
 * initial state come from XML attributes, and the initial page is shown in onFinishInflate. Retry
 * views forward clicks to the empty and error listeners, and touch interception and vertical
 * scrolling stay off until setEnableScroll(true).
 */
package com.zaltatro.xtcwatchkgringtone.widget.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.xtcwatchkgringtone.R;

/**
 * 列表数据加载状态页面.
 */

public class LoadStatePagerView extends ScrollFrameLayout {


    /**
     * Called each time a page's layout is inflated, with the page's state constant and the new
     * root view, before that view is added to the layout.
     */
    public interface OnViewInflateListener {
        void onInflate(int pageType, View view);
    }

    /**
     * Holds one page's layout id, its lazily created view and its inflate listener. The view is
     * inflated with attachToRoot false, so whoever inflates it must add it to container.
     */
    protected static class PageState {
        public View view;
        public int layoutId = -1;
        public ViewGroup container;
        private OnViewInflateListener inflateListener;
        private int pageType;

        public PageState(int pageType, int layoutId, ViewGroup container) {
            this.layoutId = layoutId;
            this.container = container;
            this.pageType = pageType;
        }

        /**
         * Meant for callers that know the page is inflated, such as right after showPage; it
         * throws rather than inflating.
         */
        public View getView() {
            if (view == null) {
                throw new IllegalStateException("View还未初始化, 可调用getOrInflateView");
            }
            return view;
        }

        /**
         * Inflation and the listener call happen only while view is null, so repeated calls return
         * the same view without firing the listener again.
         */
        public View getOrInflateView() {
            if (view == null) {
                view = LayoutInflater.from(container.getContext())
                        .inflate(layoutId, container, false);
                if (inflateListener != null) {
                    inflateListener.onInflate(pageType, view);
                }
            }
            return view;
        }

        public boolean isInflated() {
            return view != null;
        }

        /**
         * Clearing view makes the next getOrInflateView inflate the new layout and fire the
         * listener again; the old view is not removed from its parent here.
         */
        public void reattach(int layoutId, ViewGroup container) {
            this.layoutId = layoutId;
            this.container = container;
            view = null;
        }

        public void setLayoutId(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * A view set here never triggers the inflate listener.
         */
        public void setView(View view) {
            this.view = view;
        }


    }

    /**
     * Holds exactly the three page states created in the constructor; STATE_NORMAL has no entry.
     */
    protected final SparseArray<PageState> pages = new SparseArray<>();
    public static final int STATE_NORMAL = -1;  // 正常状态,除了loading,empty,error其它的状态
    public static final int STATE_LOADING = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;
    /**
     * One of the STATE constants, fixed in the constructor and read only by onFinishInflate.
     */
    private int initialPage;

    private OnEmptyClickListener emptyClickListener;
    private OnErrorClickListener errorClickListener;
    private int emptyRetryId;
    private int errorRetryId;

    /**
     * False by default, so touches are not intercepted and canScrollVertically reports false,
     * leaving events to the children.
     */
    protected boolean scrollEnabled = false;

    public LoadStatePagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadStatePagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadStatePagerView);

        final int loadingId = a.getResourceId(
                R.styleable.LoadStatePagerView_lspLoadingLayout,
                R.layout.layout_list_loading);

        final int emptyId = a.getResourceId(
                R.styleable.LoadStatePagerView_lspEmptyLayout,
                R.layout.layout_list_no_data);

        final int errorId = a.getResourceId(R.styleable.LoadStatePagerView_lspErrorLayout,
                R.layout.layout_list_error);

        emptyRetryId = a
                .getResourceId(R.styleable.LoadStatePagerView_lspEmptyClickId, R.id.retry_text);

        errorRetryId = a
                .getResourceId(R.styleable.LoadStatePagerView_lspErrorClickId,
                        R.id.retry_text_error);

        // An explicit lspState wins. Without it, the layout editor preview shows the loading page,
        // while at runtime nothing is shown until a show method runs.
        final int initialState;
        if (a.hasValue(R.styleable.LoadStatePagerView_lspState)) {
            initialState = a.getInt(R.styleable.LoadStatePagerView_lspState, STATE_NORMAL);
        } else {
            if (isInEditMode()) {
                initialState = STATE_LOADING;
            } else {
                initialState = STATE_NORMAL;
            }
        }

        a.recycle();

        // The page types passed here equal the keys, so inflate listeners receive the matching
        // STATE constant.
        pages.put(STATE_LOADING, new PageState(0, loadingId, this));
        pages.put(STATE_EMPTY, new PageState(1, emptyId, this));
        pages.put(STATE_ERROR, new PageState(2, errorId, this));

        this.initialPage = initialState;
    }

    /**
     * Replaces the layout of the empty page.
     */
    public void setEmptyPageView(int layoutId) {
        replacePageLayout(STATE_EMPTY, layoutId);
    }

    /**
     * Adds or replaces a custom empty view
     */
    public void setEmptyPageView(View view) {
        setPageView(STATE_EMPTY, view);
    }


    /**
     * Replaces the layout of the error page.
     */
    public void setErrorPageView(int layoutid) {
        replacePageLayout(STATE_ERROR, layoutid);
    }

    /**
     * Adds or replaces a custom error view
     */
    public void setErrorPageView(View view) {
        setPageView(STATE_ERROR, view);
    }

    /**
     * Replaces the layout of the loading page.
     */
    public void setLoadingPageView(int layoutid) {
        replacePageLayout(STATE_LOADING, layoutid);
    }

    /**
     * Adds or replaces a custom loading view
     */
    public void setLoadingPageView(View view) {
        setPageView(STATE_LOADING, view);
    }

    /**
     * 未填充时只记录layout信息, 用的时候再填充; 已填充时立即重新填充并替换.
     */
    private void replacePageLayout(int state, int layoutId) {
        PageState pageState = pages.get(state);
        if (pageState.isInflated()) {
            // 处理已经填充的情况
            final View oldView = pageState.getView();
            pageState.reattach(layoutId, this);
            // Inflating here fires the page's inflate listener for the new layout.
            View newView = pageState.getOrInflateView();
            // The swap happens only if the old view is a child of this layout, and the new view
            // keeps the old one's visibility; otherwise the new view stays detached until showPage
            // adds it. addView appends it last, so its child index can differ from the old one's.
            if (oldView.getParent() == this) {
                removeView(oldView);
                newView.setVisibility(oldView.getVisibility());
                addView(newView);
            }
        } else {
            pageState.setLayoutId(layoutId);
        }
    }

    /**
     * 设置一个替换的view
     */
    private void setPageView(int state, View view) {
        PageState pageState = pages.get(state);
        // Hidden first so that a view given for a page that is not on screen stays hidden until
        // showPage selects it.
        view.setVisibility(GONE);
        if (pageState.isInflated()) {
            // 处理已经填充的情况
            final View oldView = pageState.getView();
            if (oldView.getParent() == this) {
                removeView(oldView);
                addView(view);
                view.setVisibility(oldView.getVisibility());
            }
        }
        // Stored even when the page was never inflated, so showPage adds this view instead of
        // inflating the layout id.
        pageState.setView(view);
    }

    public void showLoading() {
        showPage(STATE_LOADING);

    }


    /**
     * Inflates the page if needed and moves it into this layout if it has no parent or another
     * parent. The loop touches only inflated pages: showing error after loading makes error
     * VISIBLE and loading GONE, and leaves a never-shown empty page uninflated.
     */
    protected void showPage(int state) {
        PageState page = pages.get(state);
        View pageView = page.getOrInflateView();
        if (pageView.getParent() == null) {
            addView(pageView);
        } else if (pageView.getParent() != this) {
            ((ViewGroup) pageView.getParent()).removeView(pageView);
            addView(pageView);
        }

        // 显示page,隐藏其它page
        int size = pages.size();
        for (int i = 0; i < size; i++) {
            PageState p = pages.valueAt(i);
            if (p.isInflated()) {
                View v = p.getOrInflateView();
                boolean show = (p == page);
                v.setVisibility(show ? VISIBLE : GONE);
                if (show) {
                    // The visible page's current child index is passed on each switch, since page
                    // replacements can change that index.
                    setScrollMainChild(indexOfChild(v));
                }
            }
        }

        // Also undoes an earlier hide(), which only hid this container.
        setVisibility(View.VISIBLE);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return scrollEnabled && super.canScrollVertically(direction);
    }

    public OnEmptyClickListener getEmptyListener() {
        return emptyClickListener;
    }

    public OnErrorClickListener getErrorListener() {
        return errorClickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Shows the initial page only when this view is visible and the state is a real page, so
        // STATE_NORMAL or any other value shows nothing.
        if (getVisibility() == View.VISIBLE && (initialPage == STATE_LOADING
                || initialPage == STATE_EMPTY || initialPage == STATE_ERROR)) {
            showPage(initialPage);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setEnableScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * The listener is read at click time, so it can be set before or after showEmpty.
     */
    public void setOnEmptyPagerClickListener(OnEmptyClickListener listener) {
        emptyClickListener = listener;
    }

    public void setOnErrorPagerClickListener(OnErrorClickListener listener) {
        errorClickListener = listener;
    }


    /**
     * 参数是每个状态填充完时的回调.
     */
    public void setOnEmptyViewInflateListener(OnViewInflateListener listener) {
        // Replaces any earlier listener for this page and affects only later inflations; a page
        // already inflated gets no callback.
        PageState pageState = pages.get(STATE_EMPTY);
        pageState.inflateListener = listener;
    }

    public void setOnErrorViewInflateListener(OnViewInflateListener listener) {
        PageState pageState = pages.get(STATE_ERROR);
        pageState.inflateListener = listener;
    }

    public void setOnLoadingViewInflateListener(OnViewInflateListener listener) {
        PageState pageState = pages.get(STATE_LOADING);
        pageState.inflateListener = listener;
    }

    /**
     * Page visibilities are kept, and showPage makes the container visible again.
     */
    public void hide() {
        setVisibility(GONE);
    }

    public void showEmpty() {
        showPage(STATE_EMPTY);
        final PageState page = pages.get(STATE_EMPTY);
        View retryView = null;

        // showPage has just inflated the page, so getView cannot throw here.
        final View view = page.getView();
        retryView = view.findViewById(emptyRetryId);

        // A layout without the retry id gets no click handling. Each call sets a new click
        // listener on the same view, replacing the previous one.
        if (retryView != null) {
            retryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptyClickListener != null) {
                        emptyClickListener.onClick();
                    }
                }
            });
        }
    }

    public void showError() {
        showPage(STATE_ERROR);
        // 代理点击事件,点击屏幕刷新动作
        final PageState page = pages.get(STATE_ERROR);
        View retryView = null;
        final View view = page.getView();
        // Same retry handling as showEmpty, using errorRetryId, which defaults to
        // retry_text_error.
        retryView = view.findViewById(errorRetryId);

        if (retryView != null) {
            retryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (errorClickListener != null) {
                        errorClickListener.onClick();
                    }
                }
            });
        }
    }
}
