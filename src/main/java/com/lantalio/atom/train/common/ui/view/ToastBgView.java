/*
 * A FrameLayout whose background is painted in onDraw as a filled rounded rectangle plus a
 * triangular pointer on its top or bottom edge. arrowsGravity picks the edge, and arrowsLoc places
 * the pointer's tip as a fraction of the width. Both shapes share one paint, so setBgColor
 * recolors them together. setArrowsGravity pads the children away from the pointer strip, using
 * the current angleHeight.
 */
package com.lantalio.atom.train.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.tools.log.QLog;

public class ToastBgView extends FrameLayout {
    private int arrowsGravity = 0;
    /**
     * The tip's position as a fraction of the width, kept in (0, 1] by setArrowsLoc.
     */
    private float arrowsLoc = 0.5f;
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    private Paint mPaint;
    private int angleWidth;
    private int angleHeight;
    private float rx;
    private int bgColor;

    public ToastBgView(@NonNull Context context) {
        super(context);
        init();
    }


    public ToastBgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToastBgView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        bgColor = Color.parseColor("#B2000000");
        mPaint.setColor(bgColor);
        angleWidth = UIUtil.dip2px(11);
        angleHeight = UIUtil.dip2px(6);
        rx = UIUtil.dip2px(6);
        // ViewGroups skip onDraw by default; without this call nothing would be painted.
        setWillNotDraw(false);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = getWidth();
        if(arrowsGravity == BOTTOM){
            setBottomArrows(path);
        } else {
            setTopArrows(path);
        }
        canvas.drawPath(path,mPaint);
        // The rectangle leaves the pointer's strip free, so the triangle's base sits on the
        // rectangle's edge.
        int top = arrowsGravity == TOP ? angleHeight : 0;
        int bottom = arrowsGravity == TOP ? getHeight() : getHeight() - angleHeight;
        RectF r = new RectF(0,top,w,bottom);
        canvas.drawRoundRect(r,rx,rx,mPaint);
    }

    private void setTopArrows(Path path){
        float w = getWidth();
        // With width 200, arrowsLoc 0.5 and angleWidth 22, the base runs from x 89 to 111 at y
        // angleHeight, and the tip is at x 100, y 0.
        path.moveTo(w*arrowsLoc - angleWidth/2,angleHeight);
        path.lineTo(w*arrowsLoc,0);
        path.lineTo(w*arrowsLoc + angleWidth/2,angleHeight);
        path.close();
    }

    private void setBottomArrows(Path path){
        int w = getWidth();
        int h = angleHeight;
        path.moveTo(w*arrowsLoc - angleWidth/2,getHeight() - h);
        path.lineTo(w*arrowsLoc,getHeight());
        path.lineTo(w*arrowsLoc + angleWidth/2,getHeight() - h);
        path.close();
    }

    /**
     * The size setters do not invalidate; new values show on the next draw.
     */
    public void setAngleWidth(int w){
        this.angleWidth = w;
    }

    public void setAngleHeight(int h){
        this.angleHeight = h;
    }

    public void setRx(float rx){
        this.rx = rx;
    }

    public void setBgColor(int color){
        this.bgColor = color;
        mPaint.setColor(bgColor);
        invalidate();
    }

    public void setBgColor(String value){
        try {
            this.bgColor = Color.parseColor(value);
            mPaint.setColor(bgColor);
            invalidate();
        } catch (Exception e){
            QLog.e(e);
        }

    }

    public void setArrowsGravity(int gravity) {
        this.arrowsGravity = gravity;
        if(gravity == TOP){
            // The padding uses angleHeight at call time, so call setAngleHeight first when
            // changing both.
            setPadding(0,angleHeight,0,0);
        }else {
            setPadding(0,0,0,angleHeight);
        }
    }

    public void setArrowsLoc(float arrowsLoc) {
        if(arrowsLoc <= 0 || arrowsLoc > 1){
            return;
        }
        this.arrowsLoc = arrowsLoc;
        invalidate();
    }
}
