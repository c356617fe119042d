/*
 * Draws one keyboard key as either a centred text label or a centred bitmap, and sets its height
 * from its measured width. The owner passes a SafeKey, a size mode, a pixel offset and a scale.
 * The key code picks the text size and colour in the constructor, and the label setters choose
 * text or image and request a redraw. onMeasure turns size mode, scale and screen aspect into the
 * key's height.
 */
package com.lantalio.atom.uc.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.lantalio.framework.utils.QUnit;
import com.lantalio.tools.log.QLog;

/**
 * 键盘按钮
 * 
 */
public class KeyView extends View {
    private com.lantalio.atom.uc.keyboard.SafeKey keyCode;
    private KeyLabel label = new KeyLabel();
    private int offset;
    private RectF bounds;
    private TextPaint textPaint;
    private float screenRatio = 1.0f;
    /**
     * Taken from factors[0]; a value of 0 makes onMeasure use the size mode's default ratio.
     */
    private float scale;
    private int sizeMode;
    /**
     * Decoded only by the resource-id setLabel; onDraw draws it whenever the stored id is
     * positive.
     */
    private Bitmap bitmap;

    /**
     * Callers must pass at least one factor, since factors[0] is read without a length check.
     */
    public KeyView(Context context, com.lantalio.atom.uc.keyboard.SafeKey keyCode, int sizeMode, int offset, float... factors) {
        super(context);
        this.keyCode = keyCode;
        this.sizeMode = sizeMode;
        this.offset = offset;
        scale = factors[0];
        // build text paint
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Keys -503 and -502 get 20dp text and all others 28dp, and the -504 key is then set to
        // 24dp white.
        if (this.keyCode.getKeyCode() == -503 || this.keyCode.getKeyCode() == -502) {
            textPaint.setTextSize(QUnit.dpToPxI(20));
        } else {
            textPaint.setTextSize(QUnit.dpToPxI(28));
        }
        // confirm key
        if (this.keyCode.getKeyCode() == -504) {
            textPaint.setTextSize(QUnit.dpToPxI(24));
            textPaint.setColor(0xffFFFFFF);
        }
        // The view has no size yet, so this rectangle starts at 0x0; onDraw sets its right and
        // bottom edges before each text draw.
        bounds = new RectF(0, 0, getWidth(), getHeight());
    }

    public void setLabel(String label) {
        this.label.setLabel(label);
        // Resetting the id sends onDraw down the text path, because the bitmap is drawn only when
        // the id is positive.
        this.label.setResId(0);
        invalidate();
    }

    public void setLabel(int labelResId) {
        label.setResId(labelResId);
        bitmap = BitmapFactory.decodeResource(getResources(), label.getResId());
        invalidate();
    }

    public com.lantalio.atom.uc.keyboard.SafeKey getKeyCode() {
        return keyCode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (label.getResId() > 0) {
            canvas.drawBitmap(bitmap, getWidth() / 2 - bitmap.getWidth() / 2, getHeight() / 2 - bitmap.getHeight() / 2, null);
        } else {
            if (!TextUtils.isEmpty(label.getLabel())) {
                // available height to draw text on per text font
                float textHeight = textPaint.descent() - textPaint.ascent();
                // offset from the center to the text baseline
                float textOffsetY = textHeight / 2 - textPaint.descent();
                // draw bounds
                bounds.right = getWidth();
                bounds.bottom = getHeight();
                // The -504 key's text is opaque white when enabled and about 30% opaque white
                // (alpha 0x4d) when disabled, chosen again on every draw.
                if (keyCode.getKeyCode() == -504) {
                    if (isEnabled()) {
                        textPaint.setColor(0xffFFFFFF);
                    } else {
                        textPaint.setColor(0x4dFFFFFF);
                    }
                }
                // The baseline sits textOffsetY below the centre; with ascent -26 and descent 7
                // the height is 33 and the offset is 16.5 - 7 = 9.5, which centres the glyph box
                // vertically.
                canvas.drawText(label.getLabel(), bounds.centerX(), bounds.centerY() + textOffsetY, textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float deviceHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        float deviceWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        QLog.d("KeyView", "screeneight:" + deviceHeight + "screenWidth:" + deviceWidth);
        // The display's height-to-width ratio divided by 1.78, so a 1920x1080 screen gives about
        // 0.999 and a 2340x1080 screen about 1.22.
        screenRatio = deviceHeight / deviceWidth / 1.78f;
        float currentScale;
        int currentOffset = 0;
        // Without a given scale, mode 0 uses 0.5 and mode 1 uses 0.55; mode 2 doubles a given
        // scale or uses 1.1 and also adds the offset; any other mode uses scale as it is.
        if (sizeMode == 0) {
            currentScale = scale == 0 ? 0.5f : scale;
        } else if (sizeMode == 1) {
            currentScale = scale == 0 ? 0.55f : scale;
        } else if (sizeMode == 2) {
            if (scale == 0) {
                currentScale = 1.1f;
            } else {
                currentScale = scale * 2;
            }
            currentOffset = offset;
        } else {
            currentScale = scale;
        }
        float factor = currentScale * screenRatio;
        QLog.d("KeyView", "mScreenRatio:" + screenRatio + "--scale:" + currentScale + "--matchScale:" + factor);
        // Width comes from the parent's spec; e.g. width 300, ratio 1.0, mode 2 with no scale and
        // offset 27 gives (int)(300 * 1.1) + 27 = 357.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * factor) + currentOffset);
    }

    /**
     * Holds the key's text and drawable resource id; a positive id means the bitmap is drawn
     * instead of the text.
     */
    static final class KeyLabel {
        private String label;
        private int resId;

        public final void setLabel(String label) {
            this.label = label;
        }

        public final void setResId(int resId) {
            this.resId = resId;
        }

        public final String getLabel() {
            return label;
        }

        public final int getResId() {
            return resId;
        }
    }

}
