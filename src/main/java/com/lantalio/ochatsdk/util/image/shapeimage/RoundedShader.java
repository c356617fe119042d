/*
 * Draws the picture inside a rounded rectangle and, when borderWidth is positive, a rounded stroke
 * along the view's edge; calculate and reset keep the shape in step with the view's size.
 */
package com.lantalio.ochatsdk.util.image.shapeimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.lantalio.imsdk.R;

/**
 * Clips the image to a rectangle with rounded corners of radius (view pixels; a radius of half the
 * side makes a circle).
 */
public class RoundedShader extends ShaderHelper {

    private final RectF rect = new RectF();
    private int radius;
    private float bitmapRadius;

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyle, 0);
            // Keeps the current radius, 0 unless set before, when the attribute is absent.
            radius = a.getDimensionPixelSize(R.styleable.ShaderImageView_siRadius, radius);
            a.recycle();
        }
    }

    /**
     * Applies to the picture only at the next calculate; the border reads it on each draw.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public void draw(Canvas canvas, Paint imagePaint, Paint borderPaint) {
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRoundRect(rect, bitmapRadius, bitmapRadius, imagePaint);
        canvas.restore();
        if (borderWidth > 0) {
            // Insetting by half the stroke keeps the whole border inside the view, since a stroke
            // is centred on its path.
            float inset = borderWidth / 2f;
            canvas.drawRoundRect(new RectF(inset, inset, viewWidth - inset, viewHeight - inset), radius, radius, borderPaint);
        }
    }

    @Override
    public void calculate(int bitmapWidth, int bitmapHeight, float viewWidth, float viewHeight,
                          float scale, float dx, float dy) {
        // the view's area in bitmap coordinates
        rect.set(-dx, -dy, bitmapWidth + dx, bitmapHeight + dy);
        // Divides by scale because draw concatenates the matrix; for example, radius 20 at scale 2
        // gives 10 in bitmap units, which shows as 20 on screen.
        bitmapRadius = radius / scale;
    }

    @Override
    public void reset() {
        rect.setEmpty();
        bitmapRadius = 0;
    }
}
