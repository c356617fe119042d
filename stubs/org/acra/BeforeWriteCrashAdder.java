/*
 * Stand-in for the modified ACRA (see ACRA.java): what the app adds to each report before it is
 * written (ErrorReporter.addBeforeWriteCrashAdder).
 */
package org.acra;

import java.util.Map;

public interface BeforeWriteCrashAdder {
    /** Puts the app's own values into the report's custom data. */
    void addCrashParams(Map<String, String> customData);
}
