/*
 * A TextView that paints a filled rounded rectangle across its whole measured area, then draws its
 * text over it.
 */
package com.lantalio.atom.train.module.home_page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantalio.atom.train.common.utils.ui.UIUtil;

public class CornerTextView extends TextView {
    /**
     * Corner radius in pixels for both axes of the rounded background.
     */
    private float r = UIUtil.dip2px(4);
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


    public void setCornerBgColor(int color){
        // Until this is called the paint keeps Android's default color, opaque black.
        mRoundPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Drawing the background before super.onDraw keeps the text on top.
        canvas.drawRoundRect(rectF, r, r, mRoundPaint);
        canvas.restore();
        super.onDraw(canvas);
    }
}
