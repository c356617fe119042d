/*
 * Runs submitted tasks on one shared ThreadPoolExecutor created at class load. It has a core of
 * two threads, named in sequence as UCTask #1, #2 and so on.
 */
package com.lantalio.atom.uc.access.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Upper bound of 2 × cores + 1, for example 9 on a four-core device. Threads above the core of
     * two end after 30 idle seconds.
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * Has no capacity limit, so execute never rejects a task for lack of room.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "UCTask #" + counter.getAndIncrement());
        }
    };

    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(2,
            MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue,
            threadFactory);

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
