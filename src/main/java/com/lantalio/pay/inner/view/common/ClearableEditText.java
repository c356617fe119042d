package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.utils.LogEngine;

/**
 * A field with a clear mark at its end while it holds text and has the focus. A paste into it is
 * logged under its edit tag, so that the cashier knows which fields users paste into.
 */
public class ClearableEditText extends EditText {

    private String mEditTag;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshClearMark();
            }
        });
    }

    /** The key a paste into this field is logged under. */
    public void setEditTag(String editTag) {
        mEditTag = editTag;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        refreshClearMark();
    }

    private void refreshClearMark() {
        boolean show = hasFocus() && !TextUtils.isEmpty(getText()) && isEnabled();
        setCompoundDrawablesWithIntrinsicBounds(0, 0, show ? R.drawable.pub_pay_edit_clear : 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight()
                - getCompoundDrawables()[2].getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean handled = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste && !TextUtils.isEmpty(mEditTag)) {
            LogEngine.log(getContext(), mEditTag, "paste");
        }
        return handled;
    }
}
