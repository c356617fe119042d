/*
 * Builds a handleNativeMsg JavaScript call: name is single-quoted, body and callback id are
 * inserted verbatim, and the id defaults to ''.
 */
package com.lantalio.atom.yis.lib.util;

public class JSCodeUtil {

    public static String buildHandlerNativeMsgJs(String name, Object body) {
        return buildHandlerNativeMsgJs(name, body, "''");
    }

    public static String buildHandlerNativeMsgJs(String name, Object body, Object callbackId) {
        return String.format("!handleNativeMsg('%s', %s, %s);", name, body, callbackId);
    }

}
