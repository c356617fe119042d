/* Stand-in for the modified ACRA (see ACRA.java): the Java side of a native crash. */
package org.acra.collector;

import java.io.PrintWriter;
import java.io.StringWriter;

class NativeJavaStackCollector {

    /** The stack of the Java thread that the native crash stopped. */
    static String collectNativeJavaStack(Thread thread) {
        StringBuilder stack = new StringBuilder(String.valueOf(thread)).append('\n');
        for (StackTraceElement element : thread.getStackTrace()) {
            stack.append("\tat ").append(element).append('\n');
        }
        return stack.toString();
    }

    /** The crash's message and trace, then the stack of that thread. */
    static String collectNativeJavaStack(String message, Throwable exception, Thread thread) {
        StringWriter out = new StringWriter();
        out.append(String.valueOf(message)).append('\n');
        exception.printStackTrace(new PrintWriter(out));
        return out.append(collectNativeJavaStack(thread)).toString();
    }
}
