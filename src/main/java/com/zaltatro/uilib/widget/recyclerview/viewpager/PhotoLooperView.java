/*
 * Shows items as a stack of photos. The constructor installs a PhotoLayoutManager, and the getters
 * expose its stack settings to the drag code. computeScroll keeps the settle animation of a
 * ViewDragHelper, set from outside, moving frame by frame.
 */
package com.zaltatro.uilib.widget.recyclerview.viewpager;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * @Description 层叠照片墙：用PhotoLayoutManager层叠摆放，拖动由PhotoLooperTouchListener处理
 */
public class PhotoLooperView extends RecyclerView {

    private final PhotoLayoutManager photoLayoutManager = new PhotoLayoutManager();

    /**
     * Null until setDragHelper is called; while it is null, computeScroll does no settling.
     */
    private ViewDragHelper dragHelper;

    public PhotoLooperView(Context context) {
        this(context, null);
    }

    public PhotoLooperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(photoLayoutManager);
    }

    /**
     * 拖动超过这个距离（宽度的三分之一）松手即滑出
     */
    public float getThreshold() {
        // Returns 0 before the first layout, when getWidth is 0; at 300 px wide the threshold is
        // 100 px.
        return getWidth() / 3f;
    }

    // 以下三个值与布局时的层叠参数一致，拖动时后面的图片按同样的比例变化
    public int getShowCount() {
        return photoLayoutManager.maxVisible;
    }

    public float getScaleGap() {
        return photoLayoutManager.scaleStep;
    }

    public int getTransYGAP() {
        return photoLayoutManager.stackOffset;
    }

    public void setDragHelper(ViewDragHelper dragHelper) {
        this.dragHelper = dragHelper;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // 松手后回弹的动画由dragHelper逐帧推进
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            // Asks for another frame while continueSettling reports motion left; once it returns
            // false, the chain stops.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
