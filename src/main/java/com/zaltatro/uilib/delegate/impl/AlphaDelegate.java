/*
 * Sets a background alpha, read from the styled attributes, on the host view's background
 * drawable. reset applies it directly the first time it runs. The background, foreground and merge
 * hooks each post a runnable that applies it again and invalidates the view; all three return null
 * and leave the drawables unchanged.
 */
package com.zaltatro.uilib.delegate.impl;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zaltatro.uilib.R;
import com.zaltatro.uilib.anno.DelegateAnno;
import com.zaltatro.uilib.delegate.BaseViewDelegate;

@DelegateAnno(targetView = "com.zaltatro.uilib.widget.baseDelegate.IViewDelegate")
public class AlphaDelegate<T extends View> extends BaseViewDelegate<T> {

    private float alpha;

    Runnable updateAlphaRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing until reset has set alphaApplied, or while the view has no background.
            if (view.getBackground() != null && alphaApplied) {
                // mutate keeps the alpha off other drawables that share the same constant state.
                // Example: alpha 0.5 gives (int) 127.5 = 127.
                view.getBackground().mutate().setAlpha((int) (alpha * 255));
                view.invalidate();
            }
        }
    };

    public AlphaDelegate() {
    }

    @Override
    public void reset() {
        // Applies the alpha at most once per instance, until alphaApplied is cleared. Without a
        // background yet, the update posted when one is set applies it.
        if (!alphaApplied) {
            alphaApplied = true;
            if (view.getBackground() != null) {
                view.getBackground().mutate().setAlpha((int) (alpha * 255));
            }
        }
    }

    private void scheduleAlphaUpdate() {
        view.post(updateAlphaRunnable);
    }

    @Override
    public Drawable mergeDrawable(Drawable input) {
        scheduleAlphaUpdate();
        return null;
    }

    @Override
    public Drawable getBackground(int level) {
        scheduleAlphaUpdate();
        return null;
    }

    @Override
    public Drawable getForeground(int level) {
        scheduleAlphaUpdate();
        return null;
    }

    @Override
    public void applyAttributes(T view, TypedArray ta) {
        super.applyAttributes(view, ta);
        // Defaults to 1.0, which becomes fully opaque 255.
        alpha = ta.getFloat(R.styleable.KGUIView_kgui_background_alpha, 1.0f);
    }

    @Override
    public void attachView(T view) {
        super.attachView(view);

    }


    /**
     * True whenever the attribute is set, even to 1.0.
     */
    public static boolean hasAlpha(TypedArray a) {
        return a.hasValue(R.styleable.KGUIView_kgui_background_alpha);
    }
}
