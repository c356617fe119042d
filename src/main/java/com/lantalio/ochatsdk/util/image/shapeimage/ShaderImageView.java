package com.lantalio.ochatsdk.util.image.shapeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;

/**
 * An image view (Fresco, so that pictures load by url) whose picture is drawn clipped to a shape by
 * the ShaderHelper that the subclass creates (rounded corners, a chat bubble, ...): the view renders
 * its picture off screen, and the helper paints that rendering inside the shape.
 */
public abstract class ShaderImageView extends QImSimpleDraweeView {

    private ShaderHelper pathHelper;
    private Bitmap layer;
    private Canvas layerCanvas;

    public ShaderImageView(Context context) {
        super(context);
        setup(context, null, 0);
    }

    public ShaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs, 0);
    }

    public ShaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs, defStyle);
    }

    private void setup(Context context, AttributeSet attrs, int defStyle) {
        getPathHelper().init(context, attrs, defStyle);
    }

    protected ShaderHelper getPathHelper() {
        if (pathHelper == null) {
            pathHelper = createImageViewHelper();
        }
        return pathHelper;
    }

    public abstract ShaderHelper createImageViewHelper();

    public void setBorderColor(int color) {
        getPathHelper().setBorderColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        getPathHelper().setBorderWidth(width);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layer = null;
        getPathHelper().onSizeChanged(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        if (layer == null || layer.getWidth() != w || layer.getHeight() != h) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
        }
        layer.eraseColor(Color.TRANSPARENT);
        super.onDraw(layerCanvas);
        getPathHelper().onDraw(canvas, layer);
    }
}
