/*
 * An image span that sizes and draws its drawable so the image sits vertically centred on the
 * surrounding text. getSize rewrites the line's font metrics around the drawable's height and
 * returns its width. draw then translates the canvas so the drawable's midpoint lands halfway
 * between the paint's ascent and descent.
 */
package com.lantalio.ochatsdk.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenterAlignImageSpan extends ImageSpan {
    public CenterAlignImageSpan(Bitmap b) {
        super(b);
    }

    public CenterAlignImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfminit = paint.getFontMetricsInt();
            int pfmHeigh = pfminit.bottom - pfminit.top;
            int lfmHeigh = rect.bottom - rect.top;

            int lfmBottom = lfmHeigh / 2;
            // Worked example: a 40px-tall drawable with a 20px font gives top and ascent of -20-5
            // = -25, and bottom and descent of 20-5 = 15. This lifts the reserved box by a quarter
            // of the font height.
            int lfmTop = -(lfmHeigh / 2) - (pfmHeigh / 4);
            int lfballign = lfmBottom - (pfmHeigh / 4);
            fm.ascent = lfmTop;
            fm.top = lfmTop;

            fm.bottom = lfballign;
            fm.descent = lfballign;
        }
        // The width advance is bounds.right, which equals the drawable width only when its bounds
        // start at x 0.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();

        Paint.FontMetricsInt fmrWrapper = paint.getFontMetricsInt();

        int dTop = fmrWrapper.descent + y;
        int aTop = y + fmrWrapper.ascent;
        int fmTateY = dTop + aTop;
        int initY = fmTateY / 2;

        Rect bounds = d.getBounds();

        int adgin = bounds.bottom;
        // Subtracting half the bounds bottom from the text midline centres a drawable whose bounds
        // top is 0. save and restore keep the translation from leaking into later drawing.
        int transtY = -adgin / 2 + initY;

        canvas.save();
        canvas.translate(x, transtY);
        d.draw(canvas);
        canvas.restore();
    }
}
