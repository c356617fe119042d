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

    /**
     * A page with its own collector (setting DISPATCH_URL_ and the page id) sends there while it
     * is shown; other pages use the configured one.
     */
    public static void onPageStart(String pageId) {
        dispatchUrl = com.ctrip.ubt.mobile.common.AgentConfig.getInstance().getString("DISPATCH_URL_" + pageId, "");
    }
}
