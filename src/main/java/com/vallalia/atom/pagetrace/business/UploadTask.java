/*
 * Drains pending log files on the worker thread, taking paths from the end of PageTraceEnv's list
 * and passing each to the owner's upload method.
 */
package com.vallalia.atom.pagetrace.business;

import com.vallalia.atom.pagetrace.core.PageTraceEnv;
import com.vallalia.atom.pagetrace.net.http.HttpRequestQueue;

import java.util.ArrayList;

final class UploadTask implements Runnable {
    final LogUploadWorker owner;

    UploadTask(final LogUploadWorker owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ArrayList<String> failFiles = PageTraceEnv.getInstance().getLogFiles();
        // Stops early once the HTTP queue reports busy; the files are not deleted, so a later run
        // picks them up.
        while (!failFiles.isEmpty() && !HttpRequestQueue.getInstance().isBusy()) {
            String filePath = failFiles.remove(failFiles.size() - 1);
            owner.uploadLogPath(filePath);
        }
    }
}
