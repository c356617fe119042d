package ctrip.android.pay.base.ui.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * The app's own keyboard for one input box, in a dialog along the bottom of the screen: the keys
 * of the given keyboard resource, typing into the box.
 */
public class KeyboardDialog extends Dialog {
    public KeyboardDialog(Context context, int style, int layoutId, EditText editText, View anchorView, int keyboardResId) {
        super(context, style);
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
        KeyboardView keyboardView = new KeyboardView(context, null);
        if (keyboardResId != 0) {
            keyboardView.setKeyboard(new Keyboard(context, keyboardResId));
        }
        keyboardView.setOnKeyboardActionListener(new KeyboardInputListener(editText));
        root.addView(keyboardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            // the box above stays usable while the keys are up
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }
}
