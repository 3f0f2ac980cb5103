/*
 * Drags stack cards with a ViewDragHelper. When a card is released past the looper view's
 * threshold, it is reported to the listener and the adapter is notified that item 0 moved to the
 * back of the visible stack. attachTo must run first, because it builds the helper that both touch
 * callbacks forward to and registers this listener. While a card is dragged, its distance from the
 * captured origin drives applyStackTransform, which eases the cards behind it one level forward.
 * currentIndex counts accepted swipes modulo the item count and picks the payload used when the
 * previously swiped view is refreshed.
 */
package com.zaltatro.uilib.widget.recyclerview.viewpager;

import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * 处理层叠图片的拖动和滑出
 */
public class PhotoLooperTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Called for each accepted swipe, before the move is notified.
     */
    private OnCardSwipedListener listener;

    private PhotoLooperView looperView;

    private ViewDragHelper dragHelper;

    /**
     * The card from the last accepted swipe, refreshed on the next one.
     */
    private View pendingView;
    private int originLeft;

    private int originTop;

    /**
     * Set by applyStackTransform whenever the drag ratio exceeds 1, read and cleared on release.
     */
    private boolean overThreshold;

    /**
     * Accepted swipes, wrapping to 0 at the item count and reset on a full data change.
     */
    private int currentIndex;

    /**
     * 随着拖动的距离的变化，后面的图片也随着改变
     */
    private void applyStackTransform(int dx, int dy) {
        double alpha;
        // Straight-line distance, so every drag direction counts the same; the ratio is capped at
        // 1.
        double dragDistance = Math.sqrt(dx * dx + dy * dy);
        // 当前过渡的值与阈值的比率
        alpha = dragDistance / getThreshold();
        if (alpha > 1) {
            alpha = 1;
            overThreshold = true;
        } else {
            overThreshold = false;
        }

        int childCount = looperView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = looperView.getChildAt(i);
            // inversePosition 0 is the last child, the dragged top card, which is left alone.
            int inversePosition = childCount - i - 1;

            // Each card moves from its own level toward the one above as alpha grows. With gap
            // 0.03 and inversePosition 2, alpha 0.5 gives a scale of 0.955, and alpha 1 gives
            // 0.97.
            if (inversePosition > 0 && inversePosition < looperView.getShowCount()) {
                // 缩放
                child.setScaleX((float)
                        (1.0f - looperView.getScaleGap() * inversePosition + looperView.getScaleGap() * alpha));
                child.setScaleY((float)
                        (1.0f - looperView.getScaleGap() * inversePosition + looperView.getScaleGap() * alpha));
                // 平移
                child.setTranslationY((float)
                        (looperView.getTransYGAP() * inversePosition - looperView.getTransYGAP() * alpha));
            } else if (inversePosition == looperView.getShowCount()) {
                // The first card past the visible count stays pinned to the deepest visible level,
                // hidden behind the card there.
                child.setScaleX(1.0f - looperView.getScaleGap() * (looperView.getShowCount() - 1));
                child.setScaleY(1.0f - looperView.getScaleGap() * (looperView.getShowCount() - 1));
                child.setTranslationY(looperView.getTransYGAP() * (looperView.getShowCount() - 1));
            }
        }
    }

    /**
     * Posted after the old swiped card is refreshed, to put every card back at its resting level.
     */
    Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            // The stack at rest, as if no card were dragged.
            applyStackTransform(0, 0);
        }
    };

    /**
     * 实现boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
     * 和 void onTouchEvent(RecyclerView rv, MotionEvent e)
     * 两个方法处理滑动操作
     */

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        dragHelper.processTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return dragHelper.shouldInterceptTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public void attachTo(PhotoLooperView view) {
        looperView = view;
        // Sensitivity 10 divides the touch slop by ten, so drags start after very small moves.
        dragHelper = ViewDragHelper.create(looperView, 10.0f, new PhotoLooperDragCallback());
        // Used as the origin only until the first capture replaces it with the card's own
        // position.
        originLeft = view.getLeft();
        originTop = view.getTop();
        looperView.addOnItemTouchListener(this);
        looperView.setDragHelper(dragHelper);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public float getThreshold() {
        return looperView.getThreshold();
    }

    public void registerResetObserver(RecyclerView.Adapter adapter) {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                currentIndex = 0;
            }
        });
    }

    private class PhotoLooperDragCallback extends ViewDragHelper.Callback {

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child bound to an adapter position can be picked up, not only the top one.
            return looperView.getChildAdapterPosition(child) != RecyclerView.NO_POSITION;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // The card's laid-out place, where the drag distance counts from and a short drag
            // slides back to. A card caught while still sliding back keeps the place it had.
            if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
                originLeft = capturedChild.getLeft();
                originTop = capturedChild.getTop();
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper's slop check start horizontal drags.
            return 256;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Returning the proposed values unchanged lets the card follow the finger on both
            // axes.
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left,
                                          int top, int dx, int dy) {
            // The sign does not matter, because applyStackTransform squares both parts.
            int loopViewDX = originLeft - left;
            int loopViewDY = originTop - top;
            applyStackTransform(loopViewDX, loopViewDY);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int childCount = looperView.getChildCount();
            // With a single child nothing can come forward, so the card slides back instead.
            if (overThreshold && childCount > 1) {
                overThreshold = false;
                RecyclerView.Adapter adapter = looperView.getAdapter();
                int dataSize = adapter.getItemCount();
                if (pendingView != null) {
                    // Wrapped data index: with 10 items, currentIndex 7 and showCount 4, the sum
                    // 11 becomes 1.
                    int restoreIndex = currentIndex + looperView.getShowCount();
                    if (restoreIndex >= dataSize) {
                        restoreIndex -= dataSize;
                    }
                    int restorePosition = looperView.getChildLayoutPosition(pendingView);
                    adapter.notifyItemChanged(restorePosition, restoreIndex);
                    // Removing the callback first leaves one pending restore, 500 ms after the
                    // latest refresh.
                    looperView.removeCallbacks(restoreRunnable);
                    looperView.postDelayed(restoreRunnable, 500);
                }
                pendingView = releasedChild;
                if (listener != null) {
                    listener.onCardSwiped(releasedChild);
                }
                // The target is clamped to the last position: with 10 items and showCount 4 the
                // move is 0 to 4, with 3 items it is 0 to 2.
                adapter.notifyItemMoved(0, Math.min(looperView.getShowCount(), adapter.getItemCount() - 1));
                currentIndex++;
                if (currentIndex == dataSize) {
                    currentIndex = 0;
                }
            } else {
                // Below the threshold the card eases back to its captured origin, and a frame is
                // requested so the slide can run.
                dragHelper.smoothSlideViewTo(releasedChild, originLeft, originTop);
                ViewCompat.postInvalidateOnAnimation(looperView);
            }
        }
    }

    public void setListener(OnCardSwipedListener listener) {
        this.listener = listener;
    }

    public interface OnCardSwipedListener {
        void onCardSwiped(View currentView);
    }
}
