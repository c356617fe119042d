/*
 * An ImageSpan that centers its drawable on the middle of the text line instead of resting it on
 * the baseline. getSize widens the line's font metrics so the drawable fits around that center,
 * and draw shifts the canvas to the same center.
 */
package com.lantalio.atom.train.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.lantalio.tools.log.QLog;

public class VerticalImageSpan extends ImageSpan{

	public VerticalImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		
		Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {// center the drawable's height on the text's vertical middle
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;

            int drH = rect.bottom - rect.top;
            // With ascent -28 and descent 8, the font height is 36 and the center is -10; a 40px
            // drawable then gives ascent -30 and bottom 10.
            int centerY = fmPaint.ascent + fontHeight / 2;
            fm.ascent = centerY - drH / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drH / 2;
            fm.descent = fm.bottom;

        }
        // The width is rect.right, which equals the drawable's width only when its bounds start at
        // 0.
        return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		QLog.v("文字",text.subSequence(start, end).toString());
		Drawable drawable = getDrawable();

        canvas.save();
        Rect rect = drawable.getBounds();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        // This uses the same center as getSize: y is the baseline, so 8 - 18 - 20 = -30 puts the
        // drawable's top 30px above it.
        canvas.translate(x, y + (fmPaint.descent - fontHeight/2) - (rect.bottom-rect.top) / 2);
        drawable.draw(canvas);
        canvas.restore();
	}
}
