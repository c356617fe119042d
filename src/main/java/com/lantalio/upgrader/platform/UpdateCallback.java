package com.lantalio.upgrader.platform;

/**
 * What a Checker tells about the update check and the download it starts.
 */
public interface UpdateCallback {

    void onCheckResult(Checker checker, boolean force, String url, String version);

    void onCheckNoUpdate();

    void onCheckFail(String errMsg);

    void onDownloadComplete(Checker checker);

    void onDownloadError();

    void onDownloadProgressUpdate(long totalSize, int percent);
}
