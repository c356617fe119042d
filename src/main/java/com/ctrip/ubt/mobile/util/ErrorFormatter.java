package com.ctrip.ubt.mobile.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A throwable as log text, with its stack.
 */
public class ErrorFormatter {

    public static String format(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
