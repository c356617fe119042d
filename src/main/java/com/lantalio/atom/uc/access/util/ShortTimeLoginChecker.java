package com.lantalio.atom.uc.access.util;

/**
 * Tells whether a login is asked for again soon after the previous one, so that the bridge first
 * checks the login it may already hold. Each check counts as a login request.
 */
public final class ShortTimeLoginChecker {

    /** Two requests closer than this count as one short-time login. */
    static final long SHORT_TIME_MILLIS = 3000;

    private static final ShortTimeLoginChecker INSTANCE = new ShortTimeLoginChecker();

    private long lastRequestTime = -1;

    private ShortTimeLoginChecker() {
    }

    public static ShortTimeLoginChecker getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isShortTimeLogin(long now) {
        boolean shortTime = lastRequestTime >= 0 && now - lastRequestTime < SHORT_TIME_MILLIS;
        lastRequestTime = now;
        return shortTime;
    }
}
