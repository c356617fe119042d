package com.lantalio.qimsdk.base.transit;

import com.lantalio.qimsdk.base.jsonbean.UploadImageResult;

/**
 * Told when an upload ends: the file server's answer (its address), or an error.
 */
public interface IUploadRequestComplete {
    void onRequestComplete(String msgId, UploadImageResult result);

    void onError(String msgId);
}
