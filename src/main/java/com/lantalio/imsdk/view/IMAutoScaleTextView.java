package com.lantalio.imsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.voice.sv.utils.UIUtils;

public class IMAutoScaleTextView extends TextView {

    protected static final float DEFAULT_MIN_TEXTSIZE = 10;
    protected static final float DEFAULT_MAX_TEXTSIZE = 16;
    protected float minTextSize;
    protected float maxTextSize;

    protected final Paint textPaint = new Paint();

    public IMAutoScaleTextView(Context context) {
        this(context, null);
    }

    public IMAutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.pub_imsdk_autoScaleTextViewStyle);
    }

    public IMAutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.pub_imsdk_AutoScaleTextView, defStyle, 0);
        // getDimension returns pixels, and the fallbacks 10 and 16 are used as raw pixels too.
        minTextSize = array.getDimension(R.styleable.pub_imsdk_AutoScaleTextView_pub_imsdk_minTextSize, DEFAULT_MIN_TEXTSIZE);
        maxTextSize = array.getDimension(R.styleable.pub_imsdk_AutoScaleTextView_pub_imsdk_maxTextSize, DEFAULT_MAX_TEXTSIZE);
        array.recycle();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    /**
     * Always reporting selected lets a marquee ellipsize scroll even without focus.
     */
    @Override
    public boolean isSelected() {
        return true;
    }

    /**
     * Resize the text size to fit the specified width
     *
     * @param text     the text to fit
     * @param textWidth the width of the view
     */
    private void refitText(String text, int textWidth) {
        if (textWidth <= 0 || text == null || text.length() == 0) {
            return;
        }

        int targetWidth = textWidth - getPaddingLeft() - getPaddingRight();
        textPaint.set(getPaint());
        // Bisects until the bounds are within 1 px, e.g. 10 and 16 try 13, then 11.5 or 14.5. Only
        // local copies shrink, so every refit searches the full configured range.
        float lo = minTextSize;
        float hi = maxTextSize;
        while ((hi - lo) > 1) {
            float size = (hi + lo) / 2;
            textPaint.setTextSize(size);
            if (textPaint.measureText(text) >= targetWidth) {
                hi = size; // too big
            } else {
                lo = size; // too small
            }
        }
        // lo is the largest size known to fit, in pixels, hence the conversion to sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, UIUtils.px2sp(getContext(),
                lo));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // Before the first layout the width is 0 and refitText returns early. onSizeChanged refits
        // once a width exists.
        refitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }

}
