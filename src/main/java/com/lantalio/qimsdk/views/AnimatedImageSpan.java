/*
 * Holds a drawable for a text span. Once a listener is set, it polls on the main thread every 100
 * ms and calls update while the weakly held TextView survives and a listener is present. A loop
 * stops for good the first time either is missing.
 */
package com.lantalio.qimsdk.views;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.style.DynamicDrawableSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * An animated (GIF) emoticon within text: while its text view lives, it asks its listener to
 * redraw every 100 ms.
 */
public class AnimatedImageSpan extends DynamicDrawableSpan {

    public interface UpdateListener {
        void update();
    }

    private static final long FRAME_MILLIS = 100;
    private final Drawable drawable;
    /**
     * Held weakly so the span does not keep its view alive. When the view is collected, the redraw
     * loop ends.
     */
    private final WeakReference<TextView> viewRef;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UpdateListener listener;

    public AnimatedImageSpan(Drawable drawable, WeakReference<TextView> viewRef) {
        this.drawable = drawable;
        this.viewRef = viewRef;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
        // Each call posts its own loop. Loops already running keep going, and all of them call
        // whichever listener is current.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewRef.get() != null && AnimatedImageSpan.this.listener != null) {
                    AnimatedImageSpan.this.listener.update();
                    // Reposts itself only after an update, so a single failed check ends this
                    // loop.
                    handler.postDelayed(this, FRAME_MILLIS);
                }
            }
        }, FRAME_MILLIS);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
