/*
 * Stands in for the project's modified ACRA core, which no registry serves: one report's fields.
 */
package org.acra.collector;

import org.acra.ReportField;

import java.util.EnumMap;

public class CrashReportData extends EnumMap<ReportField, String> {
    public CrashReportData() {
        super(ReportField.class);
    }
}
