package com.lantalio.upgrader.downloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the app's package downloads, one task an address at a time.
 */
public class DownLoader {

    private static final DownLoader INSTANCE = new DownLoader();

    private final Map<String, DownLoadTask> tasks = new HashMap<>();

    public static DownLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Starts downloading url into file, unless that address is already being downloaded.
     */
    public synchronized DownLoadTask download(String url, File file, DownLoadCallback callback) {
        DownLoadTask task = tasks.get(url);
        if (task == null) {
            task = new DownLoadTask(url, file, callback);
            tasks.put(url, task);
            new Thread(task, "download").start();
        }
        return task;
    }

    /**
     * Forgets the address's task (and stops it, if it still runs), so it may be downloaded again.
     */
    public synchronized void remove(String url) {
        DownLoadTask task = tasks.remove(url);
        if (task != null) {
            task.cancel();
        }
    }
}
