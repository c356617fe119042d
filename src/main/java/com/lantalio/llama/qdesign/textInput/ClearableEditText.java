package com.lantalio.llama.qdesign.textInput;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lantalio.llama.qdesign.R;

/**
 * EditText that shows clearIconDrawable at its right end while it has focus and holds text;
 * lifting a finger on the icon empties the field. Subclasses may replace the icon (with its
 * bounds set).
 */
public class ClearableEditText extends EditText {

    protected Drawable clearIconDrawable;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIconDrawable = getResources().getDrawable(R.drawable.qd_input_delete_icon_normal);
        clearIconDrawable.setBounds(0, 0, clearIconDrawable.getIntrinsicWidth(), clearIconDrawable.getIntrinsicHeight());
    }

    private boolean isClearIconShown() {
        return clearIconDrawable != null && getCompoundDrawables()[2] == clearIconDrawable;
    }

    private void updateClearIcon() {
        // TextView's constructor sets the text before this class has its icon.
        if (clearIconDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? clearIconDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isClearIconShown()
                && event.getX() >= getWidth() - getPaddingRight() - clearIconDrawable.getBounds().width()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
