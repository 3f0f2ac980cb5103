/*
 * Centered two-button confirmation dialog that shows a message string and forwards each button tap
 * to an optional listener. The message and the listeners are plain fields read later: initViews
 * copies the message into the text view on first show, and onClick reads the listeners at tap
 * time.
 */
package com.zaltatro.xtcwatchkgringtone.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.R;

public class MessageDialog extends BaseDialog implements View.OnClickListener {

    String message;
    View.OnClickListener positiveListener;
    View.OnClickListener negativeListener;
    private TextView messageView;

    public MessageDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, cancelable, canceledOnTouchOutside, Gravity.CENTER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_message;
    }

    @Override
    protected void initViews() {
        messageView = findViewById(R.id.messageView);
        findViewById(R.id.positiveBtn).setOnClickListener(this);
        findViewById(R.id.negativeBtn).setOnClickListener(this);
        // setMessage only stores the string, so it takes effect only if called before the first
        // show; later calls do not update the view.
        messageView.setText(message);
    }


    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.positiveBtn) {
            // The dialog is dismissed before the listener runs, and the listener receives the
            // tapped button view. With a null listener the tap just closes the dialog.
            dismiss();
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        } else if (v.getId() == R.id.negativeBtn) {
            dismiss();
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
        }
    }
}
