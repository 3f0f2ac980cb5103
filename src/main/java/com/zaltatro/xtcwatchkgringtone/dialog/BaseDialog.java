/*
 * Base for the app's dialogs. The constructor installs the subclass layout. onCreate runs on the
 * first show(): it applies the cancel rules and the window gravity and size, then calls the
 * subclass initViews. Subclasses supply getLayoutId and may override isUseInflatedContent to
 * inflate the layout themselves and stretch it over the window. Because setContentView runs at
 * construction, views can be looked up before show. initViews runs only once the dialog is first
 * shown, so any data it reads must be set before that.
 */
package com.zaltatro.xtcwatchkgringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zaltatro.xtcwatchkgringtone.R;

public abstract class BaseDialog extends Dialog {

    /**
     * -1 means no gravity was given; onCreate turns it into Gravity.CENTER.
     */
    private int gravity = -1;
    private boolean fullWidth;
    private boolean fullHeight;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private Context context;

    public BaseDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside,
                      int gravity) {
        this(context, cancelable, canceledOnTouchOutside, gravity, true, false);
    }

    public BaseDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside, int gravity, boolean fullWidth, boolean fullHeight) {
        this(context, R.style.WatchDialog, cancelable, canceledOnTouchOutside, gravity, fullWidth, fullHeight);
    }

    public BaseDialog(Context context, int themeResId, boolean cancelable,
                      boolean canceledOnTouchOutside, int gravity, boolean fullWidth,
                      boolean fullHeight) {
        super(context, themeResId);
        this.context = context;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.gravity = gravity;
        this.fullWidth = fullWidth;
        this.fullHeight = fullHeight;
        // This runs inside the constructor chain, so the getLayoutId and isUseInflatedContent
        // overrides execute before any subclass constructor body. They must return constants and
        // must not read subclass fields.
        setupContentView();
    }

    private void setupContentView() {
        if (isUseInflatedContent()) {
            View view = View.inflate(context, getLayoutId(), null);
            // Inflating with a null parent drops the root view's own layout params, so
            // MATCH_PARENT params are passed here to make the content fill the window.
            setContentView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
        } else {
            setContentView(getLayoutId());
        }
    }

    protected boolean isUseInflatedContent() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);

        Window window = getWindow();
        // For example, TwoButtonDialog passes -1 and ends up centered, while MessageDialog passes
        // Gravity.CENTER directly with the same result.
        if (gravity == -1) {
            window.setGravity(Gravity.CENTER);
        } else {
            window.setGravity(gravity);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height are chosen separately; the four-argument constructor gives full width
        // with wrapped height.
        if (fullWidth) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (fullHeight) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(params);
        // initViews is called last, after the window is sized. Subclass fields assigned after
        // construction but before the first show are visible here.
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

}
