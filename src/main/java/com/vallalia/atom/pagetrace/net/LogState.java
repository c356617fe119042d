package com.vallalia.atom.pagetrace.net;

/** A log file on its way to the server, with the number of times it was sent again. */
public final class LogState {

    private final String logPath;
    private int retryNum;

    public LogState(String logPath) {
        this.logPath = logPath;
    }

    /** The first part of the report key. */
    public static String getData() {
        return "pt";
    }

    public String getLogPath() {
        return logPath;
    }

    public int getRetryNum() {
        return retryNum;
    }

    public void addRetryNum() {
        retryNum++;
    }
}
