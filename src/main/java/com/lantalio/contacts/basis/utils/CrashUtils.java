/*
 * Turns a throwable's stack trace, causes included, into one string by printing it into a
 * StringWriter. Null gives an empty string.
 */
package com.lantalio.contacts.basis.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack traces as text, for logs.
 */
public class CrashUtils {

    public static String getStackTraceString(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
