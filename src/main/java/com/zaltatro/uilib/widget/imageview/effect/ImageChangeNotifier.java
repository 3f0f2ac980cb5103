/*
 * Calls a listener after the image is changed through any of the four setters, by posting the call
 * to the view's queue. Because each schedule first removes a pending post, several changes before
 * the queue runs give one onChanged call. Every setter returns null.
 */
package com.zaltatro.uilib.widget.imageview.effect;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.zaltatro.uilib.anno.ExposeMethod;
import com.zaltatro.uilib.widget.imageview.delegate.base.BaseImageViewDelegate;

public class ImageChangeNotifier extends BaseImageViewDelegate {
    private Listener listener;

    public interface Listener {
        void onChanged();
    }

    Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            // Reads listener when the task runs, not when it is posted, so it must be set by then.
            listener.onChanged();
        }
    };

    private void scheduleNotify() {
        // Removing first merges bursts; for example, setImageResource followed by setImageBitmap
        // before the queue runs gives a single callback.
        view.removeCallbacks(notifyTask);
        view.post(notifyTask);
    }

    @Override
    public Drawable setImageDrawable(Drawable drawable) {
        scheduleNotify();
        return null;
    }

    @Override
    public Drawable setImageResource(int resId) {
        scheduleNotify();
        return null;
    }

    @Override
    public Drawable setImageUri(Uri uri) {
        scheduleNotify();
        return null;
    }

    @Override
    public Drawable setImageBitmap(Bitmap bitmap) {
        scheduleNotify();
        return null;
    }

    @Override
    public void attach(ImageView imageView) {
        super.attach(imageView);
    }


    @ExposeMethod
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
