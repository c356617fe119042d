/*
 * Holds an activity back until the background app initialisation tracked by LlamaAppInitHelper
 * finishes. It then files a silent ACRA report naming the activity, how many milliseconds it
 * waited, and its intent's component and data URI.
 */
package com.lantalio.llama.base;

import android.app.Activity;
import android.content.Intent;

import com.lantalio.dispatcher.QunarEntrance;
import com.lantalio.tools.log.QLog;

import org.acra.ACRA;

public class ActivityLaunchProcess {

    /**
     * Returns at once for a null activity, when init is already done, or for QunarEntrance and its
     * subclasses, so only early non-entrance activities wait.
     */
    public void processActivityWhenNotLoadDone(Activity activity) {
        if (activity == null) {
            return;
        }
        if (LlamaAppInitHelper.isLoadDone()) {
            return;
        }
        Class<?> clazz = activity.getClass();
        if (QunarEntrance.class.isAssignableFrom(clazz)) {
            return;
        }
        // Block until the background init has finished, then report how long the activity waited
        long t0 = System.currentTimeMillis();
        while (!LlamaAppInitHelper.isLoadDone()) {
            try {
                // Polls every 10 ms; the loop ends once loadDone turns true, which the init helper
                // sets both on success and on failure.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        long t1 = System.currentTimeMillis();
        long costTime = t1 - t0;
        try {
            StringBuilder sb = new StringBuilder();
            Intent intent = activity.getIntent();
            sb.append(clazz.getName()).append(",");
            sb.append("initCostTime:").append(costTime).append(",");
            if(intent!=null){
                sb.append("intent-componentName:").append(intent.getComponent())
                .append("-dataUri:").append(intent.getData());
            }
            RuntimeException e = new RuntimeException(sb.toString());
            QLog.e(e);
            ACRA.getErrorReporter().handleSilentException(e);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void processActivityFromRecentsScreen(Activity activity) {

    }
}
