/*
 * Watches activity resume, pause and stop to tell when the whole app has gone to the background
 * and when the user comes back to the home activity. Each activity's toString key maps to whether
 * it is currently resumed. On a stop with no true entry, the listener's onBackground fires once,
 * and the next resume clears that latch. Resuming the home activity triggers onExit; GlobalEnv's
 * release flag picks which class name counts as home.
 */
package com.lantalio.atom.train.common.log.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 回调函数
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String HOME_ACTIVITY_NAME_RELEASE = "com.lantalio.atom.alexhome.ui.activity.MainActivity";
    private static final String HOME_ACTIVITY_NAME_BETA = "com.lantalio.fastlocaldebug.LocalDebugActivity";

    /**
     * Entries are only added or overwritten in this class, never removed, so stale false entries
     * stay but never block background detection.
     */
    private HashMap<String, Boolean> mForegroundMap;
    /**
     * Latch so onBackground fires once per trip to the background, not once per stopped activity;
     * onActivityResumed resets it.
     */
    private boolean isInBackground;
    private OnAppStateChangedListener mOnAppStateChangedListener;

    public ForegroundCallbacks(OnAppStateChangedListener listener) {
        mForegroundMap = new HashMap<>();
        mOnAppStateChangedListener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        QLog.e("TA onActivityResumed  >>>  " + activity);
        isInBackground = false;
        mForegroundMap.put(activity.toString(), true);
        // onExit fires on every resume of the home activity, including a return to it from the
        // background.
        if (exitBiz(activity.getClass().getName()) && mOnAppStateChangedListener != null) {
            mOnAppStateChangedListener.onExit();
        }
    }

    private boolean exitBiz(String activityName) {
        if (GlobalEnv.getInstance().isRelease()) {
            return HOME_ACTIVITY_NAME_RELEASE.equals(activityName);
        }
        return HOME_ACTIVITY_NAME_BETA.equals(activityName);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        QLog.e("TA onActivityPaused  >>>  " + activity);
        mForegroundMap.put(activity.toString(), false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        QLog.e("TA onActivityStopped  >>>  " + activity);
        // Example: A is paused (false) and B is resumed (true), then A stops; isInBackground()
        // returns false and nothing fires. Once B is paused and stopped, all entries are false and
        // onBackground fires.
        if (isInBackground()) {
            if (!isInBackground) {
                isInBackground = true;
                QLog.e("TA onActivityStopped  ---  isInBackground  ---- mExitReferenceCount:" + mForegroundMap.size());
                if (mOnAppStateChangedListener != null) {
                    mOnAppStateChangedListener.onBackground();
                }
            }

        }
    }

    /**
     * Also returns true when the map is empty.
     */
    private boolean isInBackground() {
        for (Map.Entry<String, Boolean> entry : mForegroundMap.entrySet()) {
            if (entry.getValue()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface OnAppStateChangedListener {
        void onBackground();

        /**
         * 退出主业务模块，即home页面
         */
        void onExit();
    }
}
