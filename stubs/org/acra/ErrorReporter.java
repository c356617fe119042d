/*
 * Stand-in for the modified ACRA's reporter (see ACRA.java). Before ACRA.init it only logs what it
 * is handed. After it, each exception becomes a report (CrashReportDataFactory and its chains),
 * written as JSON to files/ACRA-reports/<time>.json. An uncaught exception is then handed on to the
 * handler that was there before, which ends the process; an ANR is only reported.
 */
package org.acra;

import android.content.Context;

import org.acra.anr.ANRException;
import org.acra.builder.ReportBuilder;
import org.acra.collector.CrashReportData;
import org.acra.collector.CrashReportDataFactory;
import org.acra.util.IOUtils;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ErrorReporter implements Thread.UncaughtExceptionHandler {

    static final String REPORTS_DIR = "ACRA-reports";

    private final Context context;
    private final Map<String, String> cParam;
    private final boolean enabled;
    private final Calendar appStartDate = new GregorianCalendar();
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final List<BeforeWriteCrashAdder> adders = new CopyOnWriteArrayList<BeforeWriteCrashAdder>();

    ErrorReporter(Context context, Map<String, String> cParam, boolean enabled) {
        this.context = context;
        this.cParam = cParam;
        this.enabled = enabled;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A reporter that an earlier init installed hands on to the handler it kept.
        if (current instanceof ErrorReporter) {
            current = ((ErrorReporter) current).defaultHandler;
        }
        this.defaultHandler = enabled ? current : null;
    }

    boolean isEnabled() {
        return enabled;
    }

    boolean isFor(Context app) {
        return context == app;
    }

    public Calendar getAppStartDate() {
        return appStartDate;
    }

    public void addBeforeWriteCrashAdder(BeforeWriteCrashAdder adder) {
        adders.add(adder);
    }

    /** Reports an error that the app got over, marked silent. */
    public void handleSilentException(Throwable e) {
        report(new ReportBuilder().exception(e).silent());
    }

    /** Reports an error as a crash, but lets the app go on. */
    public void handleException(Throwable e) {
        report(new ReportBuilder().exception(e));
    }

    public void handCrashException(Throwable e) {
        handleException(e);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        report(new ReportBuilder().exception(e).thread(thread));
        if (enabled && !(e instanceof ANRException) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }

    private void report(ReportBuilder builder) {
        if (!enabled) {
            ACRA.log.e(ACRA.LOG_TAG, "ACRA is not started, not reported", builder.getException());
            return;
        }
        try {
            CrashReportDataFactory factory = new CrashReportDataFactory(context, appStartDate);
            Map<String, String> customData = new LinkedHashMap<String, String>();
            if (cParam != null) {
                customData.putAll(cParam);
            }
            for (BeforeWriteCrashAdder adder : adders) {
                adder.addCrashParams(customData);
            }
            for (Map.Entry<String, String> entry : customData.entrySet()) {
                factory.putCustomData(entry.getKey(), entry.getValue());
            }
            CrashReportData data = factory.createCrashData(builder);
            File file = new File(new File(context.getFilesDir(), REPORTS_DIR),
                    System.currentTimeMillis() + ".json");
            IOUtils.stringToFile(data.toJSON().toString(), file);
        } catch (Throwable t) {
            ACRA.log.e(ACRA.LOG_TAG, "could not write the report", t);
        }
    }
}
