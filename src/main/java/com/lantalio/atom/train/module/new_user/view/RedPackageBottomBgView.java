/*
 * Draws a solid background shape: a full-width oval of height ovalHeight at the top, then a
 * rectangle starting at the oval's vertical middle, so the oval's lower half is covered and only
 * its rounded top edge shows above a flat block. Both shapes use one fill paint, and callers may
 * change its color and the oval height.
 */
package com.lantalio.atom.train.module.new_user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantalio.atom.train.common.utils.ui.UIUtil;

public class RedPackageBottomBgView extends View {
    private Paint mPaint;
    private int ovalHeight;

    public RedPackageBottomBgView(Context context) {
        super(context);
        init();
    }

    public RedPackageBottomBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedPackageBottomBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#DC3900"));
        ovalHeight = UIUtil.dip2px(150);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(new RectF(0, 0, getWidth(), ovalHeight), mPaint);
        // The rectangle spans from half to three times ovalHeight; with ovalHeight 300 px it
        // covers 150 to 900 px.
        canvas.drawRect(new RectF(0, ovalHeight / 2, getWidth(), ovalHeight * 3), mPaint);
    }

    /**
     * Only stores the value; the new height is used from the next onDraw.
     */
    public void setOvalHeight(int ovalHeight) {
        this.ovalHeight = ovalHeight;
    }

    public void setBgColor(int color) {
        mPaint.setColor(color);
    }
}
