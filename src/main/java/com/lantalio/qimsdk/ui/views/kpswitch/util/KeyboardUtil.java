/*
 * attach registers a global layout listener on the activity's content view. On every layout pass
 * it measures how much of the root view the visible window frame leaves uncovered at the bottom.
 * That height is pushed into the panel while the keyboard is up, and the listener hears only
 * changes of state. The caller keeps the returned listener and passes it to detach when the page
 * goes away; showKeyboard and hideKeyboard are the input-method calls KPSwitchConflictUtil uses.
 */
package com.lantalio.qimsdk.ui.views.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.lantalio.qimsdk.ui.views.kpswitch.widget.KPSwitchPanelLinearLayout;

/**
 * Watches the page's content for the soft keyboard: it counts as showing when the visible frame is
 * shorter than the content by more than a fifth of it; the panel takes the keyboard's height.
 */
public class KeyboardUtil {

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity,
                                                                 final KPSwitchPanelLinearLayout panel,
                                                                 final OnKeyboardShowingListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Last reported state, one per attached listener; it starts false, so a first layout
            // with the keyboard down reports nothing.
            private boolean showing;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                // Root height minus the visible frame's bottom: root 2000 px and frame bottom 1200
                // give 800.
                int keyboardHeight = content.getRootView().getHeight() - visible.bottom;
                // 800 > 2000 / 5 = 400, so the keyboard counts as showing; a 100 px gap stays
                // below the threshold.
                boolean nowShowing = keyboardHeight > content.getRootView().getHeight() / 5;
                // The height is refreshed on every layout while showing, not only on the change,
                // so a keyboard that changes size also resizes the panel.
                if (nowShowing && panel != null) {
                    panel.refreshHeight(keyboardHeight);
                }
                if (nowShowing != showing) {
                    showing = nowShowing;
                    if (listener != null) {
                        listener.onKeyboardShowing(nowShowing);
                    }
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        activity.findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void showKeyboard(View view) {
        // Focus first, since the input method shows for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so any view in the window works, not only the focused
            // one.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
