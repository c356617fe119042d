/*
 * Decides whether a time label is due: more than two minutes (120000 ms) must have passed, e.g.
 * 120001 ms qualifies and 120000 does not.
 */
package com.lantalio.ochatsdk.util;

public class TimeIndicator {

    public final static int TIME_INDICATE_INTERVAL = 1000 * 60 * 2; // 两分钟

    public static boolean canShow(long lastTime, long currentTime) {
        return (currentTime - lastTime) > TIME_INDICATE_INTERVAL;
    }

}
