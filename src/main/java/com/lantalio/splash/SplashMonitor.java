/*
 * Every method is an empty no-op, so a concrete subclass overrides only the hooks it needs and the
 * rest do nothing.
 */
package com.lantalio.splash;

import android.content.Intent;
import android.os.Handler;

public abstract class SplashMonitor {

    public void monitorAppStartCostTime(boolean isFirst, long T0, long WBase, long T1) {
    }

    public void monitorPushMessage() {

    }

    public void initMonitor() {
    }

    public void monitorPush(Intent intent, Handler handler) {
    }

    public void monitorShowTime() {

    }
}
