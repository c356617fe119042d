package com.lantalio.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Calendars from and to text.
 */
public class DateTimeUtils {

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static Calendar getCurrentDateTime() {
        return Calendar.getInstance();
    }

    /** The calendar days later (earlier when negative). */
    public static Calendar getDateAdd(Calendar calendar, int days) {
        Calendar c = (Calendar) calendar.clone();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    public static String printCalendarByPattern(Calendar calendar, String pattern) {
        if (calendar == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    /** The calendar the text gives in the pattern, or null when it doesn't fit. */
    public static Calendar getCalendarByPattern(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(text));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    /** A date as yyyy-MM-dd (or yyyy-MM-dd HH:mm:ss), or null when it is neither. */
    public static Calendar getCalendar(String text) {
        Calendar c = getCalendarByPattern(text, "yyyy-MM-dd HH:mm:ss");
        return c != null ? c : getCalendarByPattern(text, "yyyy-MM-dd");
    }

    public static String getWeekDayFromCalendar(Calendar calendar) {
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
