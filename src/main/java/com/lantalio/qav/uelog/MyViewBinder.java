/*
 * Replaces an activity window's callback with a dynamic proxy that forwards every call to the
 * original. On a touch-up it first hit-tests the view tree in screen coordinates, and the deepest
 * visible clickable view under the finger gets a CLICK record of page name and key. The record is
 * written before the original callback runs, whether or not the view then handles the tap.
 */
package com.lantalio.qav.uelog;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Binds QAV's click records to a screen: the window's callback is wrapped so that each tap on a
 * clickable view is written to the QAV log, under the view's custom key or its id name.
 */
public class MyViewBinder {

    public void bind(final Activity activity, final String pageName) {
        final Window window = activity.getWindow();
        final Window.Callback original = window.getCallback();
        // A callback that is already a proxy is left alone, so binding on every resume does not
        // wrap the window twice.
        if (original == null || Proxy.isProxyClass(original.getClass())) {
            return;
        }
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // The method name is checked before args[0] is read, since methods without
                        // parameters get null args.
                        if ("dispatchTouchEvent".equals(method.getName()) && args[0] instanceof MotionEvent) {
                            MotionEvent event = (MotionEvent) args[0];
                            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                                View target = findClickable(window.getDecorView(), (int) event.getRawX(), (int) event.getRawY());
                                if (target != null) {
                                    QAVLog.getInstance(activity).log("CLICK", pageName + "|" + keyOf(target));
                                }
                            }
                        }
                        return method.invoke(original, args);
                    }
                }));
    }

    private static String keyOf(View view) {
        String text = QAVOpenApi.getCustomText(view);
        String name = nameOf(view);
        // With custom text the key is name|text, e.g. "buy_btn|Pay", making the record
        // "page|buy_btn|Pay".
        return text == null ? name : name + "|" + text;
    }

    private static String nameOf(View view) {
        String key = QAVOpenApi.getCustomKey(view);
        if (key != null) {
            return key;
        }
        // An id from layout resources gives its entry name, so R.id.submit gives "submit";
        // otherwise the simple class name, such as "Button", is used.
        if (view.getId() != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
                // an id made in code has no name
            }
        }
        return view.getClass().getSimpleName();
    }

    private static View findClickable(View view, int x, int y) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (x < location[0] || y < location[1] || x >= location[0] + view.getWidth() || y >= location[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried last to first, since later children are drawn on top and get the
            // tap; a clickable descendant wins over a clickable parent.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findClickable(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }
}
