package ctrip.android.pay.base.ui.keyboard;

/**
 * Told when the app's own keyboard of an input box comes up and goes away.
 */
public interface KeyboardStatusListener {
    void onKeyboardShown();

    void onKeyboardHidden();
}
