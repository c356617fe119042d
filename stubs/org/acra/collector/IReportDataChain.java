/* Stand-in for the modified ACRA (see ACRA.java): a step that adds its fields to a report. */
package org.acra.collector;

import org.acra.builder.ReportBuilder;

interface IReportDataChain {
    CrashReportData createCrashData(CrashReportDataFactory factory, CrashReportData data, ReportBuilder builder);
}
