/*
 * Reacts to two lifecycle events. On resume, on the main thread, it writes a PV record with the
 * page's name and asks the view binder to hook the screen's taps. On pause it posts a check of the
 * QAV log's size to the worker handler; once the size reaches QAV.UELOG_UPLOAD_COUNT it pops the
 * log and starts an upload, keeping that work off the main thread.
 */
package com.lantalio.qav.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.lantalio.qav.QAV;
import com.lantalio.qav.uelog.MyViewBinder;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.qav.uelog.QAVOpenApi;

/**
 * Watches the app's screens for QAV: logs each page shown, binds its click records, and once enough
 * records are held, writes them out and uploads them on the worker thread.
 */
public class WatchMan implements Application.ActivityLifecycleCallbacks {

    private final Handler workHandler;
    private final MyViewBinder viewBinder;

    public WatchMan(Handler workHandler, MyViewBinder viewBinder) {
        this.workHandler = workHandler;
        this.viewBinder = viewBinder;
    }

    private static String pageName(Activity activity) {
        String name = QAVOpenApi.getPageName(activity);
        // Uses the name QAVOpenApi gives the activity, else its class name, such as
        // com.app.MainActivity.
        return name != null ? name : activity.getClass().getName();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String page = pageName(activity);
        QAVLog.getInstance(activity).log("PV", page);
        viewBinder.bind(activity, page);
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                QAVLog log = QAVLog.getInstance(activity);
                // The test is >=, so a log that grew past the count between pauses still triggers;
                // pop returns before upload(false) starts on the same thread.
                if (log.size() >= QAV.UELOG_UPLOAD_COUNT) {
                    log.pop();
                    QAV.make(activity).upload(false);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
