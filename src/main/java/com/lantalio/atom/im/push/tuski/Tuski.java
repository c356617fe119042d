package com.lantalio.atom.im.push.tuski;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * An in-app banner over the screen, like a toast but with a view of its own that can be tapped:
 * it is added to the window for the time asked, then removed, unless cancelled first.
 */
public class Tuski {

    private final Context context;
    private long durationMillis;
    private final int animationStyle;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private int gravity = Gravity.TOP;
    private int x;
    private int y;
    private TuskiListener listener;
    private boolean showing;

    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    private Tuski(Context context, long durationMillis, int animationStyle) {
        this.context = context;
        this.durationMillis = durationMillis;
        this.animationStyle = animationStyle;
    }

    /**
     * A banner that shows text until setView gives it a view of its own.
     */
    public static Tuski makeText(Context context, CharSequence text, long durationMillis, int animationStyle) {
        Tuski tuski = new Tuski(context, durationMillis, animationStyle);
        TextView textView = new TextView(context);
        textView.setText(text);
        tuski.view = textView;
        return tuski;
    }

    public void setStatusListener(TuskiListener listener) {
        this.listener = listener;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setXYCoordinates(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setBackgroundResource(int resId) {
        view.setBackgroundResource(resId);
    }

    public void show() {
        if (showing) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        params.x = x;
        params.y = y;
        params.windowAnimations = animationStyle;
        windowManager().addView(view, params);
        showing = true;
        if (listener != null) {
            listener.onShow();
        }
        handler.postDelayed(dismiss, durationMillis);
    }

    /**
     * Starts the time again, now for durationMillis, if the banner is showing.
     */
    public void resetDuration(int durationMillis) {
        this.durationMillis = durationMillis;
        if (showing) {
            handler.removeCallbacks(dismiss);
            handler.postDelayed(dismiss, durationMillis);
        }
    }

    /**
     * Takes the banner away now; nothing happens if it isn't showing.
     */
    public void cancel() {
        handler.removeCallbacks(dismiss);
        if (!showing) {
            return;
        }
        showing = false;
        windowManager().removeView(view);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
