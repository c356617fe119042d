package com.lantalio.qimsdk.base.transit;

/**
 * A file to fetch: its address, where to write it, and who to tell.
 */
public class DownloadRequest {
    public String url;
    public String savePath;
    public IDownloadRequestComplete requestComplete;
}
