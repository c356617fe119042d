/*
 * Joins a title and a subtitle into one SpannableStringBuilder and gives each part its own color
 * and size, taken from a style map keyed by fixed names.
 */
package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.Map;

/**
 * combine diff font color and size of title and sub title.
 */
public class TitleSpanBuilder {

    private Context context;

    public TitleSpanBuilder(Context context) {
        this.context = null;
        this.context = context;
    }

    /**
     * styleMap must hold titleColor and titleSize when the title is non-empty, and subTitleColor
     * and subTitleSize when the subtitle is non-empty; a missing key unboxes null and throws
     * NullPointerException.
     */
    public SpannableStringBuilder buildTitleSpan(String title, String subTitle, Map<String, Integer> styleMap) {
        String text = title + subTitle;
        int titleLength = title.length();
        int textLength = text.length();
        // Returns null when the builder was created without a context.
        SpannableStringBuilder sb = context == null ? null : new SpannableStringBuilder(text);
        if (null == sb) {
            return null;
        }

        if (titleLength != 0) {
            // For title "Ab" and subtitle "cde", the title spans cover indexes 0 to 2 and the
            // subtitle spans cover 2 to 5.
            int titleColor = styleMap.get("titleColor");
            int titleSize = styleMap.get("titleSize");

            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from taking on this
            // style.
            sb.setSpan(new ForegroundColorSpan(titleColor), 0, titleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The true flag makes titleSize count in device-independent pixels rather than raw
            // pixels.
            sb.setSpan(new AbsoluteSizeSpan(titleSize, true), 0, titleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // sub title
        if (textLength != titleLength) {
            // Reached only when the subtitle adds characters, so an empty subtitle needs no
            // subtitle keys in the map.
            int subTitleColor = styleMap.get("subTitleColor");
            int subTitleSize = styleMap.get("subTitleSize");

            sb.setSpan(new ForegroundColorSpan(subTitleColor), titleLength, textLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(subTitleSize, true), titleLength, textLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
