/*
 * Buffers collected log strings in a SharedPreferences file, one entry per log, and turns them
 * into upload files. save and flush post tasks to one background thread that every instance
 * shares, so queued work runs one item at a time in posting order. uploadLogs uses the cached
 * count and the network state to decide whether to merge every cached entry into one JSON payload.
 * It then writes that payload through LogFileStore, clears the preferences and asks LogCollector
 * to upload. The cached count lives in the static LogCollector.cacheCount, which the constructor
 * seeds and uploadLogs resets.
 */
package com.vallalia.atom.pagetrace.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.vallalia.atom.pagetrace.core.LogCollector;
import com.vallalia.atom.pagetrace.core.LogFileStore;
import com.vallalia.atom.pagetrace.api.PageTraceLog;
import com.vallalia.atom.pagetrace.net.PageTraceParam;
import com.vallalia.atom.pagetrace.util.ErrorLogger;
import com.vallalia.atom.pagetrace.util.FileUtil2;
import com.vallalia.atom.pagetrace.util.JsonUtil2;
import com.vallalia.atom.pagetrace.util.NetworkUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本地日志存储管理器 收集的日志首先由此类缓存，当收集达到一定数量时执行文件生成
 */
public class LogCache {

    // 日志缓存
    SharedPreferences prefs = null;
    private String prefsName = "_PG_LOG_";
    private Context context;

    // 操作队列线程
    private static HandlerThread workerThread;
    // 操作handler
    private static Handler workerHandler;

    /**
     * Source of the suffix that keeps keys saved in the same millisecond distinct.
     */
    private static final AtomicInteger counter = new AtomicInteger(0);

    /**
     * Returns the value held before the increment. After 0xffffff the counter restarts at 1, so
     * calls yield 0, 1, …, 0xffffff, 1, 2 … and the suffix never exceeds eight digits. The
     * compareAndSet loop retries when another thread moved the counter between get and set.
     */
    private static int nextId() {
        for (;;) {
            int current = counter.get();
            int next = (current + 1 > 0xffffff) ? 1 : current + 1;
            if (counter.compareAndSet(current, next)) {
                return current;
            }
        }
    }

    public static LogCache create(Context o, String name) {
        return new LogCache(o, name);
    }

    private LogCache(Context ctx, String preName) {
        context = ctx;
        if (!TextUtils.isEmpty(preName)) {
            prefsName = preName;
        }
        // Mode 0 opens a private preferences file. Reading its size makes LogCollector.cacheCount
        // match the entries that survived earlier runs, and creating another instance overwrites
        // that shared count.
        prefs = context.getSharedPreferences(prefsName, 0);
        // 更新缓存日志数量
        LogCollector.cacheCount = prefs.getAll().size();
    }

    /**
     * The cast is unchecked, so every stored value is assumed to be a string, as save stores them.
     */
    public final Map<String, String> getAll() {
        return (Map<String, String>) prefs.getAll();
    }

    /**
     * Lazily starts one HandlerThread for the whole process and wraps its looper. The second null
     * check under the class lock keeps concurrent first calls from starting two threads.
     */
    private static Handler getHandler() {

        if (workerHandler == null) {
            synchronized (LogCache.class) {
                if (workerHandler == null) {
                    if (workerThread == null) {
                        workerThread = new HandlerThread("PGStorage");
                        workerThread.start();
                    }
                    final Looper looper = workerThread.getLooper();
                    workerHandler = new Handler(looper);
                }
            }
        }

        return workerHandler;
    }

    /**
     * 将收集的原始logs数据本地缓存
     */
    public final void save(String data) {
        // The key is the millisecond time followed by the counter digits; for example, time 1234
        // and id 7 give "12347".
        String key = System.currentTimeMillis() + String.valueOf(nextId());
        getHandler().post(new SaveTask(this, key, data));
    }

    /**
     * The flush task is queued behind earlier saves on the same thread, so those saves run first.
     */
    public final void flush() {
        getHandler().post(new FlushTask(this));
    }

    /**
     * 日志上传策略 缓存日志达到上限时写入缓存文件并上传，isNow为true且有缓存时强制上传
     */
    synchronized void uploadLogs(boolean isNow) {
        // The method is synchronized so two callers never read and clear the same entries. For
        // example, with network and 12 cached entries the block runs; offline it waits for 50;
        // isNow with 3 entries runs it too. An upload is requested when isNow is true, even with
        // an empty cache, or when this call wrote a cache file.
        boolean netOn = NetworkUtil2.isNetworkAvailable(context);
        String cacheData = null, postData = null;
        // 有网络且缓存达到10条，或缓存达到50条，或强制上传且有缓存
        if ((netOn && LogCollector.cacheCount >= 10) || LogCollector.cacheCount >= 50
                || (LogCollector.cacheCount > 0 && isNow)) {
            // Pending files are only inspected here. More than five triggers a cacheFileState log
            // with the count and the free external space ("-1" when storage is not mounted). At
            // 200 or more, files[0] is deleted.
            File[] files = LogFileStore.getCacheFiles();
            if (null != files) {
                int fileSize = files.length;
                ErrorLogger.logDebug("LocalLogManager", "发现待上传日志文件数量:" + fileSize);

                // 检测文件是否过多
                if (fileSize > 5) {
                    // 上报数据(过多)
                    String freeSpace = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Formatter
                            .formatFileSize(
                                    PageTraceConfig.getContext(),
                                    Environment.getExternalStorageDirectory().getUsableSpace()) : "-1";
                    PageTraceLog.log("cacheFileState", String.format(
                            "{\"count\":%d,\"freeSpace\":\"%s\"}", fileSize, freeSpace));
                }

                // 检测文件是否达到上限
                if (files.length >= 200) {
                    String absPath = files[0].getAbsolutePath();
                    FileUtil2.deleteFile(absPath);

                    ErrorLogger.logInfo("LocalLogManager", "cacheFileOverLimit del file:" + absPath);
                    PageTraceLog.log("cacheFileOverLimit", "cacheFileOverLimit");
                }

            }

            // 获取全部日志数据
            Map<String, String> cacheLog = getAll();
            // buildPayload returns null when no entry parses; then nothing is written and the
            // preferences are kept.
            postData = buildPayload(cacheLog);
            // 如果需要上传则写缓存文件
            if (!TextUtils.isEmpty(postData)) {
                PageTraceParam paramData = LogCollector.getInstance().buildParam(postData);
                String json = JsonUtil2.getInstance().toJson(paramData).toString();
                // 本次收集日志写入日志缓存文件, 成功的话清空本地缓存，否则不清空
                cacheData = LogFileStore.writeCacheFile(json);
                // Clearing only after a successful write keeps the entries for a later attempt
                // when writing fails.
                if (!TextUtils.isEmpty(cacheData)) {
                    prefs.edit().clear().commit();
                    LogCollector.cacheCount = 0;
                    ErrorLogger.log("clean cache");
                }
            }

        }

        // 强制上传，或本次已写入缓存文件
        if (isNow || (!TextUtils.isEmpty(cacheData) && !TextUtils.isEmpty(postData))) {
            LogCollector.getInstance().upload();
        }

    }

    /**
     * Orders the entries with KeyLengthComparator, parses each value into LogData and returns the
     * list as one JSON array string. Entries that throw are logged and skipped, and an empty list
     * returns null.
     */
    private String buildPayload(Map<String, String> cacheLog) {
        String postData = null;
        Set<Map.Entry<String, String>> set = cacheLog.entrySet();
        List<Map.Entry<String, String>> entryList = new ArrayList<>(set);
        Collections.sort(entryList, new KeyLengthComparator(LogCache.this));
        Iterator<Map.Entry<String, String>> iter = entryList.iterator();
        List<LogData> dataList = new ArrayList<>();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            try {
                LogData logData = JsonUtil2.getInstance().fromJson(entry.getValue(), LogData.class);
                if (logData != null) {
                    dataList.add(logData);
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }
        if (!dataList.isEmpty()) {
            ErrorLogger.logInfo("LogCache", "save logs size:" + dataList.size());
            postData = JsonUtil2.getInstance().toJson(dataList).toString();
        }
        return postData;
    }
}
