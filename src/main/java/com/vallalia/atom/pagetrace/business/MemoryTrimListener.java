/*
 * Detects the move to the background through memory-trim callbacks: a level at or above
 * TRIM_MEMORY_UI_HIDDEN, which Android sends when the app's UI is no longer visible, clears
 * AppWatcher.isForeground.
 */
package com.vallalia.atom.pagetrace.business;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.vallalia.atom.pagetrace.core.LogCollector;
import com.vallalia.atom.pagetrace.util.ErrorLogger;

final class MemoryTrimListener implements ComponentCallbacks2 {
    final AppWatcher watcher;

    MemoryTrimListener(AppWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public final void onLowMemory() {
    }

    @Override
    public final void onTrimMemory(int level) {
        ErrorLogger.debug("AppWatcher", "level:" + level);
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            // Only the first such trim after a foreground switch acts; with collection enabled, it
            // tells LogCollector the app went to the background.
            if (AppWatcher.isForeground) {
                AppWatcher.isForeground = false;
                if (LogCollector.isEnabled()) {
                    ErrorLogger.debug("AppWatcher", "[事件-后台]捕获到应用切换到后台的事件!");
                    LogCollector.getInstance().onAppBackground();
                }
            }
        }
    }
}
