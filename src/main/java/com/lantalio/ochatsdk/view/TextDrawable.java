/*
 * Drawable that paints a rounded rectangle in its background colour and then a single line of text
 * inset by a padding. Font metrics are measured once at construction and again on each
 * setTextSize, and they supply the baseline plus the intrinsic width and height. The shorter
 * constructors default to white text, a 4dp corner and a 2dp padding, converting dp to pixels
 * through the display metrics of ImEnv's context.
 */
package com.lantalio.ochatsdk.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.lantalio.ochatsdk.env.ImEnv;

/**
 * Draws text on a rounded-rect background.
 */
public class TextDrawable extends ColorDrawable {
    public static int defaultTextSize = 15;
    private final String mString;
    private final int mColor;
    private final int mTextColor;
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float mBaseLine;
    private float width = 0;
    private float height = 0;
    private final int mPadding;
    private final float mCorner;

    public TextDrawable(int color, String text, float textSize, int textColor, float corner, int padding) {
        super(color);
        mColor = color;
        // A null or empty text becomes "", so measuring and drawing always have a string to work
        // with.
        mString = TextUtils.isEmpty(text) ? "" : text;
        mCorner = corner;
        mPadding = padding;
        mTextColor = textColor;
        setTextSize(textSize);

    }

    public TextDrawable(int color, String text, float textSize) {
        this(color, text, textSize, Color.WHITE);
    }

    public TextDrawable(int color, String text, float textSize, int textColor) {
        this(color, text, textSize, textColor, 4);
    }

    public TextDrawable(int color, String text, float textSize, int textColor, float corner) {
        // Converts corner and padding from dp to pixels; the six-argument constructor expects
        // values already in pixels.
        this(color, text, textSize, textColor, dip2px(corner), dip2px(2));
    }

    private void calcBounds(String text) {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // A baseline of -ascent puts the top of the glyphs at the top of the content area; e.g.
        // ascent -14, descent 4 and padding 3 give a baseline of 14 and a height of 24.
        mBaseLine = -metrics.ascent;
        height = metrics.descent - metrics.ascent + 2 * mPadding;
        width = mPaint.measureText(text) + 2 * mPadding;
    }

    public void setTextSize(float textSize) {
        mPaint.setTextSize(textSize);
        calcBounds(mString);
    }

    @Override
    public void draw(Canvas canvas) {
        // One paint serves both passes, so its colour is switched before each draw.
        mPaint.setColor(mColor);
        canvas.drawRoundRect(new RectF(getBounds()), mCorner, mCorner, mPaint);

        mPaint.setColor(mTextColor);
        // Text is anchored to the top-left of the bounds plus padding, not centred, so larger
        // bounds leave the extra space at the right and bottom.
        canvas.drawText(mString, mPadding + getBounds().left, mBaseLine + mPadding + getBounds().top, mPaint);
    }

    @Override
    public int getIntrinsicHeight() {
        // Rounding up keeps fractional sizes from clipping, e.g. 37.2 becomes 38.
        return (int) Math.ceil(height);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(width);
    }

    private static int dip2px(float dipValue) {

        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 2dp at density 2.75 gives
        // 5.5, which becomes 6.
        return (int) (convertUnitToPixel(TypedValue.COMPLEX_UNIT_DIP, dipValue) + 0.5f);
    }

    private static float convertUnitToPixel(int unit, float value) {
        return TypedValue.applyDimension(unit,value, ImEnv.getContext().getResources().getDisplayMetrics());
    }
}
