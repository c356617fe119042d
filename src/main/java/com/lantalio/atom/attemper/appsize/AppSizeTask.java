/*
 * Logs the app's cache, data and code sizes once. run marks the task running and asks AppSizeUtils
 * for the sizes; the listener logs them formatted and marks the task done.
 */
package com.lantalio.atom.attemper.appsize;

import android.content.Intent;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.utils.AppSizeUtils;
import com.lantalio.qav.trigger.QTrigger;

/**
 * Records once how much room the app takes on the device: cache, data and code.
 */
public class AppSizeTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        // Set before the asynchronous query, so a second run while it is pending does nothing.
        setStatus((byte) 1);
        AppSizeUtils.requestAppSize(QApplication.getContext(), new AppSizeUtils.OnBackListener() {
            @Override
            public void backData(long cacheSize, long dataSize, long codeSize) {
                QTrigger.newLogTrigger(QApplication.getContext()).log("AppSizeTask", "cache:"
                        + AppSizeUtils.formatSize(cacheSize) + " data:" + AppSizeUtils.formatSize(dataSize)
                        + " code:" + AppSizeUtils.formatSize(codeSize));
                // Status becomes 2 only here, so the task counts as done only once the sizes
                // arrive.
                setStatus((byte) 2);
            }
        });
    }
}
