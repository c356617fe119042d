/*
 * Adds ANR details to a report when the builder's exception is an ANRException: the monitor label,
 * the ANR type and time as custom data, the start and crash dates for killed processes, and the
 * collected traces file. Other exceptions leave the data unchanged.
 */
package org.acra.collector;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.anr.ANRException;
import org.acra.builder.ReportBuilder;

class ANRReportChain implements IReportDataChain {
    @Override
    public CrashReportData createCrashData(CrashReportDataFactory factory, CrashReportData data, ReportBuilder builder) {
        if (builder.getException() instanceof ANRException) {
            try {
                ANRException exception = (ANRException) builder.getException();

                // Only modes 1 and 2 add an ANR MONITOR entry; any other mode writes nothing under
                // that key.
                switch (exception.monitorMode) {
                    case 1:
                        factory.putCustomData("ANR MONITOR", "FileObserver");
                        break;
                    case 2:
                        factory.putCustomData("ANR MONITOR", "WatchDog");
                        break;
                }

                factory.putCustomData("anrType", exception.anrType);
                factory.putCustomData("anrTime", exception.anrTime);

                // Matching ignores case, so "Killed" also takes the second branch. Only that
                // branch overwrites the start and crash dates with the values carried by the
                // exception.
                if ("alive".equalsIgnoreCase(exception.anrType)) {
                    ACRA.log.e(ACRA.LOG_TAG, "createCrashData anr_type alive");
                } else if ("killed".equalsIgnoreCase(exception.anrType)) {
                    ACRA.log.e(ACRA.LOG_TAG, "createCrashData anr_type killed");
                    data.put(ReportField.USER_APP_START_DATE, exception.appStartDate);
                    data.put(ReportField.USER_CRASH_DATE, exception.anrCreateDate);
                }

                //collect the traces file
                String tracesFile = TracesFileCollector.collectTracesFile(factory.getContext(), (ANRException) builder.getException());
                // An empty result leaves TRACES_FILE unset rather than storing an empty value.
                if (!"".equals(tracesFile)) {
                    data.put(ReportField.TRACES_FILE, tracesFile);
                }
            } catch (Exception e) {
                // A failure anywhere in the block is only logged, and the report keeps whatever
                // was put before it.
                ACRA.log.e(ACRA.LOG_TAG, "Error while retrieving traces file", e);
            }
        }
        return data;
    }
}
