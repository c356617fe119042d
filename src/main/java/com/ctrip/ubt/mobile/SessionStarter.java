/*
 * Counts the activities that are visible and asks SessionInfo for a new session id when the app
 * comes back to the foreground after being hidden longer than SESSION_TIMEOUT. start registers
 * these callbacks only when AgentConfig's context is the Application, so AgentConfig must be
 * initialised first. Only the started and stopped callbacks do any work.
 */
package com.ctrip.ubt.mobile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ctrip.ubt.mobile.common.AgentConfig;
import com.ctrip.ubt.mobile.common.SessionInfo;

/**
 * Starts a new session when the app comes back after SESSION_TIMEOUT milliseconds (30 minutes by
 * default) in the background.
 */
class SessionStarter implements Application.ActivityLifecycleCallbacks {
    private static final SessionStarter instance = new SessionStarter();
    /**
     * The number of activities started and not yet stopped; 0 means the app is in the background.
     */
    private int started;
    private long backgroundSince;
    private boolean registered;

    static SessionStarter getInstance() {
        return instance;
    }

    synchronized void start() {
        if (!registered && AgentConfig.getInstance().getContext() instanceof Application) {
            ((Application) AgentConfig.getInstance().getContext()).registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first start after every activity has stopped can open a new session. With the
        // default of 30 minutes, returning after 31 minutes gives 1,860,000 > 1,800,000 ms and
        // refreshes the session. backgroundSince stays 0 until the first stop, so the launch
        // itself never refreshes.
        if (started++ == 0 && backgroundSince > 0
                && System.currentTimeMillis() - backgroundSince > AgentConfig.getInstance().getLong("SESSION_TIMEOUT", 30 * 60 * 1000L)) {
            SessionInfo.refreshSessionId();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When the last visible activity stops, this time marks the start of the background period
        // that the next start measures.
        if (--started == 0) {
            backgroundSince = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
