package com.zaltatro.xtcwatchkgringtone.widget.spacing;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Splits the horizontal spacing across columns and puts edgeSpacing between rows. spanCount must
 * be above zero because every offset divides by it.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private int spacing;
    private int edgeSpacing;
    private boolean reverse = false;
    private boolean includeEdge = false;

    /**
     * @param spanCount   列数
     * @param spacing     条目之间的间隔（从左到右依次设置间隔）
     * @param edgeSpacing 行与行之间的上下间距
     * @param reverse     是否从右到左排列
     * @param includeEdge 是否在首行上方与每行下方都留出间距
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, int edgeSpacing, boolean reverse,
            boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.reverse = reverse;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        //先得到当前条目的位置，以便设置相应的间隔
        int position = parent.getChildAdapterPosition(view);
        //得到当前条目处于第几列
        int column = position % spanCount;
        //根据是否反转（即从右到左排列）设置相应的间隔
        if (reverse) {
            // Mirrored offsets, column 0 being at the right. With spanCount 3 and spacing 30, the
            // left/right offsets are 20/0, 10/10 and 0/20, so each gap again adds up to 30.
            outRect.left = spacing - (column + 1) * spacing / spanCount;
            outRect.right = column * spacing / spanCount;
        } else {
            // With spanCount 3 and spacing 30, the left/right offsets are 0/20, 10/10 and 20/0.
            // Every item loses 20 px, and each gap between neighbours adds up to 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }

        if (includeEdge) {
            // The first row is positions 0 to spanCount-1. Each row gets a bottom offset, so rows
            // end up edgeSpacing apart.
            if (position < spanCount) {
                outRect.top = edgeSpacing;
            }
            outRect.bottom = edgeSpacing;
        } else {
            // Only rows after the first get a top offset, so nothing is added above the first row
            // or below the last.
            if (position >= spanCount) {
                outRect.top = edgeSpacing;
            }
        }
    }
}
