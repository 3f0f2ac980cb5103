/*
 * Tints the image view's drawable with a SRC_ATOP color filter. It uses a mask color normally and
 * a press color while the view is pressed, focused or selected, if a press color exists. onDraw
 * sets the filter once per drawable, and it tracks this through colorFilterApplied and
 * lastDrawable, so a newly set drawable is tinted on its next draw. updateColorFilter reapplies
 * the filter when the state may have changed, but only when a press filter exists.
 * getCurrentColorFilter reports the same choice without touching the drawable. Both colors come
 * from attributes in initFromAttributes and can be replaced through the exposed setters.
 */
package com.zaltatro.uilib.widget.imageview.effect;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zaltatro.uilib.R;
import com.zaltatro.uilib.anno.DelegateAnno;
import com.zaltatro.uilib.anno.ExposeMethod;
import com.zaltatro.uilib.widget.imageview.delegate.base.BaseImageViewDelegate;

@DelegateAnno(targetView = "com.zaltatro.uilib.widget.imageview.delegate.base.IImageViewDelegate")
public class ColorMaskDelegate extends BaseImageViewDelegate {
    /**
     * True once onDraw has set a filter on the current drawable; cleared when the drawable changes
     * or the mask color is replaced.
     */
    private boolean colorFilterApplied;
    private PorterDuffColorFilter maskColorFilter;
    private PorterDuffColorFilter pressColorFilter;
    /**
     * Drawable seen by the previous onDraw, compared by reference to detect a swap.
     */
    private Drawable lastDrawable;

    public static boolean hasColorAttributes(TypedArray typedArray) {
        return typedArray.hasValue(R.styleable.KGBaseImageView_kgui_mask_color) || typedArray.hasValue(R.styleable.KGBaseImageView_kgui_press_color);
    }

    private boolean isStateActive() {
        // Any one of the three states is enough to select the press filter.
        if (view.isPressed() || view.isFocused() || view.isSelected()) {
            return true;
        }
        return false;
    }

    @ExposeMethod
    public void setMaskColor(int color) {
        this.maskColorFilter = new PorterDuffColorFilter(identityColor(color), PorterDuff.Mode.SRC_ATOP);
        // onDraw applies the new filter even when there is no press color to toggle
        colorFilterApplied = false;
        view.invalidate();
        // Reapplies at once when a press filter exists; otherwise the invalidate above leaves it
        // to onDraw.
        updateColorFilter();
    }

    @ExposeMethod
    public void setPressColor(int color) {
        this.pressColorFilter = new PorterDuffColorFilter(identityColor(color), PorterDuff.Mode.SRC_ATOP);
        // Takes effect on the current drawable right away, because updateColorFilter now finds a
        // press filter.
        updateColorFilter();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = view.getDrawable();
        // A different drawable object clears the flag so it gets filtered; the same drawable is
        // filtered only once until something clears the flag.
        if (drawable != lastDrawable) {
            colorFilterApplied = false;
        }
        if (drawable != null && !colorFilterApplied) {
            colorFilterApplied = true;
            Drawable mutated = drawable.mutate();
            if (isStateActive() && pressColorFilter != null) {
                mutated.setColorFilter(pressColorFilter);
            } else {
                mutated.setColorFilter(maskColorFilter);
            }
        }
        // Stored even when null, so a drawable set later counts as new.
        lastDrawable = drawable;
    }

    @Override
    public void updateColorFilter() {
        // With no press filter, the view's state cannot change which filter applies, so nothing is
        // redone here.
        if (pressColorFilter != null) {
            Drawable drawable = view.getDrawable();
            if (drawable != null) {
                drawable.mutate().setColorFilter(isStateActive() ? pressColorFilter : maskColorFilter);
            }
        }
    }

    @Override
    public ColorFilter getCurrentColorFilter(ColorFilter colorFilter) {
        // Same rule as onDraw: the press filter is used only when it exists and the view is in an
        // active state.
        if (isStateActive() && pressColorFilter != null) {
            return pressColorFilter;
        }
        return maskColorFilter;
    }

    @Override
    public void attach(ImageView imageView) {
        super.attach(imageView);
    }

    @Override
    public void initFromAttributes(ImageView imageView, TypedArray typedArray) {
        super.initFromAttributes(imageView, typedArray);
        // Defaults to 0 when the attribute is missing; this color is also the fallback for the
        // press color read below.
        int color = typedArray.getColor(R.styleable.KGBaseImageView_kgui_mask_color, 0);
        if (typedArray.hasValue(R.styleable.KGBaseImageView_kgui_press_color)) {
            int pressColor = identityColor(typedArray.getColor(R.styleable.KGBaseImageView_kgui_press_color, color));
            this.pressColorFilter = new PorterDuffColorFilter(pressColor, PorterDuff.Mode.SRC_ATOP);
        }
        // The mask filter is always created, with or without the attribute, so onDraw and
        // getCurrentColorFilter have one to return.
        this.maskColorFilter = new PorterDuffColorFilter(identityColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    // Returns the color unchanged.
    private int identityColor(int color) {
        return color;
    }

}
