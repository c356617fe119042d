package com.lantalio.pay.inner.view;

import android.text.SpannableString;

/**
 * 收银台的富文本: a SpannableString that the cashier's views style with spans.
 */
public class QSpannableString extends SpannableString {

    public QSpannableString(CharSequence source) {
        super(source);
    }
}
