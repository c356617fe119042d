/*
 * An EditText that can swap the system soft input for a keyboard dialog. switchKeyboard turns the
 * mode on or off; while it is on, the system input method is not shown on focus. A tap shows the
 * dialog, and losing focus or pressing back dismisses it. The dialog is created on first show and
 * reused, and its root view's height is captured after its first layout. Status, input-finish and
 * focus listeners are forwarded only while the custom keyboard is enabled, except the focus
 * listener, which is always called.
 */
package ctrip.android.pay.base.ui.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ctrip.android.pay.R;
import ctrip.foundation.util.Logger2;

import java.lang.reflect.Method;

public class KeyboardEditText extends EditText implements View.OnFocusChangeListener {
    /**
     * Stays 0 until the dialog's first layout is measured; getKeyboardHeight reports 0 whenever
     * the custom keyboard is off.
     */
    private int keyboardHeight = 0;
    private Dialog keyboardDialog;
    /**
     * Stored by switchKeyboard and returned by getViewType; nothing else here reads it.
     */
    private int viewType = 0; //multiview

    private InputMethodManager im = null;
    private KeyboardStatusListener statusListener;
    private int keyboardResId;
    private View anchorView;
    private InputFinishListener inputFinishListener;
    private boolean keyboardEnabled = false;
    private InputConnectionWrapper inputConnectionWrapper = null;
    private View.OnFocusChangeListener focusListener;

    /**
     * Registers itself as focus listener; the override below keeps any outside listener in
     * focusListener.
     */
    public KeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        im = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        setOnFocusChangeListener(this);
    }

    /**
     * The dialog is built once and reused on every later show.
     */
    private void showKeyboardDialog() {
        if (keyboardDialog == null) {
            keyboardDialog = createDialog();
        }
        if (!keyboardDialog.isShowing()) {
            keyboardDialog.show();
            measureKeyboardHeight();
        }
    }

    private void measureKeyboardHeight() {
        // Runs on every show until a positive height is recorded.
        if (keyboardDialog != null && keyboardHeight <= 0) {
            final View rootView = keyboardDialog.findViewById(R.id.common_keyboard_rootview);
            if (rootView == null) return;
            // A one-shot listener that removes itself after reading the first measured height.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    keyboardHeight = rootView.getMeasuredHeight();
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    public Dialog createDialog() {
        // anchorView and keyboardResId are read only here, so a dialog that already exists keeps
        // the values it was built with.
        Dialog keyboardView = new KeyboardDialog(this.getContext(),
                R.style.CtripKeyboardDialog, R.layout.common_keyboardview_layout, this, anchorView,
                keyboardResId);
        keyboardView.setCancelable(true);
        keyboardView.setCanceledOnTouchOutside(true);
        return keyboardView;
    }

    public void setSoftInputOnFocusCompat(boolean focus) {
        // Below API 11 nothing is changed.
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        try {
            // The grandparent of this class is TextView when the runtime class is KeyboardEditText
            // itself; any reflection failure is silently ignored.
            Method method = this.getClass().getSuperclass().getSuperclass()
                    .getDeclaredMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(this, focus);
        } catch (Exception e) {
        }
    }

    /**
     * switch to the custom keyboard
     *
     * @param keyboardEnabled return to default style if false
     * @param viewType        for multi keyboardviews
     * @param anchor          view the keyboard dialog is anchored to
     */
    public void switchKeyboard(boolean keyboardEnabled, int viewType, View anchor) {
        this.viewType = viewType;
        // dismissKeyboard only acts while keyboardEnabled is true, so the dialog is dismissed
        // before the flag is cleared.
        if (!keyboardEnabled) {
            this.dismissKeyboard();
            this.keyboardEnabled = keyboardEnabled;
            keyboardResId = 0;
            anchorView = null;
            setSoftInputOnFocusCompat(true);
        } else {
            Logger2.logMessage("c_idcard_keyboard");
            this.keyboardEnabled = keyboardEnabled;
            setSoftInputOnFocusCompat(false);
            // The symbols layout is used whatever viewType is passed.
            keyboardResId = R.xml.common_symbols;
            anchorView = anchor;
        }
    }

    public void dismissKeyboard() {
        if (keyboardEnabled && keyboardDialog != null && keyboardDialog.isShowing()) {
            keyboardDialog.dismiss();
        }
    }

    public void showKeyboard() {
        if (keyboardEnabled) {
            showKeyboardDialog();
        }
    }

    public void notifyInputFinish() {
        if (inputFinishListener != null && keyboardEnabled) {
            inputFinishListener.onInputFinish();
        }
    }

    public void notifyKeyboardShown() {
        if (statusListener != null && keyboardEnabled) {
            statusListener.onKeyboardShown();
        }
    }

    public void notifyKeyboardHidden() {
        if (statusListener != null && keyboardEnabled) {
            statusListener.onKeyboardHidden();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed to close the visible dialog; otherwise the event goes through normal
        // dispatch.
        if (keyboardEnabled && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && keyboardDialog != null && keyboardDialog.isShowing()) {
            keyboardDialog.dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public int getKeyboardHeight() {
        return keyboardEnabled ? keyboardHeight : 0;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The wrapper is pointed at each new connection and returned instead of it; if setTarget
        // throws, the plain connection is returned.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (inputConnectionWrapper != null) {
            try {
                inputConnectionWrapper.setTarget(connection);
                connection = inputConnectionWrapper;
            } catch (Exception e) {
                Logger2.error(e.getStackTrace() + e.getMessage());
            }
        }
        return connection;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (keyboardEnabled) {
            // Losing focus hides the dialog while the custom keyboard is enabled.
            if (!hasFocus && keyboardDialog != null && keyboardDialog.isShowing()) {
                keyboardDialog.dismiss();
            }
        }
        // The outside focus listener is called whether or not the custom keyboard is enabled.
        if (null != focusListener) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!keyboardEnabled) {
            return super.onTouchEvent(event);
        }
        // Focus is requested on every touch while the custom keyboard is enabled.
        requestFocus();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            // The system input method is hidden both before and after the superclass handles the
            // tap, and then the keyboard dialog is shown.
            im.hideSoftInputFromWindow(this.getWindowToken(), 0);
            boolean onTouchEvent = super.onTouchEvent(event);
            im.hideSoftInputFromWindow(this.getWindowToken(), 0);
            showKeyboardDialog();
            return onTouchEvent;
        }
        return super.onTouchEvent(event);
    }

    /**
     * special keyboard
     *
     * @param status enables the custom keyboard if true
     */
    public void setCtripKeyboard(boolean status) {
        // Uses view type 0 and no anchor view.
        switchKeyboard(status, 0, null);
    }

    public void setCtripKeyboardStatusListener(KeyboardStatusListener listener) {
        this.statusListener = listener;
    }

    public void setInputConnectionWrapper(InputConnectionWrapper inputConnectionWrapper) {
        this.inputConnectionWrapper = inputConnectionWrapper;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        // Passing this does not overwrite the stored listener; this view is always the registered
        // one, and it forwards calls to focusListener.
        if (onFocusChangeListener != this) {
            focusListener = onFocusChangeListener;
        }
        super.setOnFocusChangeListener(this);
    }

    public void setOnInputFinishListener(InputFinishListener listener) {
        this.inputFinishListener = listener;
    }

    public interface InputFinishListener {
        void onInputFinish();
    }
}
