/*
 * Sends page and event trace records in the background. Every log overload ends in the
 * five-argument form, which wraps its arguments in a PageTraceParam, builds a SignedRequest around
 * it and queues a LogRunnable on one shared executor. The shorter overloads use the token stored
 * by setToken, so it must be set first for those records to carry it.
 */
package com.lantalio.atom.meglive.facelib.util;

import android.content.Context;

import com.lantalio.atom.meglive.facelib.network.http.SignedRequest;
import com.lantalio.atom.meglive.facelib.network.model.PageTraceParam;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FaceLibLog {
    public static ExecutorService mExecutor;
    private static String sToken;

    private FaceLibLog() {
        throw new IllegalStateException("Utility class");
    }

    public static void setToken(String token) {
        sToken = token;
    }

    public static void log(Context context, String pageId) {
        log(context, pageId, null);
    }

    public static void log(Context context, String pageId, String eventId) {
        log(context, sToken, pageId, eventId, null);
    }

    /**
     * Any exception while building or queueing is swallowed, so a logging failure never reaches
     * the caller.
     */
    public static void log(Context ctx, String token, String pageId, String eventId, String extInfo) {
        try {
            PageTraceParam data = new PageTraceParam(ctx, token, pageId, extInfo, eventId);
            SignedRequest request = new SignedRequest.Builder().withBody(data)
                    .build();
            getExecutor().execute(new LogRunnable(request));
        } catch (Exception e) {
            // logging failures are ignored
        }
    }

    /**
     * Synchronized so concurrent first calls create only one pool. With an unbounded queue it runs
     * availableProcessors threads, for example 8 on an eight-core device, and further tasks wait
     * in the queue.
     */
    private static synchronized ExecutorService getExecutor() {
        if (mExecutor == null) {
            int threadNum = Runtime.getRuntime().availableProcessors();
            mExecutor = new ThreadPoolExecutor(threadNum, threadNum * 2, 1,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                    new LogThreadFactory());
        }

        return mExecutor;
    }

}
