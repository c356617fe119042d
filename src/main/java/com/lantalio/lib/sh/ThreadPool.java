/*
 * One fixed pool of two threads shared by the library; further tasks wait in the pool's unbounded
 * queue, and nothing here shuts the threads down.
 */
package com.lantalio.lib.sh;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The risk-control library's own background threads. */
public class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void executeTask(Runnable task) {
        executor.execute(task);
    }
}
