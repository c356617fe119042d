package com.lantalio.framework.view.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wave across the view whose height follows the voice's volume while the user speaks
 * (setWaveInvalidate with the recogniser's volume, 0 to 30); it stands still when redrawing is
 * switched off.
 */
public class DynamicWaveView extends View {

    private static final int MAX_VOLUME = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean invalidateEnable = true;
    private int volume;
    private float phase;

    public DynamicWaveView(Context context) {
        this(context, null);
    }

    public DynamicWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0x1b, 0xa9, 0xba));
    }

    public void setInvalidateEnable(boolean enable) {
        invalidateEnable = enable;
    }

    /** The voice's current volume moves the wave, while redrawing is on. */
    public void setWaveInvalidate(int volume) {
        this.volume = Math.max(0, Math.min(MAX_VOLUME, volume));
        if (invalidateEnable) {
            phase += 0.6f;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float middle = getHeight() / 2f;
        float amplitude = middle * (0.1f + 0.9f * volume / MAX_VOLUME);
        path.reset();
        path.moveTo(0, middle);
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, middle + amplitude * (float) Math.sin(x * 4 * Math.PI / Math.max(1, width) + phase));
        }
        canvas.drawPath(path, paint);
    }
}
