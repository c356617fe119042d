/*
 * Gives static access to the current UI context, the main thread, a shared background thread,
 * resources, toasts and a few view helpers. Context and activity lookups walk a fixed fallback
 * chain through FragmentUtil's validity checks: the created fragment, then the main activity, the
 * resumed fragment and the active fragment, and last the application context. Work is posted
 * through lazily created handlers, one on the main looper and one on a single background
 * HandlerThread, each built once under the class lock. Every runnable that is posted or removed
 * first passes through BuildController. Resource getters accept a null context and then resolve
 * one through getContext().
 */
package com.lantalio.atom.train.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.RailwayApp;
import com.lantalio.atom.train.activity.SchemeActivity;
import com.lantalio.atom.train.activity.TrainMainActivity;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.tools.ToastCompat;
import com.cyvabex.core.util.DisplayUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UIUtil {
    public static final int MAIN_THREAD_MAX = 50;

    public static final int SUB_THREAD_MAX = 1000;

    private static Handler mMainHandler;

    private static HandlerThread mSubThread;

    private static Handler mSubHandler;

    private static final String SUB_THREAD_NAME = "qunar_sub_thread";

    /**
     * Returns the created fragment's activity when that fragment is valid, otherwise whatever
     * getActivity() finds, and the application context only when both give nothing.
     */
    public static Context getContext() {
        TrainBaseFragment createFragment = FragmentUtil.getCreateFragment();
        Activity activity = null;
        if (FragmentUtil.checkFragmentValid(createFragment))
            activity = createFragment.getActivity();
        if (activity == null)
            activity = getActivity();
        if (activity != null)
            return activity;
        return getAppContext();
    }

    /**
     * An invalid or null fragment falls back to the global lookup instead of returning null.
     */
    public static Context getContext(TrainBaseFragment fragment) {
        if (FragmentUtil.checkFragmentValid(fragment)) {
            return fragment.getContext();
        }
        return UIUtil.getContext();
    }

    public static Context getAppContext() {
        return RailwayApp.getContext();
    }

    /**
     * Tries the main activity, then the resumed fragment's activity, then the active fragment's
     * activity, taking each only if it passes the validity check; returns null when none does.
     */
    public static Activity getActivity() {
        TrainMainActivity mainActivity = TrainMainActivity.getActiveMainActivity();
        if (FragmentUtil.checkFragmentValid(mainActivity)) {
            return mainActivity;
        }
        TrainBaseFragment fragment = TrainBaseFragment.getResumeFragment();
        if (FragmentUtil.checkFragmentValid(fragment)) {
            return fragment.getActivity();
        }
        fragment = TrainBaseFragment.getActiveFragment();
        if (FragmentUtil.checkFragmentValid(fragment)) {
            return fragment.getActivity();
        }
        return null;
    }

    /**
     * When no candidate is valid, the given activity is still returned even if it is null or
     * finishing, so callers must check the result themselves.
     */
    public static Activity getActiveActivity(Activity defaultActivity) {
        if (FragmentUtil.checkFragmentValid(defaultActivity)) {
            return defaultActivity;
        }
        if (FragmentUtil.checkFragmentValid(TrainMainActivity.getActiveMainActivity())) {
            return TrainMainActivity.getActiveMainActivity();
        }
        if (FragmentUtil.checkFragmentValid(SchemeActivity.getActiveSchemeActivity())) {
            return SchemeActivity.getActiveSchemeActivity();
        }
        return defaultActivity;
    }

    public static Thread getMainThread() {
        return Looper.getMainLooper().getThread();
    }

    /**
     * Synchronized so that concurrent first calls start just one thread; the thread is started
     * here, and this class never quits it.
     */
    public static synchronized HandlerThread getSubThread() {
        if (mSubThread == null) {
            mSubThread = new HandlerThread(SUB_THREAD_NAME);
            mSubThread.start();
        }
        return mSubThread;
    }

    public static boolean isRunInMainThread() {
        return Thread.currentThread() == getMainThread();
    }

    /**
     * Calling this creates and starts the background thread if it does not exist yet.
     */
    public static boolean isRunInSubThread() {
        return Thread.currentThread() == getSubThread();
    }

    public static synchronized Handler getMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    /**
     * getSubThread() has already started the thread, so getLooper returns its running looper for
     * the handler.
     */
    public static synchronized Handler getSubHandler() {
        if (mSubHandler == null) {
            mSubHandler = new Handler(getSubThread().getLooper());
        }
        return mSubHandler;
    }

    public static boolean postToMain(Runnable r) {
        return postToMain(r, 0L);
    }

    /**
     * BuildController.handlePostToMain receives the runnable, and the object it returns is what
     * gets posted. The result is Handler's postDelayed result, which is false when the main looper
     * is quitting.
     */
    public static boolean postToMain(Runnable r, long delayMillis) {
        return getMainHandler().postDelayed(BuildController.handlePostToMain(r), delayMillis);
    }

    /**
     * On the main thread the runnable runs synchronously, so its effects are visible on return;
     * from any other thread it is only queued.
     */
    public static void runInMain(final Runnable r) {
        if (isRunInMainThread()) {
            r.run();
        } else {
            postToMain(r);
        }
    }

    /**
     * removeCallbacks matches by identity, so this cancels a post only if handleRemoveFromMain
     * maps r to the same object that handlePostToMain posted.
     */
    public static void removeFromMain(Runnable r) {
        getMainHandler().removeCallbacks(BuildController.handleRemoveFromMain(r));
    }

    public static boolean postToSub(Runnable r) {
        return postToSub(r, 0L);
    }

    public static boolean postToSub(Runnable r, long delayMillis) {
        return getSubHandler().postDelayed(BuildController.handlePostToSub(r), delayMillis);
    }

    /**
     * Works like runInMain but for the background thread, and may create that thread first.
     */
    public static void runInSub(final Runnable r) {
        if (isRunInSubThread()) {
            r.run();
        } else {
            postToSub(r);
        }
    }

    /**
     * The identity rule of removeFromMain applies here too, with handleRemoveFromSub and
     * handlePostToSub.
     */
    public static void removeFromSub(Runnable r) {
        getSubHandler().removeCallbacks(BuildController.handleRemoveFromSub(r));
    }

    /**
     * Scales by screen density and adds 0.5 before truncating, which rounds non-negative results
     * to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
     */
    public static int dip2px(int value) {
        Context context = UIUtil.getContext();
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((value * scale) + 0.5F);
    }

    public static int dip2px(Context context, int value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((value * scale) + 0.5F);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }

    public static int dip2px(float value) {
        Context context = UIUtil.getContext();
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((value * scale) + 0.5F);
    }

    /**
     * Inverse of dip2px with the same rounding: 28px at density 2.75 gives 10.18 + 0.5, which
     * truncates to 10dp.
     */
    public static int px2dip(int value) {
        Context context = UIUtil.getContext();
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((value / scale) + 0.5F);
    }

    /**
     * Inflates with no parent, so the root's XML layout params are not applied until the view is
     * added to a parent.
     */
    public static View inflate(int layoutId) {
        return View.inflate(UIUtil.getContext(), layoutId, null);
    }

    /**
     * Uses the activity itself when it is valid, so its theme applies; otherwise uses the globally
     * resolved context.
     */
    public static View inflate(Activity activity, int layoutId) {
        if (FragmentUtil.checkFragmentValid(activity)) {
            return View.inflate(activity, layoutId, null);
        }
        return inflate(layoutId);
    }

    public static View inflate(TrainBaseFragment fragment, int layoutId) {
        if (FragmentUtil.checkFragmentValid(fragment)) {
            return View.inflate(fragment.getContext(), layoutId, null);
        }
        return inflate(layoutId);
    }

    public static Resources getResources() {
        return UIUtil.getContext().getResources();
    }

    /**
     * A null context is resolved through getContext(); every context-less getter below passes null
     * here.
     */
    public static Resources getResources(Context context) {
        return context != null ? context.getResources() : UIUtil.getContext().getResources();
    }

    public static String getString(int textId) {
        return getString(null, textId);
    }

    public static String getString(Context context, int textId) {
        return getResources(context).getString(textId);
    }

    public static String[] getStringArray(int id) {
        return getStringArray(null, id);
    }

    public static String[] getStringArray(Context context, int id) {
        return getResources(context).getStringArray(id);
    }

    public static int getDimens(int id) {
        return getDimens(null, id);
    }

    public static int getDimens(Context context, int id) {
        return getResources(context).getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(int id) {
        return getDrawable(null, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return getResources(context).getDrawable(id);
    }

    public static int getColor(int id) {
        return getColor(null, id);
    }

    public static int getColor(Context context, int id) {
        return getResources(context).getColor(id);
    }

    public static ColorStateList getColorStateList(int id) {
        return getColorStateList(null, id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return getResources(context).getColorStateList(id);
    }

    private static Field sTarget;

    private static MessageQueue sQueue;

    private static Method sQueueNext;

    /**
     * A null or empty message is dropped before anything is posted. The context is resolved on the
     * main thread when the toast is built, not at call time.
     */
    public static void showLongToast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        runInMain(new Runnable() {
            @Override public void run() {
                Context context = getContext();
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                ToastCompat.showToast(toast);
            }
        });
    }

    public static void showShortToast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        runInMain(new Runnable() {
            @Override public void run() {
                Context context = getContext();
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                ToastCompat.showToast(toast);
            }
        });
    }


    /**
     * Registers a one-shot idle handler on the calling thread's message queue. The runnable runs
     * when that queue next has nothing to do, and returning false removes the handler after that
     * one run.
     */
    public static void addIdleRunnable(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        Looper mainLooper = Looper.getMainLooper();
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (runnable != null) {
                    runnable.run();
                }
                return false;
            }
        });
    }


    /**
     * Reads the system's status_bar_height dimension and returns -1 when the platform defines no
     * such resource, so callers must treat a negative value as unknown.
     */
    public static int getStatusBarHeight() {
        int result = -1;
        Resources res = getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Integer.MIN_VALUE means leave unchanged: the stroke is set only when both width and color
     * are given, and the fill only when a fill color is given. mutate() gives this drawable its
     * own state, so other drawables from the same resource keep their look. Drawables that are not
     * a GradientDrawable are left alone, and errors are ignored.
     */
    public static void updateGradientDrawable(Drawable drawable, int fillColor, int borderColor, int strokeWidth) {
        if (drawable == null)
            return;
        if (drawable instanceof GradientDrawable) {
            try {
                GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
                if (borderColor != Integer.MIN_VALUE && strokeWidth != Integer.MIN_VALUE) {
                    gradientDrawable.setStroke(strokeWidth, borderColor);
                }
                if (fillColor != Integer.MIN_VALUE) {
                    gradientDrawable.setColor(fillColor);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The argument order differs from the four-argument form: here the stroke width comes before
     * the border color.
     */
    public static void updateGradientDrawable(Drawable drawable, int strokeWidth, int borderColor) {
        updateGradientDrawable(drawable, Integer.MIN_VALUE, borderColor, strokeWidth);
    }

    public static void updateGradientDrawable(Drawable drawable, int fillColor) {
        updateGradientDrawable(drawable, fillColor, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Makes the view fit system windows. From KitKat on, when the view has margin layout params,
     * it is stretched to match its parent and moved up by lowering its top margin by the status
     * bar height, so a top margin of 0 with a 24px bar becomes -24.
     */
    public static void requestFullScreenContent(View contentView, Context context) {
        ViewCompat.setFitsSystemWindows(contentView, true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            final ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            if(lp instanceof ViewGroup.MarginLayoutParams){
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                ((ViewGroup.MarginLayoutParams)lp).topMargin -= DisplayUtil.getDisplayStatusBarHeight(context);
            }
            contentView.setLayoutParams(lp);
        }
    }
}
