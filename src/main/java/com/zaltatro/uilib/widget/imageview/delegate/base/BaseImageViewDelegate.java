/*
 * Gives image view delegates a default for every hook, so a subclass overrides only the hooks it
 * changes. The view passes image changes through the setImage hooks, and drawing, alpha and colour
 * filter through the others. With the defaults, the view's image and filter stay exactly as it set
 * them.
 */
package com.zaltatro.uilib.widget.imageview.delegate.base;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Base for image view delegates. Every hook is a no-op, and each image setter hook returns null,
 * which means "keep the image the view was given". attach and initFromAttributes store the view.
 */
public class BaseImageViewDelegate {

    /**
     * Null until attach or initFromAttributes runs.
     */
    protected ImageView view;
    /**
     * Starts false. Only subclasses read or set it.
     */
    protected boolean initialized;

    public void attach(ImageView imageView) {
        this.view = imageView;
    }

    /**
     * Stores only the view; the attributes are ignored here and left for subclasses to read.
     */
    public void initFromAttributes(ImageView imageView, TypedArray typedArray) {
        this.view = imageView;
    }

    public Drawable setImageDrawable(Drawable drawable) {
        return null;
    }

    public Drawable setImageResource(int resId) {
        return null;
    }

    public Drawable setImageUri(Uri uri) {
        return null;
    }

    public Drawable setImageBitmap(Bitmap bitmap) {
        return null;
    }

    public void applyAlpha() {

    }

    public void onDraw(Canvas canvas) {

    }

    public void updateColorFilter() {

    }

    /**
     * Returns the filter the view should use now; the base keeps the given one.
     */
    public ColorFilter getCurrentColorFilter(ColorFilter colorFilter) {
        // Handing the argument back unchanged makes the default a no-op for the filter.
        return colorFilter;
    }
}
