package com.lantalio.ochatsdk.util.image.shapeimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.lantalio.imsdk.R;

/**
 * Draws a ShaderImageView's picture clipped to a shape: the picture, as the view renders it, is
 * painted through a BitmapShader, and the subclass draws the shape with that paint. matrix maps the
 * picture's coordinates to the view; calculate gets the picture's size, the view's, the scale and
 * the offsets between them.
 */
public abstract class ShaderHelper {

    protected final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Matrix matrix = new Matrix();
    protected int borderWidth;
    protected int viewWidth;
    protected int viewHeight;
    protected Bitmap bitmap;

    public void init(Context context, AttributeSet attrs, int defStyle) {
        int borderColor = Color.TRANSPARENT;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyle, 0);
            borderColor = a.getColor(R.styleable.ShaderImageView_siBorderColor, borderColor);
            borderWidth = a.getDimensionPixelSize(R.styleable.ShaderImageView_siBorderWidth, 0);
            a.recycle();
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public static int dpToPx(DisplayMetrics displayMetrics, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
    }

    /** The shape is laid out over the whole view; content is the view's picture, drawn at its size. */
    public void onSizeChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        matrix.reset();
        if (width > 0 && height > 0) {
            calculate(width, height, width, height, 1f, 0f, 0f);
        } else {
            reset();
        }
    }

    /** Draws content (the view's picture at the view's size) clipped to the shape. */
    public void onDraw(Canvas canvas, Bitmap content) {
        if (content != bitmap) {
            bitmap = content;
            imagePaint.setShader(new BitmapShader(content, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        draw(canvas, imagePaint, borderPaint);
    }

    public abstract void draw(Canvas canvas, Paint imagePaint, Paint borderPaint);

    public abstract void calculate(int bitmapWidth, int bitmapHeight, float viewWidth, float viewHeight,
                                   float scale, float dx, float dy);

    public abstract void reset();
}
