package com.ctrip.ubt.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session the events belong to and their sequence numbers in it. The session id and
 * sequences are kept across runs; refreshSessionId starts a new session.
 */
public class SessionInfo {
    private static final String STORE = "ubt_session";
    private static SharedPreferences store;
    private static long sessionId = 1;
    private static long sequence;
    private static long hybridSequence;

    public static synchronized void init(Context context) {
        store = context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
        sessionId = store.getLong("sid", 1);
        sequence = store.getLong("seq", 0);
        hybridSequence = store.getLong("hseq", 0);
    }

    public static synchronized long getSessionId() {
        return sessionId;
    }

    /**
     * A new session: the next id, with both sequences back at 0.
     */
    public static synchronized long refreshSessionId() {
        sessionId++;
        sequence = 0;
        hybridSequence = 0;
        persist();
        return sessionId;
    }

    public static synchronized long getSequence() {
        return sequence;
    }

    public static synchronized long nextSequence() {
        return ++sequence;
    }

    public static synchronized long nextHybridSequence() {
        return ++hybridSequence;
    }

    public static synchronized void persist() {
        if (store != null) {
            store.edit().putLong("sid", sessionId).putLong("seq", sequence).putLong("hseq", hybridSequence).apply();
        }
    }
}
