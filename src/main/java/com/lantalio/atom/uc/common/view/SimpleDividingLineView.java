/*
 * Fills its whole drawing rectangle with the background's colour when the background is a
 * ColorDrawable, and otherwise with a fixed opaque light grey.
 */
package com.lantalio.atom.uc.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

public class SimpleDividingLineView extends View {

    private Rect bounds;
    private Paint paint;

    public SimpleDividingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDividingLineView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The Rect and Paint are created on the first draw and reused by later draws.
        if (bounds == null) {
            bounds = new Rect();
        }
        // getDrawingRect includes the scroll offset, so the fill covers the visible area even when
        // the view is scrolled.
        getDrawingRect(bounds);
        if (paint == null) {
            paint = new Paint();
        }
        if (getBackground() instanceof ColorDrawable) {
            paint.setColor(((ColorDrawable) getBackground()).getColor());
        } else {
            paint.setColor(0xfff5f5f5);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bounds, paint);
    }
}
