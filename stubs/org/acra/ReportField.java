/* Stand-in for the modified ACRA (see ACRA.java): the fields of a crash report. */
package org.acra;

public enum ReportField {
    PACKAGE_NAME,
    PACKAGE_ENV,
    PROCESS_ID,
    IS_SILENT,
    STACK_TRACE,
    USER_APP_START_DATE,
    USER_CRASH_DATE,
    CUSTOM_DATA,
    TRACES_FILE,
    NATIVE_CRASH,
    STACK_TRACE_JAVA_THREAD,
    JAVA_STACK_TRACE
}
