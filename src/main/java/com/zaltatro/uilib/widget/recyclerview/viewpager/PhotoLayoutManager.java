/*
 * Lays out a RecyclerView's first items as a centered stack, starting with the deepest card so
 * that adapter position 0 is added last and drawn on top. Each deeper card is shifted down by
 * stackOffset and shrunk by scaleStep per level. Only positions 0 to maxVisible are fetched.
 */
package com.zaltatro.uilib.widget.recyclerview.viewpager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * @Description 照片墙的Manager
 */
public class PhotoLayoutManager extends RecyclerView.LayoutManager {

    // 设置每个图片之间的垂直方向的偏移量
    public int stackOffset = 40;

    // 设置层叠显示的view的数量，其他不显示
    public int maxVisible = 5;

    // 设置图层之间的缩放比
    public float scaleStep = 0.03f;

    // 保存本次布局的Item的View
    private final ArrayList<View> attachedViews = new ArrayList<View>();

    /**
     * 子view默认使用 wrap_content 的布局参数
     *
     * @return LayoutParams instance for current LayoutManager
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 初始化摆放childView
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 先将已有的子view分离并回收
        detachAndScrapAttachedViews(recycler);

        // Returns before laying out anything when getItemCount() is below 1.
        if (getItemCount() - 1 < 0) {
            // With no items nothing is added, and the views scrapped above are not brought back.
            return;
        }

        // 图层的层叠关系是第一张图片在最上面，也就是说最后一张图片在最下面；
        // 所以我们在onLayoutChildren中布局的时候需要从最后一张开始布局，然后层叠起来。
        for (int i = maxVisible; i >= 0; i--) {
            View view;
            // 位置超出数据范围时获取view会抛出异常，跳过该位置
            try {
                // Positions past the data range throw here, so with 3 items only i = 2, 1 and 0
                // produce views.
                view = recycler.getViewForPosition(i);
            } catch (Exception e) {
                continue;
            }
            attachedViews.add(view);
            measureChildWithMargins(view, 0, 0); // 测量子view
            // 计算格式为leftOffset、topOffset、rightOffset、bottomOffset，使view居中
            int leftOffset = (getWidth() - getDecoratedMeasuredWidth(view)) / 2;
            // Centers the decorated card, e.g. (1080 - 800) / 2 = 140 for the left edge.
            int topOffset = (getHeight() - getDecoratedMeasuredHeight(view)) / 2;
            layoutDecoratedWithMargins(view, leftOffset, topOffset, leftOffset + getDecoratedMeasuredWidth(view), topOffset + getDecoratedMeasuredHeight(view));
            int position = i;
            // The deepest fetched card reuses the level above it, so it sits exactly behind that
            // card. With maxVisible 5, both i = 5 and i = 4 get translationY 160 and scale 0.88.
            if (i == maxVisible) {
                position--;
            }
            // 设置每个层叠view的偏移量和缩放比例
            view.setTranslationY(stackOffset * position);
            view.setScaleX(1 - scaleStep * position);
            view.setScaleY(1 - scaleStep * position);
        }

        // 按从下到上的顺序添加布局好的view
        for (View view : attachedViews) {
            // Views added later draw above earlier ones, so position 0, added last, ends up on
            // top.
            addView(view);
        }
        // Cleared so the next layout pass starts with an empty list.
        attachedViews.clear();
    }
}
