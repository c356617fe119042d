/*
 * Tracks whether the app is in the foreground by listening to activity lifecycle callbacks, and
 * prepares the report keys in ReportConfig. The constructor registers a memory-trim listener and
 * this lifecycle watcher, then builds both keys. When an activity resumes while the app is not
 * marked as in the foreground, the app is marked as in the foreground. If collection is enabled
 * and the network is reachable, queued logs are then uploaded.
 */
package com.vallalia.atom.pagetrace.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.vallalia.atom.pagetrace.core.LogCollector;
import com.vallalia.atom.pagetrace.net.LogState;
import com.vallalia.atom.pagetrace.net.ReportConfig;
import com.vallalia.atom.pagetrace.util.ErrorLogger;
import com.vallalia.atom.pagetrace.util.NetworkUtil2;

import java.lang.reflect.Method;

/**
 * 监听 App 的前后台状态，使用 registerActivityLifecycleCallbacks 方案。
 */
public final class AppWatcher implements Application.ActivityLifecycleCallbacks {
    static boolean isForeground;

    public AppWatcher(Context context) {
        // The listener is handed this watcher and is registered on the context before the
        // Application lookup, so it is registered even if that lookup fails.
        MemoryTrimListener listener = new MemoryTrimListener(this);
        context.registerComponentCallbacks(listener);
        // If no Application is found, only an error is logged, and no resume events will ever
        // reach this watcher.
        Application application = getApplication(context);
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        } else {
            ErrorLogger.error("get application error");
        }
        // The key is reset first so that constructing again does not append to an earlier value.
        // It is then the LogState data followed by a suffix chosen by a lowercased package-name
        // match.
        ReportConfig.key = "";
        ReportConfig.key += LogState.getData();
        String packageName = context.getPackageName().toLowerCase();
        if (packageName.contains("ctrip")) {
            ReportConfig.key += "gz";
            ReportConfig.key += "SoUth";
        } else if (packageName.contains("qunar")) {
            ReportConfig.key += "gz";
            ReportConfig.key += "NoRth";
        } else {
            ReportConfig.key += "d";
            ReportConfig.key += "EfaUlt";
        }
        // The base key is likewise reset, then joins all three suffix fragments in a fixed order.
        ReportConfig.baseKey = "";
        ReportConfig.baseKey += "NoRth";
        ReportConfig.baseKey += "SoUth";
        ReportConfig.baseKey += "EfaUlt";
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Uploads fire only on the transition into the foreground, not on every activity resume.
        if (!isForeground) {
            isForeground = true;
            if (LogCollector.isEnabled()) {
                ErrorLogger.debug("AppWatcher", "[事件-前台]捕获到应用切换到前台的事件!");
                // Without a network, nothing is sent here and the logs stay local.
                if (NetworkUtil2.isNetworkAvailable(PageTraceConfig.getContext())) {
                    ErrorLogger.debug("AppWatcher", "有网，上传本地LogFile");
                    //切到前台，立即上传日志
                    LogCollector.getUploadWorker().startSending();
                }
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    static boolean isBackground() {
        return !isForeground;
    }

    private static Application getApplication(Context context) {
        try {
            if (context instanceof Application) {
                return (Application) context;
            } else {
                // ActivityThread.currentApplication is a static method, so it is invoked with a
                // null receiver.
                @SuppressLint("PrivateApi") Class<?> atClass = Class.forName("android.app.ActivityThread");
                Method method = atClass.getMethod("currentApplication");
                return (Application) method.invoke(null, (Object[]) null);
            }
        } catch (Exception ex) {
            ErrorLogger.printException(ex);
            return null;
        }
    }
}
