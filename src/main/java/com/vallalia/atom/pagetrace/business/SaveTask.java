/*
 * Runs on LogCache's worker thread to store one record under its key, raise
 * LogCollector.cacheCount and call uploadLogs(false) once the count reaches 10, leaving the final
 * decision to that method's thresholds.
 */
package com.vallalia.atom.pagetrace.business;

import android.content.SharedPreferences;

import com.vallalia.atom.pagetrace.core.LogCollector;

final class SaveTask implements Runnable {
    final LogCache cache;
    final String key, value;

    SaveTask(LogCache c, String k, String v) {
        this.cache = c;
        this.key = k;
        this.value = v;
    }

    @Override
    public final void run() {
        // 如果为初始值则重新赋值，防止应用重启前缓存未上传造成遗漏
        if (LogCollector.cacheCount == -1) {
            LogCollector.cacheCount = cache.getAll().size();
        }

        SharedPreferences.Editor ed = cache.prefs.edit();
        ed.putString(key, value);
        // commit writes synchronously, so the record is stored before the count rises.
        ed.commit();

        int count = ++LogCollector.cacheCount;

        if (count >= 10) {
            cache.uploadLogs(false);
        }
    }
}
