/*
 * A horizontal row with a TextView label at child index 0 and a single-line ClearableEditText at
 * index 1 that takes the remaining width. When the row is built from XML, the label and hint come
 * from android:text and android:hint, read as a resource id when one is given and as a literal
 * string otherwise. Callers work with the field through the content methods.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a pay form: a label, then a clearable field. Its layout's android:text names the
 * label and android:hint the field's hint.
 */
public class EditPayView extends LinearLayout {

    private final TextView mTitle;
    private final ClearableEditText mContent;

    public EditPayView(Context context) {
        this(context, null);
    }

    public EditPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mTitle = new TextView(context);
        mContent = new ClearableEditText(context);
        if (attrs != null) {
            // A resource id of 0 means the attribute is a literal or absent, so the literal is
            // read instead, which is null when absent.
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            int hintRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
            mTitle.setText(textRes != 0 ? context.getText(textRes)
                    : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
            mContent.setHint(hintRes != 0 ? context.getText(hintRes)
                    : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint"));
        }
        mContent.setSingleLine(true);
        addView(mTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the field fill whatever the label leaves.
        addView(mContent, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /** The field itself (a ClearableEditText). */
    public View getContent() {
        return mContent;
    }

    public void addContentTextChangedListener(TextWatcher watcher) {
        mContent.addTextChangedListener(watcher);
    }

    public void setContentText(CharSequence text) {
        mContent.setText(text);
    }

    public String getContentText() {
        return mContent.getText().toString();
    }
}
