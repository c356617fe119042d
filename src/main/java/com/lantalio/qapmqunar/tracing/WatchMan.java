/*
 * Counts started activities and reports going to the front when that count goes from 0 to 1 and to
 * the background when it drops from 1 to 0. A stop caused by a configuration change suppresses
 * both reports.
 */
package com.lantalio.qapmqunar.tracing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lantalio.qapm.QAPM;

/**
 * Tells QAPM when the app comes to the front (its first started screen) and goes to the background
 * (its last screen stopped), and which screen is shown.
 */
public class WatchMan implements Application.ActivityLifecycleCallbacks {

    private int startedCount;

    /**
     * Set on every stop and cleared on every start. During a rotation the count goes 1 → 0 with
     * this flag true, so no background is sent. The recreated activity then takes it 0 → 1 while
     * the flag is still true, so no front is sent either.
     */
    private boolean changingConfig;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        QAPM qapm = QAPM.getInstance();
        if (startedCount == 1 && !changingConfig && qapm != null) {
            qapm.onFront(activity);
        }
        changingConfig = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        QAPM qapm = QAPM.getInstance();
        if (qapm != null) {
            qapm.onPageShown(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount = Math.max(0, startedCount - 1);
        changingConfig = activity.isChangingConfigurations();
        QAPM qapm = QAPM.getInstance();
        if (startedCount == 0 && !changingConfig && qapm != null) {
            qapm.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
