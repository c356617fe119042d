package com.lantalio.htmlparser.spans;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Exactly one of heightRatio and fixedHeight is set.
 */
public class VerticalMarginSpan implements LineHeightSpan {
    private final Float heightRatio;
    private final Integer fixedHeight;

    /**
     * Changes the line height by the given ratio.
     *
     * @param ratio factor applied to the line height
     */
    public VerticalMarginSpan(Float ratio) {
        heightRatio = ratio;
        fixedHeight = null;
    }

    /**
     * Changes the line height to the constant given.
     *
     * @param height to set
     */
    public VerticalMarginSpan(Integer height) {
        fixedHeight = height;
        heightRatio = null;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv,
                             int v, Paint.FontMetricsInt fm) {
        int size = Math.abs(fm.descent - fm.ascent);
        if (heightRatio != null) {
            // Float result is truncated to int: ascent -20, descent 5 gives 25; ratio 1.5 gives
            // 37.
            size *= heightRatio;
        } else if (fixedHeight != null) {
            size = fixedHeight;
        }
        // Only descent moves, so added or removed space falls below the text.
        fm.descent = fm.ascent + size;
    }
}
