/*
 * Holds the cached AB strategy type, which Sepa writes and SepaFactory reads to choose a native
 * library.
 */
package com.lantalio.atom.defensive.utils;

public class ABUtils {
    /**
     * AB方案的关键key
     */
    public static final String BD_STRATEGY_KEY = "201012_co_other_xgb_orange";
    /**
     * Stays "default" until a non-null strategy arrives, which makes isBDStrategy false and
     * selects ICUtils.
     */
    public static String AB_STRATEGY_CACHE_VALUE = "default";

    public static boolean isBDStrategy() {
        // Case-insensitive, so "b" and "d" also count.
        return "B".equalsIgnoreCase(ABUtils.AB_STRATEGY_CACHE_VALUE) ||
                "D".equalsIgnoreCase(ABUtils.AB_STRATEGY_CACHE_VALUE);
    }
}
