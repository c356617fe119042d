/* Stand-in for the modified ACRA (see ACRA.java): what one report is made of. */
package org.acra.builder;

public class ReportBuilder {

    private Throwable exception;
    private String message;
    private Thread thread;
    private boolean silent;

    public ReportBuilder exception(Throwable exception) {
        this.exception = exception;
        this.message = exception == null ? null : exception.getMessage();
        return this;
    }

    public ReportBuilder thread(Thread thread) {
        this.thread = thread;
        return this;
    }

    public ReportBuilder silent() {
        silent = true;
        return this;
    }

    public Throwable getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSilent() {
        return silent;
    }

    /** The Java thread that a native crash stopped: the thread the report was raised on. */
    public Thread getTrappedThreadByNative() {
        return thread != null ? thread : Thread.currentThread();
    }
}
