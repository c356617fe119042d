/* Stand-in for the modified ACRA (see ACRA.java): how a report writes dates. */
package org.acra.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ReportUtils {

    public static String getTimeString(Calendar time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.ENGLISH);
        format.setTimeZone(time.getTimeZone());
        return format.format(time.getTime());
    }
}
