package com.vallalia.atom.pagetrace.core;

import android.content.Context;

import com.vallalia.atom.pagetrace.business.AppWatcher;
import com.vallalia.atom.pagetrace.business.LogCache;
import com.vallalia.atom.pagetrace.business.LogData;
import com.vallalia.atom.pagetrace.business.LogUploadWorker;
import com.vallalia.atom.pagetrace.business.PageTraceConfig;
import com.vallalia.atom.pagetrace.net.PageTraceParam;
import com.vallalia.atom.pagetrace.util.JsonUtil2;

/**
 * Takes the records into the cache, which writes them to upload files in batches, and starts the
 * upload worker. Set up once by PageTraceLog.init.
 */
public final class LogCollector {

    /** Records in the cache; -1 until the cache has counted them. */
    public static int cacheCount = -1;

    private static volatile LogCollector instance;
    private static LogUploadWorker uploadWorker;

    private final LogCache cache;

    private LogCollector(Context context) {
        cache = LogCache.create(context, null);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            PageTraceEnv.getInstance().loadLogFiles();
            instance = new LogCollector(context);
            new AppWatcher(context);
        }
    }

    public static LogCollector getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        return instance != null;
    }

    public static synchronized LogUploadWorker getUploadWorker() {
        if (uploadWorker == null) {
            uploadWorker = new LogUploadWorker();
        }
        return uploadWorker;
    }

    public void collect(LogData data) {
        cache.save(JsonUtil2.getInstance().toJson(data).toString());
    }

    public void flush() {
        cache.flush();
    }

    public PageTraceParam buildParam(String postData) {
        return new PageTraceParam(PageTraceConfig.getContext(), postData);
    }

    public void upload() {
        getUploadWorker().startSending();
    }

    /** Uploads wait until the library has its context. */
    public boolean isUploadSuspended() {
        return !PageTraceConfig.isInitialized();
    }

    /** Going to the background sends what is cached. */
    public void onAppBackground() {
        flush();
    }
}
