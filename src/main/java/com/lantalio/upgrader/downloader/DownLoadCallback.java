package com.lantalio.upgrader.downloader;

/**
 * The course of one download, told on the main thread.
 */
public interface DownLoadCallback {

    void onStart();

    void onDownloadProgressUpdate(long downloadSize, int progress);

    void onDownloadComplete(String url, DownLoadTask task);

    void onDownloadError();

    void onCancel();
}
