/*
 * Lets idle core threads of AsyncTask's shared pool time out and be reclaimed. Any failure, such
 * as the executor not being a ThreadPoolExecutor, is ignored.
 */
package com.lantalio.tools.thread;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

public class QAsyncTask {

    public static void optimizeAsyncTaskExecutor() {
        // 优化 AsyncTask 的线程池
        // 设置核心线程池数据超时回收
        try {
            ThreadPoolExecutor threadPoolExecutor = ((ThreadPoolExecutor)AsyncTask.THREAD_POOL_EXECUTOR);
            threadPoolExecutor.allowCoreThreadTimeOut(true);
        } catch (Throwable e) {
            // ignore.
        }
    }
}
