/*
 * Lazily creates one ConnectionPool and one Dispatcher and hands out those same objects, so every
 * client built with them shares connections, threads and request limits.
 */
package com.lantalio.atom.train.common.http;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;

public class OkHttpThreadOptimizer {

    private static OkHttpThreadOptimizer sInstance;
    private ConnectionPool mConnectionPool;
    private Dispatcher mDispatcher;

    private OkHttpThreadOptimizer() {
        mConnectionPool = new ConnectionPool();
        mDispatcher = new Dispatcher();
    }

    public static OkHttpThreadOptimizer getInstance() {
        // The lock is taken on every call, not only the first, so creation happens at most once.
        synchronized (OkHttpThreadOptimizer.class) {
            if (sInstance == null) {
                sInstance = new OkHttpThreadOptimizer();
            }
        }

        return sInstance;
    }

    public ConnectionPool getConnectionPool() {
        return mConnectionPool;
    }

    public Dispatcher getDispatcher() {
        return mDispatcher;
    }
}
