/*
 * Draws a gray circle with a triangle pointing right from its right side, and white text over the
 * circle. The constructor fixes the geometry from a 54 dp circle and a 60 dp base height.
 * setDrawText picks the text size and computes the text position, then invalidates the view so
 * onDraw paints the circle, triangle and text in that order.
 */
package com.lantalio.llama.qdesign.cityList.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.utils.UnitUtils;

public class WaterIndicatorView extends View {
    private Paint paint;
    private float circleSize;
    private float baseHeight;
    private Path path;
    private Rect textBounds;
    private float firstPointX;
    private float firstPointY;
    private float secondPointX;
    private float secondPointY;
    private float thirdPointX;
    private float thirdPointY;
    private float centerX;
    private float centerY;
    private float radius;
    private CharSequence text = "";
    private float textX;
    private float textY;

    public WaterIndicatorView(Context context) {
        this(context,null);
    }

    public WaterIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterIndicatorView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);

        // 设置两个基础尺寸
        circleSize = UnitUtils.dpTopx(getContext(), 54);
        // Used only in setDrawText, where it cancels the view height out of the text baseline.
        baseHeight = UnitUtils.dpTopx(getContext(), 60);

        // 设置圆点中心
        centerX = (circleSize)/2;
        centerY = (circleSize)/2;

        radius = circleSize/2;

        // 标志位第一个点的坐标
        firstPointX = (float) (centerX+radius * 1.5 * Math.sin(Math.PI/3));
        // The tip sits 1.5·r·sin60 ≈ 1.3r right of center: with r = 27 dp that is about 35 dp,
        // past the circle's edge at 27 dp.
        firstPointY = centerY;

        // 圆的右下角第一个切点坐标
        thirdPointX = (float) (centerX+radius * Math.sin(Math.PI/3));
        // Both base points share x = center + r·sin60 (about 23.4 dp right of center) and sit
        // r·cos60 (13.5 dp) above and below center. That puts them on the circle, so the triangle
        // meets it.
        secondPointX = thirdPointX;

        // 圆的右上角第二个切点坐标
        secondPointY = (float) (centerY-radius * Math.cos(Math.PI/3));
        thirdPointY = (float) (centerY+radius * Math.cos(Math.PI/3));

        // 初始化画笔与绘图对象
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();

        // 初始化文本边框对象
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制圆
        paint.setColor(getResources().getColor(R.color.color_999999));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius, paint);

        // 绘制三角形
        path.moveTo(firstPointX, firstPointY);
        path.lineTo(secondPointX, secondPointY);
        path.lineTo(thirdPointX, thirdPointY);
        path.close();
        canvas.drawPath(path, paint);

        // 绘制文本
        paint.setColor(getResources().getColor(R.color.color_FFFFFF));
        canvas.drawText((String) text, textX, textY, paint);
    }

    public void setDrawText(CharSequence text) {
        this.text = text;
        if (text == null) {
            return;
        }
        String str = (String) text;
        // Two or more characters are drawn at 20 dp; a single character is drawn at 30 dp and
        // nudged 1 dp down and left.
        if (str.length() > 1) {
            paint.setTextSize(UnitUtils.dpTopx(getContext(), 20));
        } else {
            paint.setTextSize(UnitUtils.dpTopx(getContext(), 30));
        }

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        paint.getTextBounds(str, 0, str.length(), textBounds);
        float compensativeY = 0;
        if (str.length() <= 1) {
            compensativeY = UnitUtils.dpTopx(getContext(), 1);
        }

        // The height terms cancel, apart from integer division, so the glyph box from ascent to
        // descent is centered on y = baseHeight/2 (30 dp) plus the nudge.
        textY = getHeight() / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2
                - (getHeight() - baseHeight) / 2 + compensativeY;
        // Centers the text width on x = height/2, using the height when this is called, then
        // shifts it left by 0.25·r·sin60 (about 5.8 dp for r = 27 dp).
        textX = (getHeight() / 2 - textBounds.width() / 2) - (float) (radius * 0.25 * Math.sin(Math.PI / 3)) - compensativeY;
        invalidate();
    }

    public String getText() {
        return (String) text;
    }
}
