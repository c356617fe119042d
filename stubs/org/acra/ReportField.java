/*
 * Stands in for the project's modified ACRA core, which no registry serves: the fields of a
 * report, as the app's report chains and the reporter fill them.
 */
package org.acra;

public enum ReportField {
    STACK_TRACE,
    USER_APP_START_DATE,
    USER_CRASH_DATE,
    IS_SILENT,
    ENV,
    PROCESS_ID,
    CUSTOM_DATA,
    TRACES_FILE,
    NATIVE_CRASH,
    STACK_TRACE_JAVA_THREAD,
    JAVA_STACK_TRACE
}
