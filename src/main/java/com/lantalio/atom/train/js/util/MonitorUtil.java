/*
 * Reports monitoring events through one static listener and prefixes each key with a shared
 * namespace; the shorter overloads fill in success true and an empty error text.
 */
package com.lantalio.atom.train.js.util;

/**
 * 监控上报
 */
public class MonitorUtil {
    public static final String WATCHER_COMMON_KEY = "train_jsc_vm_";

    private static OnWatcherSendListener watcherSendListener;

    public static void init(OnWatcherSendListener watcherSendListener) {
        MonitorUtil.watcherSendListener = watcherSendListener;
    }

    public static void release() {
        MonitorUtil.watcherSendListener = null;
    }

    public static void sendMonitor(String key) {
        sendMonitor(key, true, "");
    }

    public static void sendMonitor(String key, boolean isSucc) {
        sendMonitor(key, isSucc, "");
    }

    /**
     * For example, sendMonitor("load") reaches the listener as key "train_jsc_vm_load", true, "".
     * Without init the event is lost and only a note goes to L.e, which itself prints nothing
     * unless L has a listener.
     */
    public static void sendMonitor(String key, boolean isSucc, String errorInfo) {
        if(watcherSendListener != null) {
            watcherSendListener.onWatcherSend(WATCHER_COMMON_KEY + key, isSucc, errorInfo);
        }else {
            L.e("Monitor", "sendMonitor: must invoke init firstly !");
        }
    }

    public interface OnWatcherSendListener {
        void onWatcherSend(String key, boolean isSucc, String errorInfo);
    }

}
