/*
 * Logs once the runtime's max heap in bytes and the memory class from ActivityManager. The work is
 * synchronous, so the task is marked done right after the log.
 */
package com.lantalio.atom.attemper.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.atom.attemper.Task;
import com.lantalio.qav.trigger.QTrigger;

/**
 * Records once the memory this device gives the app: the heap limit and the memory class.
 */
public class AppMaxMemoryTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        Context context = QApplication.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager logs memoryClass 0 instead of failing.
        QTrigger.newLogTrigger(context).log("AppMaxMemoryTask", "maxMemory:" + Runtime.getRuntime().maxMemory()
                + " memoryClass:" + (am == null ? 0 : am.getMemoryClass()));
        setStatus((byte) 2);
    }
}
