/*
 * Stand-in for the modified ACRA (see ACRA.java): makes a report from a ReportBuilder. It fills the
 * common fields, then runs the report chains (ANR, native crash), then puts the custom data.
 */
package org.acra.collector;

import android.content.Context;

import org.acra.ReportField;
import org.acra.builder.ReportBuilder;
import org.acra.util.ReportUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a report from a ReportBuilder: first the common fields and any stack trace, then the ANR
 * and native-crash chains in that order, each of which may replace the data, and last the custom
 * data as "key = value" lines.
 */
public class CrashReportDataFactory {

    private final Context context;
    private final Calendar appStartDate;
    private final Map<String, String> customData = new LinkedHashMap<String, String>();
    private final IReportDataChain[] chains = {new ANRReportChain(), new NativeExceptionReportChain()};

    public CrashReportDataFactory(Context context, Calendar appStartDate) {
        this.context = context;
        this.appStartDate = appStartDate;
    }

    public Context getContext() {
        return context;
    }

    public void putCustomData(String key, String value) {
        customData.put(key, value);
    }

    public CrashReportData createCrashData(ReportBuilder builder) {
        CrashReportData data = new CrashReportData();
        data.put(ReportField.PACKAGE_NAME, context.getPackageName());
        data.put(ReportField.PACKAGE_ENV, EnvCollector.collect());
        data.put(ReportField.PROCESS_ID, ProcessIdCollector.collect());
        data.put(ReportField.IS_SILENT, String.valueOf(builder.isSilent()));
        data.put(ReportField.USER_APP_START_DATE, ReportUtils.getTimeString(appStartDate));
        data.put(ReportField.USER_CRASH_DATE, ReportUtils.getTimeString(new GregorianCalendar()));
        if (builder.getException() != null) {
            StringWriter trace = new StringWriter();
            builder.getException().printStackTrace(new PrintWriter(trace));
            data.put(ReportField.STACK_TRACE, trace.toString());
        }
        for (IReportDataChain chain : chains) {
            data = chain.createCrashData(this, data, builder);
        }
        StringBuilder custom = new StringBuilder();
        for (Map.Entry<String, String> entry : customData.entrySet()) {
            custom.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
        }
        data.put(ReportField.CUSTOM_DATA, custom.toString());
        return data;
    }
}
