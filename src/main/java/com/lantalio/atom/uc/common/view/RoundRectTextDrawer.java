/*
 * Stores a rectangle, text and colors through plain setters. Each draw call then sets up two
 * reused paints and paints an optional filled rounded rectangle, with bold text centered in it.
 * rect and text must be set before draw.
 */
package com.lantalio.atom.uc.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lantalio.framework.utils.QUnit;

/**
 * 在可选的圆角矩形背景上绘制居中文字
 */
public final class RoundRectTextDrawer {
    private RectF rect;
    private String text;
    private int textSize;
    private int textColor;
    private int backgroundColor;
    private Paint fillPaint = new Paint();
    private Paint textPaint = new Paint();
    private boolean drawBackground = true;

    public final void setDrawBackground(final boolean draw) {
        drawBackground = draw;
    }

    public final void setRect(RectF rect) {
        this.rect = rect;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setTextSize(final int size) {
        textSize = size;
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public final void setBackgroundColor(int bgColor) {
        this.backgroundColor = bgColor;
    }

    public final void draw(final Canvas canvas) {
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(backgroundColor);

        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        if (drawBackground) {
            textPaint.setColor(textColor);
            // The corner radii are 3 pixels on both axes and are not scaled by density.
            canvas.drawRoundRect(rect, 3 , 3, fillPaint);
        }
        // With CENTER alignment, drawText treats x as the middle of the text, so this is the
        // rectangle's horizontal midpoint.
        final float x = rect.left + (rect.right - rect.left) / 2;
        // The metric top is negative and bottom is positive, both relative to the baseline. For a
        // rect from 0 to 40 with top -30 and bottom 8: y = (40 - 8 - 30) / 2 + 30 = 31, so the
        // glyphs span 1 to 39 before the 1dp lift.
        final Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // 文字垂直居中，再上移1dp
        final float y = rect.top + (rect.bottom - rect.top
                - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top -
                QUnit.dpToPxI(1f);
        canvas.drawText(text, x, y, textPaint);
    }
}
