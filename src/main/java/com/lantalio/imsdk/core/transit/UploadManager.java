package com.lantalio.imsdk.core.transit;

import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.qimsdk.base.transit.CommonUploader;
import com.lantalio.qimsdk.base.transit.UploadImageRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Takes the uploads off the line as they come and hands each to the chat SDK's uploader, which
 * sends it to the file server with a few at a time and tells the request how it went. It waits
 * at most period milliseconds for the next one before looking again, and runs for as long as
 * the app does.
 */
public class UploadManager implements Runnable {
    private static final String TAG = "UploadManager";
    private final UploadLine line;
    private final int period;

    public UploadManager(ExecutorService exec, UploadLine line, int period, int taskNum) {
        this.line = line;
        this.period = period;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                UploadImageRequest request = line.poll(period, TimeUnit.MILLISECONDS);
                if (request != null) {
                    CommonUploader.getInstance().setUploadImageRequest(request);
                }
            } catch (InterruptedException e) {
                LogUtil.d(TAG, "stopped");
                return;
            }
        }
    }
}
