/*
 * Stands in for the project's modified ACRA core, which no registry serves (the served ACRA lacks
 * its members). Only what the app calls: init with the app's env, c params and monitor
 * parameters, the reporter, the log. Reports are written as files under the app's files dir
 * (acra-reports); no sender process runs and nothing is uploaded.
 */
package org.acra;

import android.app.Application;

import org.acra.annotation.ReportsCrashesParameters;
import org.acra.log.ACRALog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

public final class ACRA {

    public static final String LOG_TAG = "ACRA";
    public static ACRALog log = new ACRALog();
    /** The package's environment as the app gives it at init: 1 release, 2 beta, 3 dev. */
    public static int PACKAGE_ENV;

    private static final ErrorReporter errorReporter = new ErrorReporter();
    private static Application application;

    private ACRA() {
    }

    /**
     * Starts crash reporting for the application: its reporter becomes the uncaught-exception
     * handler and, when the parameters ask for it, the ANR monitor starts. Returns false when it
     * was already started for this application.
     */
    public static synchronized boolean init(Application app, int env, Map<String, String> cparam,
                                            ReportsCrashesParameters parameters) {
        if (application == app) {
            log.e(LOG_TAG, "ACRA#init called more than once");
            return false;
        }
        application = app;
        PACKAGE_ENV = env;
        errorReporter.start(app, cparam);
        if (parameters != null && parameters.isMonitorANR()) {
            org.acra.anr.QANRWatchDog.start(app);
        }
        if (parameters != null && parameters.isMonitorNativeCrash()) {
            log.e(LOG_TAG, "no native crash monitor in this build");
        }
        return true;
    }

    public static boolean isInitialised() {
        return application != null;
    }

    public static ErrorReporter getErrorReporter() {
        return errorReporter;
    }

    /** Whether this is the reporter's own sender process (":acra"), read from /proc/self/cmdline. */
    public static boolean isACRASenderServiceProcess() {
        try (InputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            if (length <= 0) {
                return false;
            }
            String name = new String(buffer, 0, length, "UTF-8");
            int end = name.indexOf('\0');
            return (end >= 0 ? name.substring(0, end) : name).trim().endsWith(":acra");
        } catch (Exception e) {
            return false;
        }
    }
}
