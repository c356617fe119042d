package com.lantalio.framework.tuski;

import android.content.Context;
import android.widget.Toast;

/**
 * A short message over the screen for about the time asked: a toast, long when the time is over
 * two seconds.
 */
public class Tuski {

    private static final long SHORT_MILLIS = 2000;

    private final Toast toast;

    private Tuski(Toast toast) {
        this.toast = toast;
    }

    public static Tuski makeText(Context context, CharSequence text, long durationMillis) {
        int length = durationMillis > SHORT_MILLIS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        return new Tuski(Toast.makeText(context, text, length));
    }

    public void show() {
        toast.show();
    }
}
