/*
 * Runnable that LogCache posts to its worker thread; it calls uploadLogs with force always true.
 */
package com.vallalia.atom.pagetrace.business;

final class FlushTask implements Runnable {
    final LogCache cache;
    final boolean force;

    FlushTask(LogCache c) {
        this.cache = c;
        this.force = true;
    }

    @Override
    public final void run() {
        cache.uploadLogs(force);
    }
}
