package com.lantalio.tools;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Showing views only when they have something to show, and view ids made at run time.
 */
public class ViewUtils {

    /** Ids from here up can't meet the ones aapt gives (0x7f……). */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(0x00ff0000);

    /** Whether the text is shown: an empty text hides the view. */
    public static boolean setOrGone(TextView view, CharSequence text) {
        if (view == null) {
            return false;
        }
        view.setText(text);
        boolean show = !TextUtils.isEmpty(text);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        return show;
    }

    public static void setOrGone(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public static void setOrHide(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
    }

    public static void setOrHide(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /** A run-time id outside the range that View.generateViewId uses. */
    public static int fakeGenId() {
        return NEXT_ID.incrementAndGet();
    }

    /** The id to give a view: the one asked for, unless it is taken by View's own ids. */
    public static int unionGenId(int id) {
        return id > 0 ? id : View.generateViewId();
    }
}
