/*
 * Shows one view as a system-level overlay window through WindowManager and removes it on a timer
 * run on the main looper. createWindow must come first: it stores the context, caches the
 * WindowManager, picks the view (a new QIMNotificationView when none is given) and builds layout
 * params from the current gravity, offsets and animation, so those setters only take effect if
 * called before it. show then schedules dismissal, applies any background, adds the view and calls
 * onShow. cancel, run directly or by the delayed runnable, drops the pending timer, detaches and
 * clears the view, and calls onDismiss.
 */
package com.lantalio.qimsdk.push;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lantalio.imsdk.R;

public class QWindowManager implements IWindow {
    public static final int ANIMATION_TOP = R.style.pub_imsdk_push_toast_animation;
    public static final long DURATION_SHORT = 2000L;
    public static final long DURATION_MEDIUM = 2500L;
    public static final long DURATION_LONG = 3000L;
    public static final long DURATION_XLONG = 5000L;
    /**
     * Sentinel that scheduleDismiss skips, so the window stays until cancel is called.
     */
    public static final long DURATION_INFINITE = -1;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View view;
    private Context context;

    private int mode = 0;
    private Drawable backgroundDrawable;
    private long duration = DURATION_LONG;
    private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    private int animation = ANIMATION_TOP;
    private int xOffset = 0;
    private int yOffset = 0;
    private OnWindowListener onWindowListener;

    private Handler handler;
    private static volatile QWindowManager instance = null;

    /**
     * Double-checked locking on the volatile field gives one shared instance across threads.
     */
    public static QWindowManager getInstance() {
        if (instance == null) {
            synchronized (QWindowManager.class) {
                if (instance == null) {
                    instance = new QWindowManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * init context and toastView
     */
    public void createWindow(Context context) {
        // cancel sets view to null, so the next call after a dismissal builds a fresh
        // QIMNotificationView.
        if (view == null) {
            view = new QIMNotificationView(context);
        }
        createWindow(context, view, null);
    }

    /**
     * init context ,toastView and windowParams
     */
    public void createWindow(Context context, View view, WindowManager.LayoutParams params) {
        this.context = context;
        getWindowManager(context);
        View v = view == null ? new QIMNotificationView(context) : view;
        // Defaults are read here, so gravity, offsets and animation set later do not change these
        // params.
        WindowManager.LayoutParams p = params == null ? createLayoutParams(context) : params;
        this.view = v;
        this.layoutParams = p;
    }

    @Override
    public void show() {
        // Also throws after cancel, because cancel clears the view until createWindow runs again.
        if (context == null || view == null) {
            throw new IllegalArgumentException("context or qimNotificationView is null! please init createWindow");
        }
        // Each show restarts the countdown; for example, the default 3000 removes the window three
        // seconds later.
        resetDuration(duration);
        if (backgroundDrawable != null) {
            view.setBackgroundDrawable(backgroundDrawable);
        }
        windowManager.addView(view, layoutParams);

        if (onWindowListener != null) {
            onWindowListener.onShow();
        }
    }

    @Override
    public void resetDuration(long duration) {
        // Dropping the handler makes scheduleDismiss create a new one, so calling this while shown
        // restarts the timer instead of adding a second one.
        if (handler != null) {
            handler.removeCallbacks(dismissRunnable);
            handler = null;
        }
        scheduleDismiss(duration);
    }


    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void setBackgroundResource(int res) {
        // Needs the context saved by createWindow; before that, context is null.
        this.backgroundDrawable = context.getResources().getDrawable(res);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.backgroundDrawable = background;
    }

    @Override
    public void setAnimation(int res) {
        this.animation = res;
    }


    @Override
    public void setXYCoordinates(int xOffset, int yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }
    @Override
    public void setOnWindowListener(OnWindowListener listener) {
        onWindowListener = listener;
    }

    /**
     * Posted with a delay by scheduleDismiss and removed again by resetDuration and cancel.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    /**
     * Cancels the window after the given delay.
     */
    private void scheduleDismiss(long duration) {
        if (handler == null) {
            // Bound to the main looper so cancel runs on the UI thread whichever thread called
            // show.
            handler = new Handler(Looper.getMainLooper());
        }
        // Only the exact value -1 skips posting; 5000, for example, dismisses after five seconds.
        if (duration != DURATION_INFINITE) {
            handler.postDelayed(dismissRunnable, duration);
        }
    }


    @Override
    public void cancel() {
        if (handler != null) {
            handler.removeCallbacks(dismissRunnable);
            handler = null;
        }
        if (view != null && windowManager != null) {
            // Removal only when attached, so cancel before show, or a second cancel, skips
            // removeView.
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            view = null;
        }

        // Fires on every cancel, including when nothing was on screen.
        if (onWindowListener != null) {
            onWindowListener.onDismiss();
        }


    }

    @Override
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isShowing() {
        if (view != null) {
            // isShown is true only when the view and all its ancestors are visible and it is
            // attached to a window.
            return view.isShown();
        }
        return false;
    }

    /**
     * Detaches any given view without touching the stored view, timer or listener.
     */
    public void removeWindow(Context context, View view) {
        if (view != null && view.getParent() != null) {
            getWindowManager(context).removeView(view);
        }
    }

    private WindowManager getWindowManager(Context context) {
        // Cached after the first call, so later contexts do not replace it.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    private WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Window type depends on platform level: at 25 (N_MR1) it is TYPE_PHONE, below that
        // TYPE_TOAST, and at 26 and later or on an "o" preview TYPE_APPLICATION_OVERLAY; an SDK 23
        // device gets TYPE_TOAST.
        if (Build.VERSION.SDK_INT <= 25 && !"o".equalsIgnoreCase(Build.VERSION.CODENAME)) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;

            } else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        params.format = PixelFormat.RGBA_8888;
        // The window takes no key focus, and touches outside it pass to the windows behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        params.gravity = gravity;
        // Spans the full width and is as tall as its content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = xOffset;
        params.y = yOffset;
        params.windowAnimations = animation;
        return params;
    }
}
