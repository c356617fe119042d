/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties itself when that icon is tapped. Both constructors register the view as
 * its own TextWatcher and focus listener, so onFocusChange and onTextChanged drive
 * setCancelVisible. handleTouch records on ACTION_DOWN whether the icon area was hit and clears on
 * ACTION_UP. The typeface style swaps between a hint style and a normal style as the text empties
 * or fills, and one optional external listener is told of focus and text changes.
 */
package com.lantalio.atom.uc.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.MotionEventCompat;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.CommonUtils;

public class ClearableEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    Drawable cancelDrawable;
    private boolean hasFocus;
    private boolean cancelVisible;
    private boolean cancelPressed;
    private Drawable[] originalDrawables;
    private OnFocusChangeListener focusChangeListener;
    private final int hintTextStyle;
    private final int normalTextStyle;

    public interface OnFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);

        void afterTextChange();
    }

    public ClearableEditText(Context context) {
        super(context);
        // An existing right drawable (index 2) is reused as the clear icon; otherwise the default
        // resource is loaded. In edit mode nothing is loaded, so cancelDrawable can stay null,
        // which handleTouch checks for.
        cancelDrawable = getCompoundDrawables()[2];
        // Without attributes both styles are 0, so onTextChanged always applies the same style.
        hintTextStyle = 0;
        normalTextStyle = 0;
        if (!isInEditMode()) {
            if (cancelDrawable == null) {
                cancelDrawable = getResources().getDrawable(R.drawable.atom_uc_delete_icon);
            }
            cancelDrawable.setBounds(0, 0, cancelDrawable.getIntrinsicWidth(), cancelDrawable.getIntrinsicHeight());
        }
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
        // The hint style applies while the text is empty and the normal style once it is not; each
        // defaults to 0.
        hintTextStyle = a.getInt(R.styleable.ClearableEditText_textStyleHint, 0);
        normalTextStyle = a.getInt(R.styleable.ClearableEditText_android_textStyle, 0);
        a.recycle();
        cancelDrawable = getCompoundDrawables()[2];
        if (!isInEditMode()) {
            if (cancelDrawable == null) {
                // Set default cancel drawable icon (from resources)
                cancelDrawable = getResources().getDrawable(R.drawable.atom_uc_delete_icon);
            }
            cancelDrawable.setBounds(0, 0, cancelDrawable.getIntrinsicWidth(), cancelDrawable.getIntrinsicHeight());
        }
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    private void updateCancelVisibility() {
        // Show the cancel icon only when there is text
        setCancelVisible(getText().length() > 0);
    }

    public void setCancelVisible(boolean visible) {
        // Captured only on the first call, then reused, so hiding the icon restores whatever right
        // drawable existed at that moment, unless that is the cancel icon itself.
        if (originalDrawables == null) {
            originalDrawables = getCompoundDrawables();
        }
        cancelVisible = visible;
        Drawable cancel = visible ? cancelDrawable
                : (originalDrawables[2] == cancelDrawable ? null : originalDrawables[2]);
        setCompoundDrawablesWithIntrinsicBounds(originalDrawables[0],
                originalDrawables[1], cancel, originalDrawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Kept so that onTextChanged only shows the icon while the field is focused.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            updateCancelVisibility();
        } else {
            setCancelVisible(false);
        }
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int before, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (hasFocus) {
            updateCancelVisibility();
        }
        // For example, clearing "abc" to length 0 switches to hintTextStyle.
        setTypeface(null, getText().length() > 0 ? normalTextStyle : hintTextStyle);
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (focusChangeListener != null) {
            focusChangeListener.afterTextChange();
        }
    }

    public final void handleTouch(MotionEvent event) {
        // ACTION_DOWN only records the hit and returns, ACTION_UP falls through to the clear check
        // below, and every other action returns at once.
        switch (MotionEventCompat.getActionMasked(event)) {
            default:
                return;
            case MotionEvent.ACTION_DOWN: {
                boolean needToShowCancel = false;
                if ((cancelDrawable != null && cancelVisible)
                        && event.getX() > getWidth() - getPaddingRight() - cancelDrawable.getIntrinsicWidth()) {
                    needToShowCancel = true;
                }
                this.cancelPressed = needToShowCancel;
                return;
            }
            case MotionEvent.ACTION_UP:
        }
        // The text is cleared if the press began on the icon, wherever the finger is lifted.
        if (this.cancelPressed) {
            setText("");
            setCancelVisible(false);
        }
    }

    public void setTextToLast(String text) {
        // Empty input clears the field and skips moving the cursor.
        if (CommonUtils.isEmpty(text)) {
            setText(null);
        } else {
            setText(text);
            // The cursor move is posted, so it runs after this call returns. For "abc" the
            // selection lands at 3.
            post(new Runnable() {
                @Override
                public final void run() {
                    ClearableEditText.this.setSelection(ClearableEditText.this.length());
                }
            });
        }
    }

    /**
     * Replaces any earlier listener, and null turns the callbacks off.
     */
    public void setClearOnFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }
}
