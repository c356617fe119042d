package ctrip.foundation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The local clock, as milliseconds, a calendar or log text.
 */
public class TimeSource {

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    /**
     * The current time as yyyy-MM-dd HH:mm:ss.SSS.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
    public static Calendar now() {
        return getCurrentCalendar();
    }

    /**
     * The time as its first digits of yyyyMMddHHmmssSSS: 12 gives yyyyMMddHHmm, 14 adds seconds.
     */
    public static String formatCalendar(Calendar calendar, int digits) {
        String pattern = "yyyyMMddHHmmssSSS".substring(0, Math.max(0, Math.min(digits, 17)));
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
