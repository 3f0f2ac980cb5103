/*
 * Defines the hooks a view forwards to its delegates for attribute parsing, measuring, layout,
 * clipping, drawing and drawable composition. CompositeDelegate treats a null from measure or the
 * drawable methods as no change.
 */
package com.zaltatro.uilib.delegate;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ViewDelegate<T extends View> {

    boolean isEnabled();

    void applyAttributes(T view, TypedArray ta);

    void attachView(T view);

    void reset();

    int[] measure(int widthMeasureSpec, int heightMeasureSpec);

    void draw(Canvas canvas);

    void onLayout(boolean changed, int left, int top, int right, int bottom);

    void clip(Canvas canvas);

    void invalidateView();

    boolean needsRedraw();

    Drawable getBackground(int level);

    Drawable getForeground(int level);

    Drawable mergeDrawable(Drawable input);

    void onSizeChanged(int width, int height, int oldw, int oldh);

    void postDraw(Canvas canvas);
}
