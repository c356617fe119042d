/*
 * Stands in for the project's modified ACRA core, which no registry serves: the report's date
 * format.
 */
package org.acra.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class ReportUtils {

    private ReportUtils() {
    }

    /** The time as ISO 8601 with milliseconds and zone, e.g. 2020-11-18T15:39:19.000+08:00. */
    public static String getTimeString(Calendar time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ENGLISH);
        format.setTimeZone(time.getTimeZone());
        return format.format(time.getTime());
    }
}
