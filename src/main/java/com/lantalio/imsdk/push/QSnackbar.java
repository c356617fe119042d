/*
 * Builds a bar in code, attaches it to a frame found above the given view, and removes it on
 * timeout or on request. The static current field ties bars together: show dismisses whichever
 * other bar is current, and dismiss clears it. The queued flag makes the removal and the dismissed
 * callback happen once per show, and the timeout runnable runs on the main looper.
 */
package com.lantalio.imsdk.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The chat's in-app banner: a bar over the page's content (at the top in style 1, else at the
 * bottom) that shows for its duration (LENGTH_SHORT, LENGTH_LONG, LENGTH_INDEFINITE or
 * milliseconds) and tells its callback when it is shown and dismissed. One bar shows at a time.
 */
public class QSnackbar {

    /**
     * Durations at or below zero are codes: show maps LENGTH_SHORT to 1500 ms and LENGTH_LONG to
     * 2750 ms, posts no timeout for LENGTH_INDEFINITE, and takes any other value as milliseconds.
     */
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    public static final int STYLE_TOP = 1;

    public static abstract class Callback {
        public static final int DISMISS_EVENT_TIMEOUT = 2;
        public static final int DISMISS_EVENT_MANUAL = 3;

        public void onDismissed(QSnackbar qSnackbar, int event) {
        }

        public void onShown(QSnackbar qSnackbar) {
        }
    }

    /** The bar's view: its text first, then whatever content the caller adds. */
    public static class SnackbarLayout extends LinearLayout {
        public SnackbarLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The bar last shown and not yet dismissed, shared by all instances.
     */
    private static QSnackbar current;

    private final ViewGroup parent;
    private final SnackbarLayout view;
    private int duration;
    private int style;
    private Callback callback;
    /**
     * True from show until the first dismiss; a second dismiss returns early without removing the
     * view or calling back again.
     */
    private boolean queued;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismiss(Callback.DISMISS_EVENT_TIMEOUT);
        }
    };

    private QSnackbar(ViewGroup parent) {
        this.parent = parent;
        view = new SnackbarLayout(parent.getContext());
    }

    public static QSnackbar make(View view, CharSequence text, int duration) {
        QSnackbar bar = new QSnackbar(findParent(view));
        TextView message = new TextView(view.getContext());
        message.setText(text);
        bar.view.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.duration = duration;
        return bar;
    }

    /** The page's content frame (or the outermost frame) above view. */
    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        View v = view;
        while (v != null) {
            if (v instanceof FrameLayout) {
                // The activity's content frame wins at once; otherwise the outermost frame met
                // while climbing is kept, and with no frame above it the view itself is used, so
                // it must then be a ViewGroup.
                if (v.getId() == android.R.id.content) {
                    return (ViewGroup) v;
                }
                fallback = (ViewGroup) v;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return fallback != null ? fallback : (ViewGroup) view;
    }

    public View getView() {
        return view;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show() {
        // A new bar dismisses the current one as a manual dismissal; showing the same bar again
        // skips this step.
        if (current != null && current != this) {
            current.dismiss(Callback.DISMISS_EVENT_MANUAL);
        }
        current = this;
        queued = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, style == STYLE_TOP ? Gravity.TOP : Gravity.BOTTOM);
        parent.addView(view, params);
        if (callback != null) {
            callback.onShown(this);
        }
        if (duration != LENGTH_INDEFINITE) {
            MAIN.postDelayed(timeout, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
        }
    }

    public void dismiss() {
        dismiss(Callback.DISMISS_EVENT_MANUAL);
    }

    private void dismiss(int event) {
        // The timer is removed before the queued check, so even dismissing a bar that was never
        // shown cancels its timeout.
        MAIN.removeCallbacks(timeout);
        if (!queued) {
            return;
        }
        queued = false;
        parent.removeView(view);
        // Clears the shared slot only when it holds this bar, leaving another bar's slot as it is.
        if (current == this) {
            current = null;
        }
        if (callback != null) {
            callback.onDismissed(this, event);
        }
    }

    public boolean isShown() {
        return queued && view.getParent() != null;
    }

    public boolean isShownOrQueued() {
        return queued;
    }
}
