/*
 * Draws a TextView on top of a rounded-rectangle background filled with a color that can be set.
 * onDraw paints the rectangle at the view's measured size with a 4dp corner radius, then lets
 * TextView draw its text over it. Every constructor calls init, so the paint exists before
 * setCornerBgColor or onDraw uses it.
 */
package com.lantalio.atom.train.module.main_search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantalio.atom.train.common.utils.ui.UIUtil;

/**
 * 一个圆角TextView
 */
public class CornerTextView extends TextView {
    private float radius = UIUtil.dip2px(4);
    private Paint mRoundPaint;

    public CornerTextView(Context context) {
        super(context);
        init();
    }

    public CornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CornerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRoundPaint = new Paint();
        mRoundPaint.setAntiAlias(true);
    }

    public void setCornerBgColor(int bgColor) {
        // Only the paint changes here; the new color appears at the next draw.
        mRoundPaint.setColor(bgColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.drawRoundRect(new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight()), radius, radius, mRoundPaint);
        canvas.restore();
        // Calling super last draws the text above the rounded background.
        super.onDraw(canvas);
    }
}
