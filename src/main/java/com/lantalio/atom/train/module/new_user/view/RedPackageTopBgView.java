/*
 * Draws a background whose top edge sags into a shallow curve and whose bottom corners are
 * rounded, then lays a second colored crescent along that curve. onDraw builds both paths fresh on
 * each draw from the current width and height and the stored sizes and colors. It switches the
 * shared paint's color between the two fills, and the setters only store values for the next draw.
 */
package com.lantalio.atom.train.module.new_user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantalio.atom.train.common.utils.ui.UIUtil;

public class RedPackageTopBgView extends View {
    private Paint mPaint;
    private int sunkHeight;
    private int shadeHeight;
    private int rx;

    private int bgColor;
    private int shadeColor;

    public RedPackageTopBgView(Context context) {
        super(context);
        init();
    }

    public RedPackageTopBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedPackageTopBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        sunkHeight = UIUtil.dip2px(50);
        shadeHeight = UIUtil.dip2px(40);
        rx = UIUtil.dip2px(10);
        bgColor = Color.parseColor("#F74C0F");
        shadeColor = Color.parseColor("#0fff0000");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(bgColor);
        Path bgPath = new Path();
        bgPath.moveTo(0, 0);
        // A quadratic curve reaches half its control offset at the middle, so a sunkHeight of 50
        // dp sags the top edge by 25 dp at the center.
        bgPath.quadTo(getWidth()/2, sunkHeight, getWidth(), 0);
        bgPath.lineTo(getWidth(), getHeight()/2);
        bgPath.lineTo(0, getHeight()/2);
        canvas.drawPath(bgPath, mPaint);
        // The rounded rectangle starts rx above half height and overlaps the path's fill, so its
        // top corners are hidden and only the bottom corners look rounded.
        canvas.drawRoundRect(new RectF(0, getHeight()/2-rx, getWidth(), getHeight()), rx, rx, mPaint);
        mPaint.setColor(shadeColor);
        Path shadePath = new Path();
        shadePath.moveTo(0, 0);
        shadePath.quadTo(getWidth()/2, sunkHeight, getWidth(), 0);
        // Returning along a second curve with control depth shadeHeight closes a band between the
        // two curves; with 50 dp and 40 dp it is 5 dp thick at the center.
        shadePath.quadTo(getWidth()/2, shadeHeight, 0, 0);
        canvas.drawPath(shadePath, mPaint);
    }

    public void setSunkHeight(int sunkHeight) {
        this.sunkHeight = sunkHeight;
    }

    public void setRadius(int radius) {
        this.rx = radius;
    }

    public void setShadeHeight(int height) {
        this.shadeHeight = height;
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    public void setShadeColor(int shadeColor) {
        this.shadeColor = shadeColor;
    }
}
