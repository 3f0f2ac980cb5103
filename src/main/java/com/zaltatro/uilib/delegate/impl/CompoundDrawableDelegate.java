/*
 * Draws one extra drawable over the view after its content, positioned by two pivots. One is a
 * point in the view, given as fractions of its width and height; the other is a point in the
 * drawable, given as fractions of its intrinsic size. The two points are made to coincide, so the
 * 0.5 defaults centre the drawable.
 */
package com.zaltatro.uilib.delegate.impl;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zaltatro.uilib.R;
import com.zaltatro.uilib.anno.DelegateAnno;
import com.zaltatro.uilib.delegate.BaseViewDelegate;

@DelegateAnno(targetView = "com.zaltatro.uilib.widget.baseDelegate.IViewDelegate")
public class CompoundDrawableDelegate<T extends View> extends BaseViewDelegate<T> {

    private Drawable drawable;
    private T targetView;
    private float pivotX;
    private float pivotY;
    private float selfPivotX;
    private float selfPivotY;

    public CompoundDrawableDelegate() {
    }

    @Override
    public void applyAttributes(T view, TypedArray ta) {
        this.targetView = view;
        if (ta == null) return;

        drawable = ta.getDrawable(R.styleable.KGUIView_kgui_compound_drawable);

        pivotX = ta.getFloat(R.styleable.KGUIView_kgui_compound_drawable_pivotX,
                0.5f);
        pivotY = ta.getFloat(R.styleable.KGUIView_kgui_compound_drawable_pivotY,
                0.5f);

        selfPivotX = ta.getFloat(R.styleable.KGUIView_kgui_compound_drawable_pivotX_self,
                0.5f);
        selfPivotY = ta.getFloat(R.styleable.KGUIView_kgui_compound_drawable_pivotY_self,
                0.5f);

    }


    @Override
    public void postDraw(Canvas canvas) {

        // Example: a 200x100 view with pivots 0.5 gives (100, 50). A 40x20 drawable with self
        // pivots 0.5 gives offsets (20, 10), so its bounds are (80, 40) to (120, 60).
        int cx = (int) (targetView.getWidth() * pivotX);
        int cy = (int) (targetView.getHeight() * pivotY);

        int dx = (int) (drawable.getIntrinsicWidth() * selfPivotX);
        int dy = (int) (drawable.getIntrinsicHeight() * selfPivotY);

        drawable.setBounds(cx - dx,
                cy - dy,
                cx + drawable.getIntrinsicWidth() - dx,
                cy + drawable.getIntrinsicHeight() - dy);

        drawable.draw(canvas);
    }


    /**
     * True only when the drawable attribute is set; the pivot attributes alone do not count.
     */
    public static boolean hasCompoundDrawable(TypedArray a) {
        return
                a.hasValue(R.styleable.KGUIView_kgui_compound_drawable);
    }
}
