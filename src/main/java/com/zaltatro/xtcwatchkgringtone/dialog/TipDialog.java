/*
 * Bottom-aligned, full-width message dialog with a single acknowledge button that only closes it.
 * The text is given to the constructor and copied into the view when the dialog is first shown.
 */
package com.zaltatro.xtcwatchkgringtone.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.R;

public class TipDialog extends BaseDialog implements View.OnClickListener {

    String message;
    private TextView messageView;

    public TipDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside,
                     String tips) {
        super(context, cancelable, canceledOnTouchOutside, Gravity.BOTTOM);
        // Assigned after the super constructor; initViews reads it only on show, by which point it
        // is set.
        message = tips;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tip;
    }

    @Override
    protected void initViews() {
        messageView = findViewById(R.id.messageView);
        findViewById(R.id.btnIKnow).setOnClickListener(this);
        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.btnIKnow) {
            dismiss();
        }
    }
}
