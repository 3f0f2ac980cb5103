/*
 * Full-screen, centered confirm/cancel dialog whose title can be set in a fluent chain. A tap on
 * either button runs that button's callback if one is set, and otherwise dismisses the dialog.
 */
package com.zaltatro.xtcwatchkgringtone.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.R;

public class TwoButtonDialog extends BaseDialog implements View.OnClickListener {

    protected TextView confirmButton;
    protected TextView cancelButton;
    private ActionCallback cancelCallback;
    private ActionCallback confirmCallback;

    public TwoButtonDialog(Context context) {
        // Gravity -1 makes BaseDialog center the window, and both the back key and outside taps
        // cancel it.
        super(context, R.style.WatchDialog, true, true, -1, true,
                true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_two_button;
    }

    @Override
    protected boolean isUseInflatedContent() {
        return true;
    }

    @Override
    protected void initViews() {
        confirmButton = findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btnDialogCancel);
        cancelButton.setOnClickListener(this);
    }

    public TwoButtonDialog setConfirmCallback(ActionCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
        return this;
    }

    public TwoButtonDialog setTitle(String title) {
        // Works before show because BaseDialog installed the content view in its constructor.
        TextView titleTv = findViewById(R.id.dialogTitle);
        titleTv.setText(title);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDialogCancel) {
            if (cancelCallback != null) {
                cancelCallback.onAction();
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.btnConfirm) {
            // A set callback replaces dismissal, so the callback must close the dialog itself if
            // it should close.
            if (confirmCallback != null) {
                confirmCallback.onAction();
            } else {
                dismiss();
            }
        }
    }

    /**
     * A single no-argument action hook used for both buttons.
     */
    public interface ActionCallback {
        void onAction();
    }
}
