/*
 * Turns a native module call exception into a RuntimeException whose message appends the hybrid
 * id, page name and version joined by "@", keeping the original as its cause.
 */
package com.lantalio.react.exp;

public class QNativeModuleCallExceptionHandler {
    /**
     * 处理native module调用的异常
     */
    public void handleException(String hybridId, String pageName, Exception e) {
        // Passes an empty version, so the message ends in "id@page@".
        handleException(hybridId, pageName, "", e);
    }

    public void handleException(String hybridId, String pageName, String version, Exception e) {
        throw new RuntimeException(e.getMessage() + "\n" + hybridId + "@" + pageName + "@" + version, e);
    }
}
