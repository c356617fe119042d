package com.lantalio.qapm.core;

import android.os.HandlerThread;

/**
 * The one background thread on which QAPM samples and sends.
 */
public class QAPMHandlerThread {

    private static HandlerThread defaultThread;

    public static synchronized HandlerThread getDefaultHandlerThread() {
        if (defaultThread == null) {
            defaultThread = new HandlerThread("QAPM");
            defaultThread.start();
        }
        return defaultThread;
    }
}
