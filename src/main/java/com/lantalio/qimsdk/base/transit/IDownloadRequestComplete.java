package com.lantalio.qimsdk.base.transit;

import com.lantalio.qimsdk.base.jsonbean.DownloadImageResult;

/**
 * Told when a download ends, well or not.
 */
public interface IDownloadRequestComplete {
    void onRequestComplete(DownloadImageResult result);
}
