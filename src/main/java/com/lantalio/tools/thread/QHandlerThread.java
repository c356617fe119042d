package com.lantalio.tools.thread;

import android.os.HandlerThread;
import android.os.Process;

/**
 * {@link android.os.HandlerThread} create tool
 */
@SuppressWarnings({"unused"})
public class QHandlerThread {

    // 构造无线程优先级的 QHandlerThread 实例
    public static HandlerThread newHandlerThread(String name, String defaultName) {
        // A null or empty name falls back to defaultName.
        return new HandlerThread(QThread.makeThreadName(name, defaultName));
    }

    // 构造有线程优先级的 QHandlerThread 实例
    public static HandlerThread newHandlerThread(String name, int priority, String defaultName) {
        // not allow level greater than normal thread
        // 不允许比正常的线程还高的优先级
        HandlerThread thread = new HandlerThread(QThread.makeThreadName(name, defaultName),
                Math.max(Process.THREAD_PRIORITY_DEFAULT, priority));
        // Lower Android priority values run sooner. The clamp above turns -4 into 0 (default) but
        // keeps 10 (background).
        return thread;
    }
}
