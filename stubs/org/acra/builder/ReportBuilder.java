/*
 * Stands in for the project's modified ACRA core, which no registry serves: what one report is
 * about (the fault, its message, the thread it was raised on, whether it is silent).
 */
package org.acra.builder;

public class ReportBuilder {

    private final Throwable exception;
    private final Thread thread;
    private final boolean sendSilently;

    public ReportBuilder(Throwable exception, Thread thread, boolean sendSilently) {
        this.exception = exception;
        this.thread = thread;
        this.sendSilently = sendSilently;
    }

    public Throwable getException() {
        return exception;
    }

    public String getMessage() {
        return exception == null ? null : exception.getMessage();
    }

    /** The thread on which the fault was raised (for a native crash, the thread it trapped). */
    public Thread getTrappedThreadByNative() {
        return thread;
    }

    public boolean isSendSilently() {
        return sendSilently;
    }
}
