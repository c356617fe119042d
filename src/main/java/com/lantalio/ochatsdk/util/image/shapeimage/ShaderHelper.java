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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.lantalio.imsdk.R;

/**
 * Draws a ShaderImageView's bitmap clipped to a shape: the bitmap is painted through a
 * BitmapShader, scaled to cover the view (centre crop), and the subclass draws the shape with that
 * paint. matrix maps bitmap coordinates to the view; calculate gets the bitmap's size, the view's,
 * the scale and the offsets that centre the bitmap.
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

    public void onSizeChanged(int width, int height) {
        if (viewWidth == width && viewHeight == height) {
            return;
        }
        viewWidth = width;
        viewHeight = height;
        calculateDrawableSizes();
    }

    public void onImageDrawableReset(Drawable drawable) {
        bitmap = toBitmap(drawable);
        if (bitmap == null) {
            imagePaint.setShader(null);
            reset();
            return;
        }
        imagePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        calculateDrawableSizes();
    }

    /** Draws the shape; false when there is nothing to draw, so the view draws as a plain one. */
    public boolean onDraw(Canvas canvas) {
        if (imagePaint.getShader() == null || viewWidth == 0 || viewHeight == 0) {
            return false;
        }
        draw(canvas, imagePaint, borderPaint);
        return true;
    }

    private void calculateDrawableSizes() {
        if (bitmap == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.max((float) viewWidth / width, (float) viewHeight / height);
        // offsets of the bitmap's edge from the view's, in bitmap pixels (negative when cropped)
        float dx = (viewWidth / scale - width) / 2f;
        float dy = (viewHeight / scale - height) / 2f;
        matrix.reset();
        matrix.setScale(scale, scale);
        matrix.preTranslate(dx, dy);
        calculate(width, height, viewWidth, viewHeight, scale, dx, dy);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public abstract void draw(Canvas canvas, Paint imagePaint, Paint borderPaint);

    public abstract void calculate(int bitmapWidth, int bitmapHeight, float viewWidth, float viewHeight,
                                   float scale, float dx, float dy);

    public abstract void reset();
}
