package com.lantalio.htmlparser;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

/**
 * The spans the handlers ask for while the text is built; set on the text once it is complete.
 */
public class SpanStack {

    private final List<Object> spans = new ArrayList<>();
    private final List<int[]> ranges = new ArrayList<>();

    public void pushSpan(Object span, int start, int end) {
        if (span != null && end > start) {
            spans.add(span);
            ranges.add(new int[]{start, end});
        }
    }

    /**
     * Outer tags finish last, so their spans are set first and the inner ones lie over them.
     */
    public void applySpans(SpannableStringBuilder builder) {
        for (int i = spans.size() - 1; i >= 0; i--) {
            int[] range = ranges.get(i);
            int end = Math.min(range[1], builder.length());
            if (range[0] < end) {
                builder.setSpan(spans.get(i), range[0], end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
