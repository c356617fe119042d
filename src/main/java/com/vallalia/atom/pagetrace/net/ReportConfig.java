package com.vallalia.atom.pagetrace.net;

/** The report keys that AppWatcher sets for the running package. */
public final class ReportConfig {

    public static String key = "";
    public static String baseKey = "";

    private ReportConfig() {
    }
}
