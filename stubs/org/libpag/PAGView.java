// Stand-in for libpag's org.libpag.PAGView (the native PAG animation player). It draws a plain
// spinning arc while playing: one turn per second, repeatCount turns (0 = without end).
package org.libpag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

public class PAGView extends View {

    private static final long TURN_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PAGFile composition;
    private int repeatCount = 1;
    private boolean playing;
    private long startTime;

    public PAGView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setComposition(PAGFile file) {
        composition = file;
        invalidate();
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * Does nothing without a loaded composition.
     */
    public void play() {
        if (composition == null) return;
        playing = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        playing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!playing) return;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        if (repeatCount > 0 && elapsed >= repeatCount * TURN_MS) {
            playing = false;
            return;
        }
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 8f);
        paint.setStrokeWidth(stroke);
        float angle = 360f * (elapsed % TURN_MS) / TURN_MS;
        canvas.drawArc(stroke, stroke, getWidth() - stroke, getHeight() - stroke, angle, 270, false, paint);
        postInvalidateOnAnimation();
    }
}
