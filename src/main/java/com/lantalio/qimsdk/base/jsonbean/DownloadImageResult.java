package com.lantalio.qimsdk.base.jsonbean;

/**
 * The end of a download: whether the file was written completely, and where.
 */
public class DownloadImageResult {
    private boolean downloadComplete;
    public String localPath;

    public boolean isDownloadComplete() {
        return downloadComplete;
    }

    public void setDownloadComplete(boolean downloadComplete) {
        this.downloadComplete = downloadComplete;
    }
}
