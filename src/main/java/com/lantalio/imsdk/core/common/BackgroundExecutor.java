package com.lantalio.imsdk.core.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the chat's work off the main thread. Work given an id can be cancelled by that id; work
 * given a serial name runs one task after another with the others of that name.
 */
public class BackgroundExecutor {
    public static final Executor DEFAULT_EXECUTOR =
            Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors());

    private static final Map<String, List<Future<?>>> TASKS = new HashMap<String, List<Future<?>>>();
    private static final Map<String, ExecutorService> SERIALS = new HashMap<String, ExecutorService>();

    public static void execute(Runnable runnable) {
        DEFAULT_EXECUTOR.execute(runnable);
    }

    public static synchronized void execute(Runnable runnable, String id, String serial) {
        ExecutorService executor = (ExecutorService) DEFAULT_EXECUTOR;
        if (serial != null) {
            executor = SERIALS.get(serial);
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
                SERIALS.put(serial, executor);
            }
        }
        Future<?> future = executor.submit(runnable);
        if (id != null) {
            List<Future<?>> futures = TASKS.get(id);
            if (futures == null) {
                futures = new ArrayList<Future<?>>();
                TASKS.put(id, futures);
            }
            for (Iterator<Future<?>> it = futures.iterator(); it.hasNext(); ) {
                if (it.next().isDone()) {
                    it.remove();
                }
            }
            futures.add(future);
        }
    }

    /** Cancels the work given this id that hasn't ended; running work is interrupted if asked. */
    public static synchronized void cancelAll(String id, boolean mayInterruptIfRunning) {
        List<Future<?>> futures = TASKS.remove(id);
        if (futures != null) {
            for (Future<?> future : futures) {
                future.cancel(mayInterruptIfRunning);
            }
        }
    }
}
