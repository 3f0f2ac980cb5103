/*
 * Keeps the image view's drawable at a stored opacity fraction that is read from a layout
 * attribute and can be changed at runtime. Each of the four image setters posts alphaUpdater to
 * the view's queue before passing the call to the base delegate, so the alpha is reapplied after
 * the new image is in place. applyAlpha applies the value the first time and sets initialized.
 * Until then, alphaUpdater does nothing. The drawable is mutated before its alpha is set, so the
 * change stays on this view's copy.
 */
package com.zaltatro.uilib.widget.imageview.effect;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.zaltatro.uilib.R;
import com.zaltatro.uilib.anno.DelegateAnno;
import com.zaltatro.uilib.anno.ExposeMethod;
import com.zaltatro.uilib.widget.imageview.delegate.base.BaseImageViewDelegate;

@DelegateAnno(targetView = "com.zaltatro.uilib.widget.imageview.delegate.base.IImageViewDelegate")
public class AlphaDelegate extends BaseImageViewDelegate {
    /**
     * Fraction from 0 to 1, turned into the 0 to 255 drawable range when applied; for example, 0.5
     * gives (int) 127.5 = 127, and the default 1 gives 255.
     */
    private float alpha;


    public static boolean hasAlphaAttribute(TypedArray typedArray) {
        return typedArray.hasValue(R.styleable.KGBaseImageView_kgui_src_alpha);
    }

    Runnable alphaUpdater = new Runnable() {
        @Override
        public void run() {
            // Skipped while there is no drawable or before applyAlpha has run, so posted updates
            // that arrive early change nothing.
            if (view.getDrawable() != null && initialized) {
                view.getDrawable().mutate().setAlpha((int) (alpha * 255f));
                view.invalidate();
            }
        }
    };

    private void scheduleAlphaUpdate() {
        // Posting defers the update until the setter that called this has replaced the image,
        // which happens after this line.
        view.post(alphaUpdater);
    }

    @Override
    public void attach(ImageView imageView) {
        super.attach(imageView);
    }

    @Override
    public void initFromAttributes(ImageView imageView, TypedArray typedArray) {
        super.initFromAttributes(imageView, typedArray);
        alpha = typedArray.getFloat(R.styleable.KGBaseImageView_kgui_src_alpha, 1);
    }

    @ExposeMethod
    public void setAlpha2(float alpha) {
        this.alpha = alpha;
        // Runs directly rather than posted, so an initialized view with a drawable shows the new
        // alpha at once.
        alphaUpdater.run();
    }

    @Override
    public Drawable setImageDrawable(Drawable drawable) {
        scheduleAlphaUpdate();
        return super.setImageDrawable(drawable);
    }

    @Override
    public void applyAlpha() {
        // Only the first call applies alpha here; later changes rely on alphaUpdater.
        if (!initialized) {
            initialized = true;
            view.getDrawable().mutate().setAlpha((int) (alpha * 255f));
        }
    }

    @Override
    public Drawable setImageResource(int resId) {
        scheduleAlphaUpdate();
        return super.setImageResource(resId);
    }

    @Override
    public Drawable setImageUri(Uri uri) {
        scheduleAlphaUpdate();
        return super.setImageUri(uri);
    }

    @Override
    public Drawable setImageBitmap(Bitmap bitmap) {
        scheduleAlphaUpdate();
        return super.setImageBitmap(bitmap);
    }


}
