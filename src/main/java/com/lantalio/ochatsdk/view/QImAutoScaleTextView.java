/*
 * A TextView that picks the largest text size at which the text still fits the width inside its
 * padding, within a minimum and maximum read from style attributes or the pixel defaults. Text
 * changes and width changes both run a binary search on a private Paint copy, and the winning
 * pixel size is applied in dip. Changing the bounds through the setters has no effect until the
 * next text or width change, and isSelected always reports true.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.utils.QWebUtil;

/**
 * 根据宽度自动缩放字号的TextView
 **/
public class QImAutoScaleTextView extends TextView {
    /**
     * 默认的最小字号(单位:像素)
     */
    protected static final float DEFAULT_MIN_TEXTSIZE = 10;
    /**
     * 默认的最大字号(单位:像素)
     */
    protected static final float DEFAULT_MAX_TEXTSIZE = 16;

    /**
     * Scratch paint for measuring, so trial sizes never touch the paint the view draws with.
     */
    protected final Paint textPaint = new Paint();

    /**
     * 可显示的最小字号
     */
    protected float minTextSize;

    /**
     * 可显示的最大字号
     */
    protected float maxTextSize;

    public QImAutoScaleTextView(Context context) {
        this(context, null);
    }

    public QImAutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.pub_imsdk_autoScaleTextViewStyle);
    }

    public QImAutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pub_imsdk_AutoScaleTextView, defStyle, 0);
        // getDimension returns pixels, so both bounds are kept in px, the same unit as the
        // defaults.
        minTextSize = a.getDimension(R.styleable.pub_imsdk_AutoScaleTextView_pub_imsdk_minTextSize, DEFAULT_MIN_TEXTSIZE);
        maxTextSize = a.getDimension(R.styleable.pub_imsdk_AutoScaleTextView_pub_imsdk_maxTextSize, DEFAULT_MAX_TEXTSIZE);
        a.recycle();
    }

    /**
     * 设置最小字号
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     *  设置最大字号
     */
    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    /**
     *  使用二分法查找最大字号
     */
    private void refitText(String text, int textWidth) {
        // Before layout getWidth() is 0, so the call is skipped and the size stays as it was;
        // empty text is skipped too.
        if ((textWidth > 0) && text != null && text.length() != 0) {
            int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
            textPaint.set(this.getPaint());
            float delta = 1.0f;
            float low = minTextSize;
            float high = maxTextSize;
            // Stops once the range is 1 px or less; low is the last size that fit, or minTextSize
            // if none did. Example: 10..16 gives 13 (fits, low=13), 14.5 (too wide, high=14.5),
            // 13.75 (fits, low=13.75), then stops and uses 13.75.
            while ((high - low) > delta) {
                float newSize = (high + low) / 2;
                textPaint.setTextSize(newSize);
                if (textPaint.measureText(text) >= availableWidth) {
                    high = newSize;
                } else {
                    low = newSize;
                }
            }
            // low is in pixels, so it is converted with QWebUtil.px2dip and set in dip units.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, QWebUtil.px2dip(getContext(), low));
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // Uses the current width, which can be 0 before the first layout; onSizeChanged then does
        // the fit.
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change matters; a height-only change does not refit.
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }

    @Override
    public boolean isSelected() {
        // 始终视为选中，使跑马灯可以自动滚动
        return true;
    }
}
