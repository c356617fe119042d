/*
 * Stands in for the project's modified ACRA core, which no registry serves: the reporter. Once
 * ACRA.init has started it, each report (the fields, the report chains' additions, the custom data
 * and what the before-write adders give) is written as a JSON file under the app's files dir
 * (acra-reports). As the uncaught-exception handler it writes the crash and then hands it on to
 * the handler that was there before. Before init nothing is written (the app starts ACRA only
 * after its privacy state is finished).
 */
package org.acra;

import android.content.Context;

import org.acra.anr.ANRException;
import org.acra.builder.ReportBuilder;
import org.acra.collector.CrashReportData;
import org.acra.collector.CrashReportDataFactory;
import org.acra.util.IOUtils;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorReporter implements Thread.UncaughtExceptionHandler {

    public static final String REPORTS_DIR = "acra-reports";

    private volatile Context context;
    private Thread.UncaughtExceptionHandler previousHandler;
    private final Map<String, String> customData = new HashMap<String, String>();
    private final List<IBeforeWriteCrashAdder> adders = new ArrayList<IBeforeWriteCrashAdder>();
    private Calendar appStartDate = new GregorianCalendar();

    ErrorReporter() {
    }

    synchronized void start(Context app, Map<String, String> cparam) {
        context = app;
        appStartDate = new GregorianCalendar();
        customData.clear();
        if (cparam != null) {
            customData.putAll(cparam);
        }
        adders.clear();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public Calendar getAppStartDate() {
        return appStartDate;
    }

    public synchronized void addBeforeWriteCrashAdder(IBeforeWriteCrashAdder adder) {
        adders.add(adder);
    }

    /** Writes a report marked silent; the app goes on. */
    public void handleSilentException(Throwable e) {
        report(new ReportBuilder(e, Thread.currentThread(), true));
    }

    /** Writes a report; the app goes on. */
    public void handleException(Throwable e) {
        report(new ReportBuilder(e, Thread.currentThread(), false));
    }

    /** Writes a crash report for a fault that the app caught itself; the app goes on. */
    public void handCrashException(Throwable e) {
        handleException(e);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        report(new ReportBuilder(e, thread, false));
        // An ANR comes from the monitor's own thread, which has not failed: nothing to hand on.
        if (e instanceof ANRException) {
            return;
        }
        Thread.UncaughtExceptionHandler previous = previousHandler;
        if (previous != null) {
            previous.uncaughtException(thread, e);
        } else {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            e.printStackTrace();
        }
    }

    /** Writes the builder's report and returns its file, or null when ACRA isn't started. */
    File report(ReportBuilder builder) {
        Context ctx = context;
        if (ctx == null) {
            ACRA.log.e(ACRA.LOG_TAG, "ACRA is not started, report dropped", builder.getException());
            return null;
        }
        try {
            CrashReportData data;
            synchronized (this) {
                data = new CrashReportDataFactory(ctx, appStartDate, customData, adders).createCrashData(builder);
            }
            JSONObject json = new JSONObject();
            for (Map.Entry<ReportField, String> field : data.entrySet()) {
                json.put(field.getKey().name(), field.getValue());
            }
            File file = new File(new File(ctx.getFilesDir(), REPORTS_DIR),
                    System.currentTimeMillis() + (builder.isSendSilently() ? "-silent" : "") + ".json");
            IOUtils.stringToFile(json.toString(), file);
            return file;
        } catch (Exception e) {
            ACRA.log.e(ACRA.LOG_TAG, "Error while writing the report", e);
            return null;
        }
    }
}
