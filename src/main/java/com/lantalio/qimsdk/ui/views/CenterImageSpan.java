/*
 * An ImageSpan that centers its bitmap vertically on the text's font height instead of sitting on
 * the baseline. getSize widens the line's font metrics to the image height around that center, and
 * draw translates the canvas to the same center before drawing the image.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public class CenterImageSpan extends ImageSpan {
    private WeakReference<Drawable> cachedDrawable;

    public CenterImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public int getSize(@NotNull Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // 获取字体高
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            //获取图片的高
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;
            //将图片居中于字体高度
            fontMetricsInt.ascent = centerY - drHeight / 2;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = centerY + drHeight / 2;
            fontMetricsInt.descent = fontMetricsInt.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        // Baseline y plus descent is the bottom of the text; subtracting half the font height
        // gives the text center, and subtracting half the image height gives the image top. For
        // example, y 100, descent 5, font height 25 and image 30 give 100+5-12-15 = 78.
        int transY = y + fmPaint.descent - fontHeight / 2
                - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }


    /**
     * Holds the drawable weakly so it can be collected; once it is cleared, it is fetched again
     * through getDrawable and cached.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;
        if (wr != null) {
            d = wr.get();
        }
        if (d == null) {
            //通过调用父类的getDrawable获得Drawable
            d = getDrawable();
            cachedDrawable = new WeakReference<Drawable>(d);
        }
        return d;
    }
}
