/*
 * ThreadFactory with two modes. Without a wrapped factory it makes its own numbered, non-daemon,
 * normal-priority threads in one captured thread group. With a wrapped factory it delegates and
 * only fills in an empty name.
 */
package com.lantalio.tools.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class QThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger(1);
    private final ThreadFactory factory;
    private final String name;
    private final ThreadGroup group;

    public QThreadFactory(ThreadFactory factory, String name) {
        this.factory = factory;
        this.name = name;
        // Captured at construction, so threads join the group of whoever built the factory, not
        // the group of the caller of newThread.
        this.group = Thread.currentThread().getThreadGroup();
    }

    public QThreadFactory(String name) {
        this(null, name);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        if (factory == null) {
            // Names run name#1, name#2 and so on, and a stack size of 0 leaves the choice to the
            // VM.
            Thread thread = new Thread(group, runnable, name + "#" + counter.getAndIncrement(), 0);
            // A new Thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        } else {
            Thread thread = factory.newThread(runnable);
            return QThread.setThreadName(thread, name);
        }
    }
}
