package com.ctrip.ubt.mobile.util;

/**
 * A dispatch address chosen for the current session; empty while none is chosen, so the
 * configured one applies.
 */
public class DispatchConfig {
    private static volatile String dispatchUrl = "";

    public static String getDispatchUrl() {
        return dispatchUrl;
    }
}
