/*
 * A vertical LinearLayout whose first child is a collapsible header. The layout measures itself
 * taller by the header height and scrolls its own content between minScrollY and maxScrollY, so
 * the header slides away above a ViewPager child. dispatchTouchEvent fixes each gesture as
 * vertical or horizontal and drags the layout for vertical moves. On release it starts a Scroller
 * fling, which computeScroll advances; at either end it hands the remaining distance and velocity
 * to ScrollableHelper.smoothScrollBy. scrollTo clamps every position, records scrollOffset and
 * notifies the ScrollListener.
 */
package com.zaltatro.xtcwatchkgringtone.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zaltatro.xtcwatchkgringtone.util.Logger;

public class KGScrollableLayout extends LinearLayout {
    private Scroller scroller;
    /**
     * Receives the rest of a fling once this layout reaches an end of its range; its isTop result
     * also decides whether dragging and flinging may move the layout while the header is
     * collapsed.
     */
    private final ScrollableHelper scrollHelper = new ScrollableHelper();
    /**
     * Upper scroll bound, reset to the header's measured height on each onMeasure; minScrollY is
     * never reassigned, so the lower bound stays 0.
     */
    private int maxScrollY = 0;
    private int minScrollY = 0;
    /**
     * When positive, onMeasure adds this instead of the header height to the measured height.
     */
    private int extraHeight = 0;

    private float rawX;
    private float rawY;
    private float deltaRawX;
    private float deltaRawY;
    private float downX;
    private float downY;
    private float lastY;
    private float downRawX;
    private float downRawY;
    private int lastFlingY;

    private View headerView;
    private ViewPager viewPager;
    private int scrollMinDistance = 10;
    /**
     * Clamped Y last passed to scrollTo; isAtMaxScroll and computeScroll read this rather than
     * getScrollY.
     */
    private int scrollOffset;
    /**
     * 0 when the release velocity, negated from the tracker, is positive (finger moving up,
     * scrollY growing); 1 otherwise.
     */
    private int flingDirection;
    private boolean directionUndecided;
    private boolean verticalDrag;
    private boolean touchIgnored;
    private boolean childAtEnd;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int sdkVersion;
    private int headerHeight;
    private VelocityTracker velocityTracker;

    private ScrollListener scrollListener;

    public KGScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Converts the touch Y to content coordinates by adding the scroll: header 200, scrollY 80 and
     * a touch at 100 give 180 <= 200, so true.
     */
    private void updateChildAtEnd(int touchY, int headerHeight, int scrollY) {
        childAtEnd = touchY + scrollY <= headerHeight;
    }

    @TargetApi(14)
    private int getFlingVelocity(int distance, int duration) {
        if (scroller == null) {
            return 0;
        }

        // From API 14 the scroller reports its current velocity; below that, distance divided by
        // the remaining milliseconds is used.
        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return (int) scroller.getCurrVelocity();
        }

        return distance / duration;
    }

    private int difference(int minuend, int subtrahend) {
        return minuend - subtrahend;
    }

    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Runs from onFinishInflate and onLayout and stops once a ViewPager child is stored; if there
     * are several, the last one wins. headerView is set only by onMeasure, so the header is made
     * clickable on a later onLayout, not on inflate.
     */
    private void getChildViewPage() {
        if (viewPager != null) {
            return;
        }

        if (headerView != null && !headerView.isClickable()) {
            headerView.setClickable(true);
        }

        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            if (child != null && child instanceof ViewPager) {
                viewPager = (ViewPager) child;
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currentY = scroller.getCurrY();
            // Direction 0 drives the layout with absolute scroller positions. Once the header is
            // fully collapsed, the distance and time left go to the helper and this fling stops;
            // for example, final 900 minus current 600, over 1000 minus 400 elapsed ms.
            if (flingDirection == 0) {
                if (isAtMaxScroll()) {
                    int distance = scroller.getFinalY() - currentY;
                    int duration = difference(scroller.getDuration(), scroller.timePassed());
                    scrollHelper.smoothScrollBy(getFlingVelocity(distance, duration), distance, duration);
                    scroller.forceFinished(true);
                    return;
                }

                scrollTo(0, currentY);
            } else {
                // Direction 1 moves the layout by the scroller's change since the last frame, but
                // only while the helper reports top, and ends at the lower bound. Otherwise, with
                // the header fully shown, the fling goes to the helper with negated velocity.
                if (scrollHelper.isTop()) {
                    scrollTo(0, getScrollY() + (currentY - lastFlingY));
                    if (scrollOffset <= minScrollY) {
                        scroller.forceFinished(true);
                        return;
                    }
                } else if (scrollOffset == 0) {
                    int distance = scroller.getFinalY() - currentY;
                    int duration = difference(scroller.getDuration(), scroller.timePassed());
                    scrollHelper.smoothScrollBy(-getFlingVelocity(distance, duration), distance, duration);
                    scroller.forceFinished(true);
                    return;
                }
                // This branch may leave the scroll position unchanged, and without an invalidate
                // computeScroll would stop being called for the running fling.
                postInvalidate();
            }
            lastFlingY = currentY;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        // Distances are measured from the DOWN point, so the direction test looks at the whole
        // gesture, not the last step.
        int deltaX = (int) Math.abs(touchX - downX);
        int deltaY = (int) Math.abs(touchY - downY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchIgnored = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                directionUndecided = true;
                verticalDrag = true;
                downX = touchX;
                lastY = downY = touchY;
                int currentScrollY = getScrollY();
                updateChildAtEnd((int) touchY, headerHeight, currentScrollY);
                resetVelocityTracker();
                velocityTracker.addMovement(event);
                scroller.forceFinished(true);
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchIgnored) {
                    break;
                }

                ensureVelocityTracker();
                velocityTracker.addMovement(event);
                float moveY = lastY - touchY;
                // The axis is fixed once per gesture: it is the first one to pass touchSlop while
                // dominating the other. With slop 8, deltaX 12 and deltaY 30 the gesture is
                // vertical.
                if (directionUndecided) {
                    if (deltaX > touchSlop && deltaX > deltaY) {
                        directionUndecided = false;
                        verticalDrag = false;
                    } else if (deltaY > touchSlop && deltaY > deltaX) {
                        directionUndecided = false;
                        verticalDrag = true;
                    }
                }

                // The layout drags only while the header is not fully collapsed or the helper
                // reports top. moveY is positive when the finger moves up, and adding 0.5 rounds
                // it, so 3.6 becomes 4.
                if (verticalDrag && deltaY > touchSlop && deltaY > deltaX && (!isAtMaxScroll() || scrollHelper.isTop())) {
                    scrollBy(0, (int) (moveY + 0.5));
                }
                lastY = touchY;

                rawX = event.getRawX();
                rawY = event.getRawY();
                deltaRawX = (int) (rawX - downRawX);
                deltaRawY = (int) (rawY - downRawY);
                if (Math.abs(deltaRawY) > scrollMinDistance && Math.abs(deltaRawY) * 0.1 > Math.abs(deltaRawX)) {
                    // 竖直滑动
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // In a vertical drag that began on the header, the cancel goes to the children and
                // their result is returned instead of the usual true.
                if (verticalDrag && childAtEnd && (deltaX > touchSlop || deltaY > touchSlop)) {
                    int originalAction = event.getAction();
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    boolean result = super.dispatchTouchEvent(event);
                    event.setAction(originalAction);
                    return result;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (verticalDrag && deltaY > deltaX && deltaY > touchSlop) {
                    // Velocity in pixels per second, capped at maxFlingVelocity and negated so
                    // that a positive value means scrollY should grow.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float yVelocity = -velocityTracker.getYVelocity();
                    if (Math.abs(yVelocity) > minFlingVelocity) {
                        flingDirection = yVelocity > 0f ? 0 : 1;
                        if (flingDirection == 0 && isAtMaxScroll()) {
                            // 已经到达底部
                        } else {
                            // The Y range is unbounded because scrollTo clamps each step. One
                            // computeScrollOffset starts the fling, and lastFlingY takes the
                            // current scroll as the delta baseline.
                            scroller.fling(0, getScrollY(), 0, (int) yVelocity, 0, 0, -2147483647, Integer.MAX_VALUE);
                            scroller.computeScrollOffset();
                            lastFlingY = getScrollY();
                            postInvalidate();
                        }
                    }

                    // Children get the UP as a CANCEL when the drag began on the header or the
                    // header is not fully collapsed, so they drop a pending press or click.
                    if (childAtEnd || !isAtMaxScroll()) {
                        int originalAction = event.getAction();
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        boolean result = super.dispatchTouchEvent(event);
                        event.setAction(originalAction);
                        return result;
                    }
                }
                break;
        }

        // Exceptions from children are logged and swallowed, and true is returned so this layout
        // keeps receiving the whole gesture.
        try {
            super.dispatchTouchEvent(event);
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.debug("KtvScrollableLayout", "dispatchTouchEvent exception");
            }
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 判断是否滑动到了最大高度
     *
     * @return true表示已经滑动到了指定的最大高度
     */
    public boolean isAtMaxScroll() {
        return scrollOffset == maxScrollY;
    }

    public ScrollableHelper getHelper() {
        return this.scrollHelper;
    }

    public int getMaxY() {
        return this.maxScrollY;
    }


    @Override
    protected void onFinishInflate() {
        getChildViewPage();
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getChildViewPage();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the header alone, then measures itself EXACTLY that much taller so the content
        // below can fill the viewport once the header scrolls away. A 400 spec with a 120 header
        // gives 520, or 450 when extraHeight is 50.
        headerView = getChildAt(0);
        // 在这里获取到头部的高度，也就是ScrollableLayout需要滚动的最大高度
        if (headerView != null) {
            measureChildWithMargins(headerView, widthMeasureSpec, 0, 0, 0);
            maxScrollY = headerView.getMeasuredHeight();
            headerHeight = headerView.getMeasuredHeight();
        }

        if (extraHeight > 0) {
            int resetHeight = MeasureSpec.getSize(heightMeasureSpec) + extraHeight;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(resetHeight, MeasureSpec.EXACTLY));
        } else {
            int resetHeight = MeasureSpec.getSize(heightMeasureSpec) + maxScrollY;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(resetHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // Clamps the target and passes on only the allowed step: maxScrollY 120, scrollY 100 and y
        // 50 give 150, clamped to 120, so super.scrollBy moves 20. That call lands in scrollTo
        // below.
        int currentY = getScrollY();
        int targetY = currentY + y;

        if (targetY >= maxScrollY) {
            targetY = maxScrollY;
        } else if (targetY <= minScrollY) {
            targetY = minScrollY;
        }

        int finalY = targetY - currentY;
        super.scrollBy(x, finalY);
    }

    @Override
    public void scrollTo(int x, int y) {
        int targetY = y;

        if (targetY >= maxScrollY) {
            targetY = maxScrollY;
        } else if (targetY <= minScrollY) {
            targetY = minScrollY;
        }
        // The offset and the listener get the clamped value on every call, even when it equals the
        // current scroll.
        scrollOffset = targetY;
        if (scrollListener != null) {
            scrollListener.onScrollChanged(targetY, maxScrollY);
        }

        super.scrollTo(x, targetY);
    }

    /**
     * A header present at the next onMeasure overwrites this value.
     */
    public void setMaxY(int maxY) {
        this.maxScrollY = maxY;
    }

    public void setMeasureY(int extraHeight) {
        this.extraHeight = extraHeight;
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setScrollMinY(int scrollMinDistance) {
        this.scrollMinDistance = scrollMinDistance;
    }

    public KGScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        sdkVersion = Build.VERSION.SDK_INT;
        setOrientation(LinearLayout.VERTICAL);
    }

    public interface ScrollListener {
        void onScrollChanged(int scrollY, int maxY);
    }
}
