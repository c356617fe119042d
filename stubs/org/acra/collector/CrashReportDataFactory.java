/*
 * Stands in for the project's modified ACRA core, which no registry serves: builds one report. The
 * base fields first, then each step of the report chain (ANR, native crash), then the custom data
 * with what the before-write adders give.
 */
package org.acra.collector;

import android.content.Context;

import org.acra.ACRA;
import org.acra.IBeforeWriteCrashAdder;
import org.acra.ReportField;
import org.acra.builder.ReportBuilder;
import org.acra.util.ReportUtils;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrashReportDataFactory {

    private static final List<IReportDataChain> CHAIN = Arrays.asList(
            new ANRReportChain(), new NativeExceptionReportChain());

    private final Context context;
    private final Calendar appStartDate;
    private final Map<String, String> customData;
    private final List<IBeforeWriteCrashAdder> adders;

    public CrashReportDataFactory(Context context, Calendar appStartDate, Map<String, String> customData,
                                  List<IBeforeWriteCrashAdder> adders) {
        this.context = context;
        this.appStartDate = appStartDate;
        this.customData = new LinkedHashMap<String, String>(customData);
        this.adders = adders;
    }

    public Context getContext() {
        return context;
    }

    public void putCustomData(String key, String value) {
        customData.put(key, value);
    }

    public CrashReportData createCrashData(ReportBuilder builder) {
        CrashReportData data = new CrashReportData();
        StringWriter trace = new StringWriter();
        if (builder.getException() != null) {
            builder.getException().printStackTrace(new PrintWriter(trace));
        }
        data.put(ReportField.STACK_TRACE, trace.toString());
        data.put(ReportField.USER_APP_START_DATE, ReportUtils.getTimeString(appStartDate));
        data.put(ReportField.USER_CRASH_DATE, ReportUtils.getTimeString(new GregorianCalendar()));
        data.put(ReportField.IS_SILENT, String.valueOf(builder.isSendSilently()));
        data.put(ReportField.ENV, EnvCollector.collect());
        data.put(ReportField.PROCESS_ID, ProcessIdCollector.collect());
        for (IReportDataChain chain : CHAIN) {
            data = chain.createCrashData(this, data, builder);
        }
        for (IBeforeWriteCrashAdder adder : adders) {
            try {
                Map<String, String> params = adder.getCrashParams();
                if (params != null) {
                    customData.putAll(params);
                }
            } catch (RuntimeException e) {
                ACRA.log.e(ACRA.LOG_TAG, "Error while adding crash params", e);
            }
        }
        data.put(ReportField.CUSTOM_DATA, new JSONObject(customData).toString());
        return data;
    }
}
