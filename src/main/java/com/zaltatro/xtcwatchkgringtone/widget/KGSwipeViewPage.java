/*
 * A ViewPager that shares horizontal swipes with its parent through
 * requestDisallowInterceptTouchEvent. On DOWN it bars the parent from intercepting. Once a move
 * passes the paging slop, it lets the parent take over only where the pager cannot page that way,
 * asking the optional SwipeGuard or, without one, canScrollHorizontally. It intercepts the gesture
 * itself once the move is mostly horizontal.
 */
package com.zaltatro.xtcwatchkgringtone.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class KGSwipeViewPage extends ViewPager {
    private float downX;
    private float downY;
    private SwipeGuard swipeGuard;
    private SwipeListener swipeListener;
    private boolean interceptEnabled = true;
    /**
     * Paging touch slop in pixels; getContext() works here because the ViewPager constructor has
     * already run.
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    private boolean locked = false;

    public KGSwipeViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        if (locked) {
            return false;
        }

        if (!interceptEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Each gesture starts with the parent barred from intercepting.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaX means the finger moved right, toward the previous page. With
                // slop 16 and deltaX 20, a guard reporting no previous page lets the parent take
                // the gesture and fires onSwipe.
                float deltaX = touchX - downX;
                if (swipeGuard != null) {
                    if (deltaX > touchSlop && !swipeGuard.canScrollPrevious()) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        if (swipeListener != null) {
                            swipeListener.onSwipe();
                        }
                    } else if (deltaX < -touchSlop && !swipeGuard.canScrollNext()) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        if (swipeListener != null) {
                            swipeListener.onSwipe();
                        }
                    } else if (deltaX > touchSlop || deltaX < -touchSlop) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (deltaX > touchSlop || deltaX < -touchSlop) {
                    // Without a guard, the pager's own paging decides the same way: the parent may
                    // intercept only where the pager cannot page further in the swipe's direction.
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(deltaX > 0 ? -1 : 1));
                }
                // Intercept once the move passes the slop and is more horizontal than vertical.
                if (Math.abs(deltaX) > touchSlop && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released so the parent can intercept again in the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    public void setEnableDisallowIntercept(boolean enabled) {
        interceptEnabled = enabled;
    }

    public interface SwipeListener {
        void onSwipe();
    }

    public interface SwipeGuard {
        boolean canScrollNext();

        boolean canScrollPrevious();
    }
}
