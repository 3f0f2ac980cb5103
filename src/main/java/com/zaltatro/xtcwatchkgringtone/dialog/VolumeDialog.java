/*
 * Shows a dialog that raises or lowers the music stream volume one step per tap and shows the
 * level in a progress bar. The bar's range and position are read from AudioManager when the views
 * are set up and again on each onStart, so changes made elsewhere are picked up. Button taps
 * compute the new level from the system's current volume rather than from the bar.
 */
package com.zaltatro.xtcwatchkgringtone.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.ProgressBar;

import com.zaltatro.datacollect.util.DensityUtil;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.util.ToastUtils;

public class VolumeDialog extends BaseDialog implements View.OnClickListener {
    private View closeButton;
    private View decreaseButton;
    private View increaseButton;
    private ProgressBar volumeBar;
    private AudioManager audioManager;

    public VolumeDialog(Context context) {
        super(context,
                true,
                true,
                -1,
                true,
                true);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (getWindow() != null) {
            // Darkens whatever is behind the dialog to 80%.
            getWindow().setDimAmount(0.8F);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kgwatch_dialog_volume;
    }

    private void setVolume(int volume) {
        // Skips the system call when the target already equals the bar, e.g. a tap that lands on
        // the value shown.
        if (volume == volumeBar.getProgress()) {
            return;
        }
        try {
            // Flag 0 changes the volume without showing the system's own volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        } catch (SecurityException e) {
            ToastUtils.show(getContext(), "音量调整失败");
            e.printStackTrace();
        }
        updateProgress(volume);
    }

    private void updateProgress(int volume) {
        volumeBar.setProgress(volume);
    }

    private void refreshVolume() {
        // The bar's max is the stream's max, so ProgressBar's clamping keeps it in range, e.g. max
        // 15 at volume 15: a plus tap requests 16 and the bar still shows 15.
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setMax(max);
        updateProgress(current);
    }

    @Override
    protected void initViews() {
        // Tapping outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        closeButton = findViewById(R.id.close_button);
        decreaseButton = findViewById(R.id.volume_decrease_button);
        increaseButton = findViewById(R.id.volume_increase_button);
        volumeBar = findViewById(R.id.volume_bar);

        View container = findViewById(R.id.container);
        GradientDrawable drawable = new GradientDrawable();
        // The rounded dark panel is built in code with a 20dp corner radius instead of coming from
        // the layout.
        drawable.setCornerRadius(DensityUtil.dp2px(20.0F));
        drawable.setColor(Color.parseColor("#1a1a1a"));
        container.setBackground(drawable);

        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        refreshVolume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                dismiss();
                break;
            case R.id.volume_increase_button:
                setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
                break;
            case R.id.volume_decrease_button:
                setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read each time the dialog is shown, since the volume may have changed while it was
        // hidden.
        refreshVolume();
    }
}
