/*
 * AutoCompleteTextView that forwards focus changes to an optional listener of its own interface,
 * set through setAutoCompleteOnFocusChangeListener. This runs alongside the standard View focus
 * listener instead of replacing it.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

public class QAutoCompleteTextView extends AutoCompleteTextView {
    private OnFocusChangeListener focusChangeListener;

    public QAutoCompleteTextView(Context context) {
        super(context);
    }

    public QAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The superclass runs first, so the view's own focus handling is finished before the
        // listener is told; a null listener is skipped.
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(this, focused);
        }
    }

    public void setAutoCompleteOnFocusChangeListener(OnFocusChangeListener l) {
        this.focusChangeListener = l;
    }

    /**
     * Separate from View.OnFocusChangeListener; implementers must also provide afterTextChange,
     * which this class itself does not call.
     */
    public interface OnFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
        void afterTextChange();

    }


}
