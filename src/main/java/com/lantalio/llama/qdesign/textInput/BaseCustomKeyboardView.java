/*
 * Shows a custom on-screen keyboard in a dialog pinned to the bottom of the window and types into
 * a target EditText. init loads the dialog layout, builds the Keyboard from the given XML id,
 * passes the confirm label and delete icon sizes to the keyboard view, and sets up the window.
 * init must run before show or dismiss, because both read the target field that init stores. show
 * first hides the system soft keyboard, then opens the dialog unless a React host activity is gone
 * or finishing. Key presses go through keyActionListener, which deletes before the cursor, inserts
 * the key's character at the cursor, or closes the dialog on the confirm key.
 */
package com.lantalio.llama.qdesign.textInput;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.react.uimanager.ThemedReactContext;
import com.lantalio.llama.qdesign.R;
import com.lantalio.tools.log.QLog;

import org.acra.ACRA;

public class BaseCustomKeyboardView extends Dialog {

    /**
     * Found in the layout by the id keyboard_view, so the layout passed to init must contain a
     * CustomKeyBoardView with that id.
     */
    private CustomKeyBoardView keyboardView;
    private Context context;
    private EditText targetEditText;

    public BaseCustomKeyboardView(Context context) {
        super(context, R.style.myStyle_dialog_fullscreen);
        this.context = context;
    }

    /**
     * customKeyboard is the XML keyboard resource and keyLayoutId is the dialog layout.
     * setContentView must come before setupKeyboard, because the keyboard view is looked up in
     * that layout. The two sizes end up in Paint.setTextSize, so they are in pixels.
     */
    public void init(EditText targetEditText, int customKeyboard, int keyLayoutId, int deleteIconSize, int confirmTxtSize) {
        this.targetEditText = targetEditText;
        this.setContentView(keyLayoutId);
        setupKeyboard(customKeyboard, deleteIconSize, confirmTxtSize);
        configureWindow();
        this.setCanceledOnTouchOutside(true);
    }

    private void setupKeyboard(int customKeyboard, int deleteIconSize, int confirmTxtSize) {
        keyboardView = (CustomKeyBoardView) findViewById(R.id.keyboard_view);
        Keyboard keyboard = new Keyboard(context, customKeyboard);
        keyboardView.setConfirmTxtSize(confirmTxtSize);
        keyboardView.setDelIconSize(deleteIconSize);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setOnKeyboardActionListener(keyActionListener);
    }

    private void configureWindow() {
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Bottom gravity, full width and wrapped height make the dialog sit like a keyboard along
        // the bottom edge of the screen.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Layout in screen and not focusable; the dim-behind flag is cleared
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    @Override
    public void show() {
        hideKeyboard();
        Context targetContext = targetEditText.getContext();
        // Only a React context is checked. When its activity is missing or finishing, the call
        // returns without showing anything.
        if (targetContext instanceof ThemedReactContext) {
            Activity activity = ((ThemedReactContext) targetContext).getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
        }
        try {
            super.show();
        } catch (Exception e) {
            ACRA.getErrorReporter().handleSilentException(e);
        }
    }

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system keyboard is hidden for the target field's window before the dialog closes.
        imm.hideSoftInputFromWindow(targetEditText.getWindowToken(), 0);
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            QLog.e("NumberKeyBoardView.dismiss raised after the window destroyed");
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        Context targetContext = targetEditText.getContext();
        // With an Activity context, the window token of the focused view is used, falling back to
        // the target field's token when nothing has focus. Any other context always uses the
        // field's token.
        if (targetContext instanceof Activity) {
            Activity activity = (Activity) targetContext;
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            } else {
                imm.hideSoftInputFromWindow(targetEditText.getWindowToken(), 0);
            }
        } else {
            imm.hideSoftInputFromWindow(targetEditText.getWindowToken(), 0);
        }
    }

    private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int i) {

        }

        @Override
        public void onRelease(int i) {

        }

        @Override
        public void onKey(int keyCode, int[] ints) {
            Editable editable = targetEditText.getText();
            int start = targetEditText.getSelectionStart();
            // Delete removes the one character before the cursor. With text "123" and the cursor
            // at 2, delete(1, 2) leaves "13". Nothing happens on empty text or with the cursor at
            // 0.
            if (keyCode == Keyboard.KEYCODE_DELETE) {
                if (editable != null && editable.length() > 0) {
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (keyCode == -4) {
                dismiss();
                targetEditText.clearFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(targetEditText.getWindowToken(), 0);
            } else {
                // Any other code is inserted at the cursor as the character with that value; for
                // example, code 55 inserts "7".
                editable.insert(start, Character.toString((char) keyCode));
            }
        }

        @Override
        public void onText(CharSequence charSequence) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

}
