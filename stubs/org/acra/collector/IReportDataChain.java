/*
 * Stands in for the project's modified ACRA core, which no registry serves: one step of the report
 * chain, which may add fields and custom data for the faults it knows.
 */
package org.acra.collector;

import org.acra.builder.ReportBuilder;

public interface IReportDataChain {
    CrashReportData createCrashData(CrashReportDataFactory factory, CrashReportData data, ReportBuilder builder);
}
