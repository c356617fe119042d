package com.lantalio.qimsdk.base.protobuf.dispatch;

import com.lantalio.tools.log.QLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the chat engine's work off the caller's thread: one ordered queue (so that a message is
 * stored before the next one is sent), or a pool when order doesn't matter.
 */
public class DispatchHelper {

    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void Async(String name, Runnable runnable) {
        Async(name, false, runnable);
    }

    public static void Async(final String name, boolean concurrent, final Runnable runnable) {
        (concurrent ? POOL : SERIAL).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    QLog.e(e, name + " failed");
                }
            }
        });
    }
}
