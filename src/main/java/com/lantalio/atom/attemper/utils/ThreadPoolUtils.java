package com.lantalio.atom.attemper.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool that the scheduling tasks do their background work on.
 */
public final class ThreadPoolUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

    private ThreadPoolUtils() {
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
