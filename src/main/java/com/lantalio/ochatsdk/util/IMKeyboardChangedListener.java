package com.lantalio.ochatsdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a page when the soft keyboard opens (with its height) and closes, from the height of the
 * window's visible part: the keyboard is taken to be open while it hides over a quarter of the
 * window.
 */
public class IMKeyboardChangedListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyBoardChangedListener {
        void onKeyBoardShow(int height);

        void onKeyBoardHide(int height);
    }

    private final View root;
    private final OnKeyBoardChangedListener listener;
    private boolean shown;

    private IMKeyboardChangedListener(View root, OnKeyBoardChangedListener listener) {
        this.root = root;
        this.listener = listener;
    }

    public static void setListenerToActivity(Activity activity, OnKeyBoardChangedListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new IMKeyboardChangedListener(root, listener));
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int hidden = root.getRootView().getHeight() - visible.bottom;
        boolean open = hidden > root.getRootView().getHeight() / 4;
        if (open != shown) {
            shown = open;
            if (open) {
                listener.onKeyBoardShow(hidden);
            } else {
                listener.onKeyBoardHide(0);
            }
        }
    }
}
