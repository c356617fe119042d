/*
 * Static factories for java.lang.Thread, most of which pass a name through makeThreadName so that
 * a null or empty name falls back to defaultName. The overloads map directly onto Thread's
 * constructors, with or without a group, a target and a stack size.
 */
package com.lantalio.tools.thread;

import android.text.TextUtils;

/**
 * {@link java.lang.Thread} create tool
 */
@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class QThread {
    final static String TAG = "QThread";

    // 构造无线程组 QThread 实例
    public static Thread newThread(String threadName) {
        return new Thread(threadName);
    }

    // 构造无线程组 QThread 实例
    public static Thread newThread(Runnable target, String threadName) {
        return new Thread(target, threadName);
    }

    // 构造 QThread 实例
    public static Thread newThread(ThreadGroup group, Runnable target, String threadName) {
        return new Thread(group, target, threadName);
    }

    // 构造无线程组 QThread 实例
    public static Thread newThread(String name, String defaultName) {
        return new Thread(makeThreadName(name, defaultName));
    }

    // 构造无线程组 QThread 实例
    public static Thread newThread(ThreadGroup group, String name, String defaultName) {
        return new Thread(group, makeThreadName(name, defaultName));
    }

    // 构造无线程组 QThread 实例
    public static Thread newThread(Runnable target, String name, String defaultName) {
        return new Thread(target, makeThreadName(name, defaultName));
    }

    // 构造 QThread 实例
    public static Thread newThread(ThreadGroup group, Runnable target, String name, String defaultName) {
        return new Thread(group, target, makeThreadName(name, defaultName));
    }

    // 构造 QThread 实例
    public static Thread newThread(ThreadGroup group, Runnable target, String name, long stackSize, String defaultName) {
        // stackSize goes straight to Thread's constructor; the platform may ignore it.
        return new Thread(group, target, makeThreadName(name,defaultName), stackSize);
    }

    public static Thread setThreadName(Thread thread, String name) {
        // The thread's current name wins, and the given name is only the fallback: a thread named
        // "worker" keeps "worker".
        thread.setName(makeThreadName(thread.getName(), name));
        return thread;
    }

    // 处理处理线程名字
    public static String makeThreadName(String name, String defaultName) {
        // TextUtils.isEmpty is true for both null and "", so either one yields defaultName, which
        // may itself be null.
        return TextUtils.isEmpty(name) ? defaultName : name;
    }

    // 处理处理线程名字
    public static String makeThreadName(String name) {
        // Returns the name unchanged, including null, with no fallback applied.
        return name;
    }
}
