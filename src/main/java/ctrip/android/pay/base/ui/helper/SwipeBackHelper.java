package ctrip.android.pay.base.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * What an edge swipe back does before the back key is handled: the soft keyboard closes, so the
 * back key goes to the page rather than to the keyboard.
 */
public class SwipeBackHelper {

    public static void onSwipeBack(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
