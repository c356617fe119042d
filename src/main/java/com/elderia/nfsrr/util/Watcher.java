/*
 * Reports monitoring events by logging each key and value, then passing them to WatcherManager
 * with an empty type. The one-argument form reports the value true.
 */
package com.elderia.nfsrr.util;

import com.lantalio.atom.train.common.manager.WatcherManager;
import com.lantalio.tools.log.QLog;

public class Watcher {


    public static void sendMonitor(String key) {
        sendMonitor(key, true, "");
    }


    public static void sendMonitor(String key, boolean value) {
        sendMonitor(key, value, "");
    }


    private static void sendMonitor(String key, boolean value, String type) {
        QLog.e("Watcher  ... sendMonitor ----   " + key + "  ,  " + value);
        WatcherManager.sendMonitor(key, value, type);
    }

}
