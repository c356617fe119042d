/*
 * Formats a millisecond timestamp for the chat list. getIndicativeDate compares the timestamp with
 * the start of the current day and picks one of three formats: clock time, "昨天" followed by clock
 * time, or the full date. formatDateByPattern does the actual formatting for each case.
 */
package com.lantalio.atom.uc.msgcenter.view;

import com.lantalio.tools.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class QImTimeRule {
	/**
	 * 86,400,000 milliseconds.
	 */
	public static final long ONE_DAY = 24 * 60 * 60 * 1000L;
	public static final String yyyy_MM_dd = "yyyy-MM-dd";
	public static final String HH_mm = "HH:mm";

	/**
	 * 时间格式化
	 */
	public static String formatDateByPattern(long milliseconds, String pattern) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(milliseconds);
			return sdf.format(c.getTime());
		} catch (Exception e) {
			// Errors, such as an invalid pattern from SimpleDateFormat, are rethrown as
			// IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 获取时间显示的规则
	 * 
	 * @param time
	 *            传入需要计算的时间值
	 */
	public static String getIndicativeDate(long time) {
		Calendar calendar = DateTimeUtils.getCurrentDateTime();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		// Moves the calendar to 00:00:00 of the same day, so the value below is the start of that
		// day.
		calendar.set(year, month, date, 0, 0, 0);
		long tomorrowStartTime = calendar.getTimeInMillis();
		String dataString = "";
		// Any time at or after that midnight, including a later time, shows only HH:mm.
		if (time >= tomorrowStartTime) {
			dataString = formatDateByPattern(time, HH_mm);
		} else if (lessThanOneDay(time, tomorrowStartTime)) {
			dataString = "昨天 " + formatDateByPattern(time, HH_mm);
		} else {
			dataString = formatDateByPattern(time, yyyy_MM_dd);
		}
		return dataString;
	}

	public static boolean lessThanOneDay(long chatCreateTime, long toDayStartTime) {
		// The check is strict, so a time exactly 86,400,000 ms before midnight counts as older
		// than yesterday.
		return (toDayStartTime - chatCreateTime) < ONE_DAY;
	}

}
