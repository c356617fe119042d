/*
 * Stands in for the project's modified ACRA core, which no registry serves: the Java stacks that a
 * native crash report carries, as text.
 */
package org.acra.collector;

import java.io.PrintWriter;
import java.io.StringWriter;

class NativeJavaStackCollector {

    /** The trapped thread's name and its current frames. */
    static String collectNativeJavaStack(Thread thread) {
        if (thread == null) {
            return "";
        }
        StringBuilder stack = new StringBuilder(thread.getName()).append('\n');
        for (StackTraceElement element : thread.getStackTrace()) {
            stack.append(" at ").append(element).append('\n');
        }
        return stack.toString();
    }

    /** The message, the fault's stack trace and the thread it trapped. */
    static String collectNativeJavaStack(String message, Throwable exception, Thread thread) {
        StringWriter stack = new StringWriter();
        PrintWriter writer = new PrintWriter(stack);
        if (message != null) {
            writer.println(message);
        }
        if (exception != null) {
            exception.printStackTrace(writer);
        }
        if (thread != null) {
            writer.println("thread: " + thread.getName());
        }
        writer.flush();
        return stack.toString();
    }
}
