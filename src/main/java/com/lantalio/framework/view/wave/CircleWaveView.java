/*
 * Draws a filled circle of half the view's shorter half-size and, while started, three fading
 * rings that grow from that circle to the edge. start records the start time and begins a redraw
 * loop that onDraw keeps going each frame. stop clears the flag, so the next draw posts no further
 * frame.
 */
package com.lantalio.framework.view.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round button that sends rings outward from its middle while it is started (the voice input is
 * listening) and is a still circle once stopped.
 */
public class CircleWaveView extends View {

    private static final long RING_MILLIS = 1500;
    private static final int RINGS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x1b, 0xa9, 0xba));
    }

    /**
     * A second start while running keeps the old start time, so the rings don't jump.
     */
    public void start() {
        if (!running) {
            running = true;
            startTime = System.currentTimeMillis();
            invalidate();
        }
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        float inner = outer / 2f;
        if (running) {
            long elapsed = System.currentTimeMillis() - startTime;
            for (int i = 0; i < RINGS; i++) {
                // Rings are a third of a period apart. At 750 ms elapsed, ring 0 is at 0.5, ring 1
                // at (750+500)%1500/1500 ≈ 0.83 and ring 2 at 0.17. Alpha falls from 120 to 0 as a
                // ring grows.
                float progress = ((elapsed + i * RING_MILLIS / RINGS) % RING_MILLIS) / (float) RING_MILLIS;
                paint.setAlpha((int) (120 * (1 - progress)));
                canvas.drawCircle(cx, cy, inner + (outer - inner) * progress, paint);
            }
            postInvalidateOnAnimation();
        }
        // Restores full opacity after the rings; the centre circle is drawn last, over them.
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, inner, paint);
    }
}
