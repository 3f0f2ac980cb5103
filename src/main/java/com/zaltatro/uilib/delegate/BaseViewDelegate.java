/*
 * Provides a do-nothing base for view delegates: every callback is empty, measure and the drawable
 * getters return null, isEnabled reports true and needsRedraw false. Subclasses override only the
 * hooks they need and share the stored view, which both applyAttributes and attachView set.
 */
package com.zaltatro.uilib.delegate;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BaseViewDelegate<T extends View> implements ViewDelegate<T> {

    /**
     * Shared with subclasses; AlphaDelegate sets it in reset and checks it before reapplying its
     * alpha.
     */
    protected boolean alphaApplied;
    protected T view;

    @Override
    public void applyAttributes(T view, TypedArray ta) {
        this.view = view;
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        // Null means no opinion on size; CompositeDelegate then keeps the result it already had.
        return null;
    }

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    @Override
    public void clip(Canvas canvas) {

    }

    @Override
    public void invalidateView() {

    }

    @Override
    public boolean needsRedraw() {
        return false;
    }

    @Override
    public Drawable getBackground(int level) {
        return null;
    }

    @Override
    public Drawable getForeground(int level) {
        return null;
    }

    @Override
    public Drawable mergeDrawable(Drawable input) {
        return null;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {

    }

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void postDraw(Canvas canvas) {

    }
}
