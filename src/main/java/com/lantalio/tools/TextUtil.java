package com.lantalio.tools;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

/**
 * Text with one part styled: prefix, styled part, suffix (null parts are left out).
 */
public class TextUtil {

    private static CharSequence styled(String prefix, String middle, String suffix, Object span) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (prefix != null) {
            sb.append(prefix);
        }
        if (middle != null) {
            int start = sb.length();
            sb.append(middle);
            sb.setSpan(span, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (suffix != null) {
            sb.append(suffix);
        }
        return sb;
    }

    /** The middle part at the given size, in dp when dip, else in pixels. */
    public static CharSequence toSize(String prefix, String middle, String suffix, int size, boolean dip) {
        return styled(prefix, middle, suffix, new AbsoluteSizeSpan(size, dip));
    }

    /** The whole text at the given size in dp. */
    public static CharSequence toSize(String text, int sizeDip) {
        return toSize(null, text, null, sizeDip, true);
    }

    public static CharSequence toBold(String prefix, String middle, String suffix) {
        return styled(prefix, middle, suffix, new StyleSpan(Typeface.BOLD));
    }

    /** The parts joined by the separator, their spans kept. */
    public static CharSequence joinSpan(String separator, CharSequence... parts) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                if (i > 0 && separator != null) {
                    sb.append(separator);
                }
                if (parts[i] != null) {
                    sb.append(parts[i]);
                }
            }
        }
        return sb;
    }
}
