package com.lantalio.qimsdk.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Message times as the chat shows them: the hour today, 昨天 yesterday, the date before that (with
 * the year when it isn't this year); withTime adds the hour to the older ones (in a chat).
 */
public class DateTimeUtils {

    public static String getTimeForSeesionAndChat(long time, boolean withTime) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        Date date = new Date(time);
        String hour = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (sameDay(then, now)) {
            return hour;
        }
        int thisYear = now.get(Calendar.YEAR);
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, now)) {
            return withTime ? "昨天 " + hour : "昨天";
        }
        String pattern = then.get(Calendar.YEAR) == thisYear ? "MM-dd" : "yyyy-MM-dd";
        String day = new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        return withTime ? day + " " + hour : day;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
