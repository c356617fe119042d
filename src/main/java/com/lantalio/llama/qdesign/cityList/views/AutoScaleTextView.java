package com.lantalio.llama.qdesign.cityList.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.llama.qdesign.R;

/**
 * 解决"文字不够显示时字体过大"的问题
 */
@SuppressLint("AppCompatCustomView")
public class AutoScaleTextView extends TextView {

    /**
     * Used as raw pixel values by getDimension when the attributes are absent.
     */
    protected static final float DEFAULT_MIN_TEXTSIZE = 10f;
    protected static final float DEFAULT_MAX_TEXTSIZE = 16f;
    protected final Paint textPaint = new Paint();

    protected float minTextSize;
    protected float maxTextSize;

    /**
     * Kept so resetSizeRange can restore the range read from the attributes.
     */
    private final float initialMinTextSize;
    private final float initialMaxTextSize;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.qd_AutoScaleTextView, defStyle, 0);
        minTextSize = typedArray.getDimension(R.styleable.qd_AutoScaleTextView_qd_minTextSize,
                DEFAULT_MIN_TEXTSIZE);
        maxTextSize = typedArray.getDimension(R.styleable.qd_AutoScaleTextView_qd_maxTextSize,
                DEFAULT_MAX_TEXTSIZE);
        typedArray.recycle();

        initialMinTextSize = minTextSize;
        initialMaxTextSize = maxTextSize;
    }

    public void resetSizeRange() {
        this.maxTextSize = initialMaxTextSize;
        this.minTextSize = initialMinTextSize;
    }

    public void setMinTextSize(float size) {
        minTextSize = size;
    }

    public void setMaxTextSize(float size) {
        maxTextSize = size;
    }

    /**
     * Always reports selected, so selection-dependent behaviour such as marquee scrolling acts as
     * if selected.
     */
    @Override
    public boolean isSelected() {
        return true;
    }

    /**
     * Binary search over local copies of minTextSize and maxTextSize, so each call starts from the
     * full range. A zero width, for example before layout, or empty text leaves
     * the size unchanged.
     */
    private void fitTextToWidth(String text, int widthPixels) {
        if (widthPixels <= 0 || text == null || text.length() == 0) {
            return;
        }
        int targetWidth = widthPixels - getPaddingLeft() - getPaddingRight();

        textPaint.set(this.getPaint());
        // Stops once the gap is 1px or less. Example: 10..16 tries 13; if that fits, it tries
        // 14.5, and so on. lo ends as the largest size that fit.
        float lo = minTextSize;
        float hi = maxTextSize;
        while ((hi - lo) > 1f) {
            float size = (hi + lo) / 2;
            textPaint.setTextSize(size);
            if (textPaint.measureText(text) >= targetWidth) {
                hi = size; // too big
            } else {
                lo = size; // too small
            }
        }
        // Skipped in the layout editor preview. The pixel size is converted to dp to match
        // COMPLEX_UNIT_DIP.
        if (!this.isInEditMode()) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BitmapHelper.px2dip(lo));
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before,
            final int after) {
        fitTextToWidth(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Refits only when the width changes; height changes are ignored.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }
}
