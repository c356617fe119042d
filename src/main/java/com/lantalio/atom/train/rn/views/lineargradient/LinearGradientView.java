/*
 * Each setter stores its prop and calls drawGradient, and so does a size change. drawGradient
 * rebuilds the paint's shader from the current colors, locations, points and size, or clears the
 * shader when they cannot form a gradient. onDraw fills the whole view with that paint only while
 * a shader is set. Props can arrive in any order and before layout, so a gradient appears only
 * once at least two colors are set and the view has a nonzero size.
 */
package com.lantalio.atom.train.rn.views.lineargradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * A view filled with a linear gradient: colors (ARGB ints) at locations (0..1, evenly spread when
 * not given), from the start point to the end point, both fractions of the view's size (by
 * default from the top to the bottom).
 */
public class LinearGradientView extends ReactViewGroup {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mColors;
    private float[] mLocations;
    /**
     * Kept as fractions of the view's size, not pixels; drawGradient scales them each time it
     * runs.
     */
    private float[] mStartPos = {0, 0};
    private float[] mEndPos = {0, 1};

    public LinearGradientView(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default, so without this call the gradient would never be
        // painted.
        setWillNotDraw(false);
    }

    public void setColors(ReadableArray colors) {
        if (colors == null) {
            mColors = null;
        } else {
            mColors = new int[colors.size()];
            for (int i = 0; i < mColors.length; i++) {
                mColors[i] = colors.getInt(i);
            }
        }
        drawGradient();
    }

    public void setLocations(ReadableArray locations) {
        mLocations = toFloats(locations);
        drawGradient();
    }

    public void setStartPosition(ReadableArray startPosition) {
        float[] pos = toFloats(startPosition);
        // Anything but a two-number array falls back to the top-left default; for example, [0.5]
        // gives {0, 0}.
        mStartPos = pos != null && pos.length == 2 ? pos : new float[]{0, 0};
        drawGradient();
    }

    public void setEndPosition(ReadableArray endPosition) {
        float[] pos = toFloats(endPosition);
        mEndPos = pos != null && pos.length == 2 ? pos : new float[]{0, 1};
        drawGradient();
    }

    private static float[] toFloats(ReadableArray array) {
        if (array == null) {
            return null;
        }
        float[] values = new float[array.size()];
        for (int i = 0; i < values.length; i++) {
            // RN numbers arrive as doubles and are narrowed to float for the Android graphics API.
            values[i] = (float) array.getDouble(i);
        }
        return values;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient's coordinates are in pixels, so a new size needs a new shader.
        drawGradient();
    }

    private void drawGradient() {
        int width = getWidth();
        int height = getHeight();
        // A gradient needs two colors, and locations (when given) for each of them.
        if (mColors == null || mColors.length < 2 || width == 0 || height == 0
                || (mLocations != null && mLocations.length != mColors.length)) {
            mPaint.setShader(null);
        } else {
            // The fractions are multiplied by the view's size. For example, a start of (0, 0) and
            // an end of (0, 1) on a 200×100 view run the gradient from (0, 0) to (0, 100), top to
            // bottom. When mLocations is null, LinearGradient spreads the colors evenly.
            mPaint.setShader(new LinearGradient(mStartPos[0] * width, mStartPos[1] * height,
                    mEndPos[0] * width, mEndPos[1] * height, mColors, mLocations, Shader.TileMode.CLAMP));
        }
        // Runs even when the shader was just cleared, so a gradient that no longer applies is
        // erased on the next draw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint.getShader() != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
    }
}
