/*
 * Builds styled text piece by piece. Builder appends plain pieces, or pieces styled with a
 * TextAppearanceSpan, to one SpannableStringBuilder. build returns that same instance, so appends
 * made after build still change the returned text.
 */
package ctrip.android.pay.base.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

import ctrip.foundation.AppContext;

public final class SpannableTextUtil {

    public static class Builder {

        private SpannableStringBuilder text;

        public Builder() {
            text = new SpannableStringBuilder();
        }

        public SpannableStringBuilder build() {
            return text;
        }

        public Builder append(CharSequence t) {
            text.append(t);
            return this;
        }

        /**
         * Passes -1 as the color argument, so the text appearance style's own settings decide the
         * color.
         */
        public Builder appendStyle(CharSequence charSequence, int appearanceResId) {
            return appendAppearance(charSequence, appearanceResId, -1);
        }

        /**
         * span 一部分字符
         */
        public Builder appendAppearance(CharSequence value, @StyleRes int appearanceResId,
                                     @StyleableRes int colorResId) {
            // Null or empty input is skipped and the text stays unchanged.
            if (TextUtils.isEmpty(value)) {
                return this;
            }
            Context context = AppContext.getContext();
            SpannableString str = new SpannableString(value);

            TextAppearanceSpan span = new TextAppearanceSpan(context, appearanceResId, colorResId);
            // The span covers exactly this piece, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from
            // spreading to text appended later.
            str.setSpan(span, 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(str);
            return this;
        }
    }

}
