/*
 * Stand-in for the app's modified ACRA (the crash reporter), whose core the app doesn't
 * hold and no registry serves. Written from its callers: init() makes the ErrorReporter the
 * process's uncaught-exception handler (keeping the previous one for real crashes) and, when the
 * parameters ask for it, starts the ANR watchdog. Reports are built by CrashReportDataFactory and
 * its report chains and kept as JSON files in the app's files/ACRA-reports folder; the crash
 * collector server can't be had, so nothing is sent. Native crashes aren't caught: no native crash
 * handler is shipped.
 */
package org.acra;

import android.app.Application;

import org.acra.annotation.ReportsCrashesParameters;

import java.util.Map;

public class ACRA {

    public static final String LOG_TAG = "ACRA";
    /** The package's environment as init() was given it: 1 release, 2 beta, 3 dev. */
    public static int PACKAGE_ENV = 1;
    public static ACRALog log = new ACRALog();

    private static final String SENDER_PROCESS_SUFFIX = ":acra";
    /** Reports only to the log until init() has run. */
    private static ErrorReporter errorReporter = new ErrorReporter(null, null, false);
    /** One watchdog a process. */
    private static boolean anrMonitorStarted;

    public static synchronized boolean init(Application app, int env, Map<String, String> cParam,
                                            ReportsCrashesParameters parameters) {
        // Once per Application: a new one in the same process (as each Robolectric test has)
        // starts over, so that its reports go to its own files dir.
        if (errorReporter.isEnabled() && errorReporter.isFor(app)) {
            log.e(LOG_TAG, "ACRA#init called more than once");
            return false;
        }
        PACKAGE_ENV = env;
        errorReporter = new ErrorReporter(app, cParam, true);
        Thread.setDefaultUncaughtExceptionHandler(errorReporter);
        if (parameters != null && parameters.isMonitorANR() && !anrMonitorStarted) {
            anrMonitorStarted = true;
            new org.acra.anr.QANRWatchDog().startANRMonitor(app);
        }
        return true;
    }

    public static boolean isInitialised() {
        return errorReporter.isEnabled();
    }

    public static ErrorReporter getErrorReporter() {
        return errorReporter;
    }

    /** Whether this is the process in which ACRA sends its reports (named "<package>:acra"). */
    public static boolean isACRASenderServiceProcess() {
        String name = Application.getProcessName();
        return name != null && name.endsWith(SENDER_PROCESS_SUFFIX);
    }
}
