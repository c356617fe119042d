package com.lantalio.qimsdk.views;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A message's text with its web addresses, e-mail addresses and phone numbers as links.
 */
public class AutoLinkTextView extends TextView {

    public AutoLinkTextView(Context context) {
        this(context, null);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoLinkText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        setText(text);
    }
}
