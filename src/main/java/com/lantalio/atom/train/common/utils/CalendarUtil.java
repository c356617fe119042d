/*
 * Static date and time helpers: they turn Calendars into pattern strings and back through
 * DateTimeUtils, clear times to midnight, build relative-day labels, check a daily working window,
 * compute ages, merge date lists and convert mm:ss values. Most string parsing goes through
 * stringToCalendar(String, String), which returns today at midnight instead of failing. The
 * auto-detecting stringToCalendar(String) returns null instead. isWorkingTime writes the two
 * static no-work-time strings that getNoWorkTime reads, so getNoWorkTime returns "" until
 * isWorkingTime has run for that mode.
 */
package com.lantalio.atom.train.common.utils;

import android.text.TextUtils;

import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.QLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CalendarUtil {
	public static final long SECOND = 1000;
	public static final long MINUTE = SECOND * 60;
	public static final long HOUR = MINUTE * 60;
	/**
	 * Milliseconds per unit, so DAY is 86,400,000.
	 */
	public static final long DAY = HOUR * 24;

	/**
	 * 常用日期格式
	 */
	public static final String yyyyMMdd = "yyyyMMdd";
	public static final String yyyy_MM_dd = "yyyy-MM-dd";
	public static final String yyyy_MM_dd_HH_mm = "yyyy-MM-dd HH:mm";
	public static final String yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
	public static final String MM_dd = "MM-dd";
	public static final String yyyy_Nian_MM_Yue_dd_Ri = "yyyy年MM月dd日";
	public static final String M_Yue_d_Ri = "M月d日";
	public static final String MM_Yue_dd_Ri_HH_mm = "MM月dd日 HH:mm";

	public static final String yyyyMMddHHmm = "yyyyMMddHHmm";
	
	/**
	 * 返回日期后缀的类型定义:
	 * TYPE_DEFAULT:  表示显示星期及今天、明天、后天的后缀，例如:星期一 (今天)、星期一
	 * TYPE_EXCLUDE_WEEK:  表示今天、明天、后天不显示星期，例如:今天、明天、后天
	 * TYPE_ONLY_WEEK:  表示只显示周几，例如:星期一、星期二
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_EXCLUDE_WEEK = 1;
	public static final int TYPE_ONLY_WEEK = 2;

	public static final String HH_mm = "HH:mm";

	/**
	 * Single-letter hour patterns drop the leading zero when printing, e.g. "07:05" prints as
	 * "7:05" under H_mm.
	 */
	public static final String H_mm = "H:mm";

	public static final String H_m_2 = "H时m分";
	public static final String H_m_1 = "H:m";

	/**
	 * Holds the last computed window reversed as "end-start", e.g. "23:00-06:00". Only
	 * isWorkingTime writes it.
	 */
	private static String mNormalNoWorkTime = "";   //普通/高铁/动车车次不工作时间
	private static String mRebookNoWorkTime = "";   //改签车次不工作时间

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Time fields are cleared, so compareTo against another cleared Calendar matches on the day
	 * alone.
	 */
	public static Calendar getCurrentDate() {
		Calendar calendar = DateTimeUtils.getCurrentDateTime();
		cleanCalendarTime(calendar);
		return calendar;
	}

	public static String getCurrentStrDate() {
		Calendar calendar = DateTimeUtils.getCurrentDateTime();
		cleanCalendarTime(calendar);
		return calendarToString(calendar, yyyy_MM_dd);
	}

	public static Calendar getAfterDate(Calendar calendar, int afterdays) {
		// Works on a clone so the argument is left unchanged. Adding to DAY_OF_YEAR rolls into the
		// next month or year, e.g. Dec 31 + 1 gives Jan 1.
		Calendar atCalendar = (Calendar) calendar.clone();
		atCalendar.add(Calendar.DAY_OF_YEAR, afterdays);
		return atCalendar;
	}

	/**
	 * @param currentDate 格式规范 请使用yyyy-MM-dd
	 * @param i
	 * @return
	 */
	public static String getAfterDate(String currentDate, int i) {

		// An unparsable date falls back to today, so the result is then today plus i days.
		return calendarToString(getAfterDate(stringToCalendar(currentDate, yyyy_MM_dd), i), yyyy_MM_dd);
	}

	/**
	 * Mutates the given Calendar in place; callers that need the original time must clone first.
	 */
	public static void cleanCalendarTime(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	public static int compareTo(String date1, String date2) {
		// Empty strings sort before any non-empty one. Two empties compare equal.
		if(TextUtils.isEmpty(date1) && TextUtils.isEmpty(date2)) {
			return 0;
		} else if(TextUtils.isEmpty(date1)) {
			return -1;
		} else if(TextUtils.isEmpty(date2)) {
			return 1;
		} else {
			// Both sides are parsed as yyyy-MM-dd through the fallback parser, so an unparsable
			// side compares as today.
			Calendar calendar1 = CalendarUtil.stringToCalendar(date1, yyyy_MM_dd);
			Calendar calendar2 = CalendarUtil.stringToCalendar(date2, yyyy_MM_dd);
			return calendar1.compareTo(calendar2);
		}
	}

	public static String calendarToString(Calendar calendar, String pattern) {
		return DateTimeUtils.printCalendarByPattern(calendar, pattern);
	}
	
	/**
	 * 该方法会处理格式错误的情况，返回当前日期
	 */
	public static Calendar stringToCalendar(String dateTimeStr, String pattern) {
		try {
			return DateTimeUtils.getCalendarByPattern(dateTimeStr, pattern);
		} catch (Exception e) {
			// Only on a parse failure, the literal "24:00" is retried as "23:59" with the same
			// pattern.
			if ("24:00".equals(dateTimeStr)) {
				return DateTimeUtils.getCalendarByPattern("23:59", pattern);
			}
			// Any other failure yields today at midnight, so callers cannot tell it apart from a
			// real input of today.
			return getCurrentDate();
		}
	}
	
	/**
	 * 该方法会通过正则表达式的方式判断输入的是哪一种格式
	 */
	public static Calendar stringToCalendar(String datetime) {
		if (TextUtils.isEmpty(datetime)) {
			return null;
		}

		// The two lists run in parallel: the regex at index i selects the pattern at index i.
		List<String> patterns = new ArrayList<String>();
		List<String> expressions = new ArrayList<String>();

		// 06月17日
		patterns.add("MM月dd日");
		expressions.add("\\d{2}月\\d{2}日");
		
		// 6月7日
		patterns.add("M月d日");
		// Each \d{1} takes exactly one digit, so "6月17日" matches neither this nor the two-digit
		// expression.
		expressions.add("\\d{1}月\\d{1}日");
		
		// 20150617
		patterns.add(yyyyMMdd);
		expressions.add("\\d{4}\\d{2}\\d{2}");
		
		// 2015-06-17
		patterns.add(yyyy_MM_dd);
		expressions.add("\\d{4}-\\d{2}-\\d{2}");
		
		// 2017-07
		patterns.add("yyyy-MM");
		// Pattern.matches tests the whole string, so "2015-06-17" does not match this shorter
		// form.
		expressions.add("\\d{4}-\\d{2}");

		// 2015-06-17 12:00:00
		patterns.add(yyyy_MM_dd_HH_mm_ss);
		expressions.add("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");

		// 2015-06-17 12:00
		patterns.add(yyyy_MM_dd_HH_mm);
		expressions.add("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}");

		patterns.add("yyyyMMddHHmmss");
		expressions.add("\\d{4}\\d{2}\\d{2}\\d{2}\\d{2}\\d{2}");

		patterns.add(HH_mm);
		expressions.add("\\d{2}:\\d{2}");

		patterns.add(yyyy_Nian_MM_Yue_dd_Ri);
		expressions.add("\\d{4}年\\d{2}月\\d{2}日");

		patterns.add("yyyy年MM月");
		expressions.add("\\d{4}年\\d{2}月");

		Calendar calendar = null;
		try {
			// The loop has no break, so if several expressions matched, the last one's parse would
			// be kept.
			for (int i = 0; i < expressions.size(); i++) {
				if (Pattern.matches(expressions.get(i), datetime)) {
					calendar = DateTimeUtils.getCalendarByPattern(datetime, patterns.get(i));
				}
			}
			// Null when nothing matches; a parse exception also gives null.
			return calendar;
		} catch (Exception e) {
			return null;
		}
	}

	public static String stringToFormatString(String date, String pattern) {
		Calendar calendar = stringToCalendar(date);
		if (calendar == null) {
			// Empty or unrecognized input is returned unchanged.
			return date;
		}
		return DateTimeUtils.printCalendarByPattern(calendar, pattern);
	}

	/**
	 * 该方法抛出异常，理论应该将抛出异常的地方捕获处理错误问题
	 */
	public static Calendar stringToCalendarThrowException(String dateTimeStr, String pattern) {
		// No fallback here: parse exceptions propagate to the caller.
		return DateTimeUtils.getCalendarByPattern(dateTimeStr, pattern);
	}

	public static String getWeek(Calendar calendar) {
		return DateTimeUtils.getWeekDayFromCalendar(calendar);
	}

	public static String getWeek(String date) {
		// An unparsable date gives today's weekday.
		Calendar calendar = stringToCalendar(date, yyyy_MM_dd);
		return DateTimeUtils.getWeekDayFromCalendar(calendar);
	}
	/**
	 * 是否需要后缀 能看到的地方 建议 需要
	 * @param calendar
	 * @return
	 */
	public static String getDatePostFix(Calendar calendar) {
		return getDatePostFix(calendar, TYPE_DEFAULT);
	}

	public static String getDatePostFix(Calendar calendar, int type) {
		Calendar currCalender = getCurrentDate();
		// This clears the time on the caller's Calendar. The current date is then stepped forward
		// one day at a time to test today, tomorrow and the day after.
		cleanCalendarTime(calendar);
		String week = "";
		try {
			week = getWeek(calendar);
		} catch (Exception e) {
			// If the weekday lookup fails, week stays "", and the labels below drop the weekday.
			QLog.e(e);
		}

		// TYPE_ONLY_WEEK returns the weekday even when it is "".
		if (type == TYPE_ONLY_WEEK) {
			return week;
		} else if (currCalender.compareTo(calendar) == 0) {
			if (type == TYPE_EXCLUDE_WEEK || TextUtils.isEmpty(week)) {
				return "今天";
			} else {
				return week + " (今天)";
			}
		} else {
			currCalender.add(Calendar.DATE, 1);
			if (currCalender.compareTo(calendar) == 0) {
				if (type == TYPE_EXCLUDE_WEEK || TextUtils.isEmpty(week)) {
					return "明天";
				} else {
					return week + " (明天)";
				}
			}
			// Second step, to today + 2. Example: today is Monday and the input is Wednesday, so
			// the default type returns week + " (后天)".
			currCalender.add(Calendar.DATE, 1);
			if (currCalender.compareTo(calendar) == 0) {
				if (type == TYPE_EXCLUDE_WEEK || TextUtils.isEmpty(week)) {
					return "后天";
				} else {
					return week + " (后天)";
				}
			}
		}

		// Past dates and dates beyond the day after tomorrow get the weekday only, for every type.
		return week;
	}

	/**
	 * 按自动识别格式的日期字符串返回日期后缀
	 * @param date
	 * @param type
	 * @return
	 */
	public static String getDatePostFix(String date, int type) {
		Calendar calendar = stringToCalendar(date);
		if (calendar == null) {
			// Unrecognized or empty input yields "".
			return "";
		}
		return getDatePostFix(calendar, type);
	}
	
	/**
	 * 判断今天
	 * @param date
	 * @return
	 */
	public static boolean isToday(String date) {
		if (TextUtils.isEmpty(date)) {
			return false;
		}
		// A string that does not parse as yyyy-MM-dd becomes today through the fallback, and so
		// counts as today here.
		Calendar dateCal = stringToCalendar(date, yyyy_MM_dd);
		Calendar currentCal = getCurrentDate();
		cleanCalendarTime(dateCal);
		return currentCal.compareTo(dateCal) == 0 ? true : false;
	}
	/**
	 * 小于等于今天
	 * @param date
	 * @return
	 */
	public static boolean isTodayOrBefore(String date) {
		if (TextUtils.isEmpty(date)) {
			return false;
		}
		Calendar dateCal = stringToCalendar(date, yyyy_MM_dd);
		Calendar currentCal = getCurrentDate();
		cleanCalendarTime(dateCal);
		// A result of 0 or more means the date is not after today.
		return currentCal.compareTo(dateCal) >= 0 ? true : false;
	}
	public static String calendarToString(Calendar calendar, boolean showDatePostFix) {
		// M月d日 has no leading zeros, e.g. "6月9日". With the suffix it becomes "6月9日 " plus the
		// label, and the caller's Calendar has its time cleared.
		String dateStr = calendarToString(calendar, M_Yue_d_Ri);
		if (showDatePostFix) {
			dateStr += " " + getDatePostFix(calendar);
		}
		return dateStr;
	}

	/**
	 * 
	 * @param src
	 *            要判断的calendar
	 * @param start
	 *            开始日期
	 * @param end
	 *            结束日期
	 * @return
	 */
	public static boolean isDateInSpecificRange(Calendar src, Calendar start,
			Calendar end) {
		if (src == null || start == null || end == null) {
			return false;
		}
		boolean inSpecificRange = false;
		// When start is after end, the range wraps. For example, with start 22:00 and end 06:00, a
		// src at 23:00 or at 05:00 is inside. Both bounds are inclusive.
		if (start.after(end)) {
			if (src.compareTo(start) >= 0 || src.compareTo(end) <= 0) {
				inSpecificRange = true;
			}
		} else if (src.compareTo(start) >= 0 && src.compareTo(end) <= 0) {
			inSpecificRange = true;
		}
		return inSpecificRange;
	}

	public static Calendar getServerTime() {
		// Returns DateTimeUtils' current date-time; nothing here contacts a server.
		return DateTimeUtils.getCurrentDateTime();
	}
	public static boolean isWorkingTime() {
		return CalendarUtil.isWorkingTime(false);
	}
	/**
	 * Reads the working window from the "json.12306WorkTime" config, picking its "rebook" or
	 * "normal" entry. Without such an entry containing "-", the built-in windows below are used.
	 */
	public static boolean isWorkingTime(boolean isRebook) {
		boolean isWork = false;
		Calendar calendar = CalendarUtil.getServerTime();
		// 12306工作时间
		String normal = ServerConfigManager.getInstance().getServerConfig("json.12306WorkTime");
		String noWorkTime = "";
		if (!TextUtils.isEmpty(normal)) {
			try {
				JSONObject jsonObject = new JSONObject(normal);
				if(isRebook){
					noWorkTime = jsonObject.getString("rebook");
				} else {
					noWorkTime = jsonObject.getString("normal");
				}
			} catch (Exception e) {
				QLog.e(e);
			}
		}

		// Built-in windows used when the config gives no usable entry.
		String rebook = "06:00-22:50";
		String present = "06:00-23:00";

		// A configured window replaces both defaults, though only the one chosen by isRebook is
		// used below.
		if (!TextUtils.isEmpty(noWorkTime) && noWorkTime.contains("-")) {
			rebook = noWorkTime;
			present = noWorkTime;
		}
		String[] strs;
		if(isRebook){
			// Splits "06:00-23:00" into ["06:00", "23:00"].
			strs = rebook.split("-");
		}else {
			strs = present.split("-");
		}

		// 如果时间是5:30之类的，前面补0，否则解析失败
		if (strs[0].length() == 4) {
			strs[0] = "0" + strs[0];
		}
		if (strs[1].length() == 4) {
			strs[1] = "0" + strs[1];
		}

		if (isRebook) {
			// Stored reversed, e.g. "23:00-06:00", for getNoWorkTime to report.
			mRebookNoWorkTime = strs[1] + "-" + strs[0];
		} else {
			mNormalNoWorkTime = strs[1] + "-" + strs[0];
		}

		// The times are parsed as HH:mm, then given today's year, month and day so they compare
		// against the current instant.
		final Calendar start = stringToCalendar(strs[0], HH_mm);
		final Calendar end = stringToCalendar(strs[1], HH_mm);

		start.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		start.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		start.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH));
		end.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		end.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		end.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH));

		// The bounds are exclusive, so exactly 06:00 is not working time. A window whose end is
		// earlier than its start never matches.
		if (calendar.after(start) && calendar.before(end)) {
			isWork = true;
		} else {
			isWork = false;
		}
		
		// Callers get whatever BuildController.handleWorkingTime returns for the computed flag.
		isWork = BuildController.handleWorkingTime(isWork);
		
		return isWork;
	}

	public static String getNoWorkTime() {
		return CalendarUtil.getNoWorkTime(false);
	}

	public static String getNoWorkTime(boolean isRebook) {
		// Reflects only the most recent isWorkingTime call for that mode.
		if (isRebook) {
			return mRebookNoWorkTime;
		}
		return mNormalNoWorkTime;
	}

	/**
	 * 对象复制方法
	 * 
	 * @param src
	 * @return
	 */
	public static Calendar cloneCalendar(Calendar src) {
		Calendar calendar = CalendarUtil.getCurrentDate();
		// A Calendar from getCurrentDate is used only as a fresh instance; its time is overwritten
		// with src's instant.
		calendar.setTimeInMillis(src.getTimeInMillis());
		return calendar;
	}

	public static int getAge(Date birthday, Date compareTo) {
		// -1 marks a missing birthday; a null compareTo means now.
		if (birthday == null) {
			return -1;
		}
		if (compareTo == null) {
			compareTo = new Date();
		}
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
		String y1 = yearFormat.format(birthday);
		String y2 = yearFormat.format(compareTo);
		String m1 = monthFormat.format(birthday);
		String m2 = monthFormat.format(compareTo);
		String d1 = dateFormat.format(birthday);
		String d2 = dateFormat.format(compareTo);
		int res = Integer.parseInt(y2) - Integer.parseInt(y1);
		// The month and day strings are zero-padded, so comparing them as strings matches numeric
		// order. Example: birthday 2000-06-17 compared with 2015-06-16 gives 15 - 1 = 14.
		if (m2.compareTo(m1) < 0) {
			res--;
		}
		if ((m2.compareTo(m1) == 0) && (d2.compareTo(d1) < 0)) {
			res--;
		}
		// A compareTo before the birthday is clamped to 0.
		if (res < 0) {
			res = 0;
		}
		return res;
	}

	/**
	 * 将日期列表处理为可读的格式，当时间连续时，用-连接，如 6月9日-6月10日/7月2日
	 * 
	 * @param dateList
	 * @return
	 */
	public static List<String> mergeDateList(List<String> dateList) {
		List<String> result = new ArrayList<String>();
		// Sorts the caller's list in place. Plain string order is chronological for yyyy-MM-dd,
		// which the parsing below expects.
		sortDateList(dateList);
		int size = dateList.size();
		int start = 0;
		int end = 0;
		while (start < size) {
			end = start;
			Calendar calendar = stringToCalendar(dateList.get(start),
					yyyy_MM_dd);
			// Steps the calendar one day and extends the run while the next entry is that day.
			// Example: [2015-06-09, 2015-06-10, 2015-07-02] gives "6月9日-6月10日" and then "7月2日".
			do {
				calendar.add(Calendar.DATE, 1);
				end++;
			} while (end != size
					&& calendar.compareTo(stringToCalendar(dateList.get(end),
							yyyy_MM_dd)) == 0);
			// The loop leaves end one past the run, so this moves it back to the run's last index.
			// Duplicate dates break a run and each appear on their own.
			end--;
			if (start == end) {
				result.add(calendarToString(stringToCalendar(
						dateList.get(start), yyyy_MM_dd), M_Yue_d_Ri));
				start++;
			} else {
				Calendar startCal = null;
				Calendar endCal = null;
				startCal = stringToCalendar(dateList.get(start), yyyy_MM_dd);
				endCal = stringToCalendar(dateList.get(end), yyyy_MM_dd);
				result.add(calendarToString(startCal, M_Yue_d_Ri) + "-"
						+ calendarToString(endCal, M_Yue_d_Ri));
				start = end + 1;
			}
		}
		return result;

	}

	/**
	 * list排序
	 */
	private static List<String> sortDateList(List<String> dateList) {
		int size = dateList.size();
		// Pairwise exchange sort, O(n²), by String.compareTo.
		for (int i = 0; i < size - 1; i++) {
			for (int j = i + 1; j < size; j++) {
				if (dateList.get(i).compareTo(dateList.get(j)) > 0) {
					String temp = dateList.get(i);
					dateList.set(i, dateList.get(j));
					dateList.set(j, temp);
				}
			}
		}
		return dateList;
	}

	public static String date2Time(String datetime){
		if(TextUtils.isEmpty(datetime)){
			return "";
		}
		// Reads "yyyy-MM-dd HH:mm" and keeps HH:mm. An unparsable value falls back to today at
		// midnight, giving "00:00".
		return calendarToString(stringToCalendar(datetime, yyyy_MM_dd_HH_mm), HH_mm);
	}



	/*
	 * 00:00->0:00 17:24->17:24
	 * 
	 * @param time
	 * @return
	 */
	public static String time2SimpleName(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}

		// "24:00" is passed through unchanged rather than parsed.
		if ("24:00".equals(time)) {
			return time;
		}

		// Drops the hour's leading zero, e.g. "07:05" becomes "7:05".
		return calendarToString(stringToCalendar(time, HH_mm), H_mm);
	}

	public static String time2FullName(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}

		if ("24:00".equals(time)) {
			return time;
		}

		// Adds the leading zero back, e.g. "7:05" becomes "07:05".
		return calendarToString(stringToCalendar(time, H_mm), HH_mm);
	}

	/**
	 * 计算两个时间的差值，相差的时间大于零返回正整数，相差时间小于零时返回负整数
	 * 
	 * @param latestTime
	 *            较前时间
	 * @param leastTime
	 *            较后时间
	 * @param endDelayTime
	 *            较后时间所跨的天数
	 * @return 两个时间的差值
	 */
	public static long getConsuming(String latestTime, String leastTime, String endDelayTime) {

		if (TextUtils.isEmpty(latestTime) || TextUtils.isEmpty(leastTime)) {
			// -1 also signals failure, so it cannot be told apart from a real difference of -1 ms.
			return -1;
		}

		try {
			final long t1 = stringToCalendar(latestTime, HH_mm).getTimeInMillis();
			Calendar leastCalendar = stringToCalendar(leastTime, HH_mm);
			int endDelay = 0;
			if (!TextUtils.isEmpty(endDelayTime)) {
				endDelay = Integer.parseInt(endDelayTime);
			}

			// Both times are parsed onto the same default date, so the end time is moved by
			// endDelay days. Example: "22:00", "06:30", "1" gives 30,600,000 ms (8.5 h). A delay
			// of 0 or less is ignored, and "22:00", "06:30" then gives a negative result.
			if (endDelay > 0) {
				leastCalendar = CalendarUtil.getAfterDate(leastCalendar, endDelay);
			}
			return leastCalendar.getTimeInMillis() - t1;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * 毫秒数转换为mm:ss格式
	 * 
	 * @param milliSeconds
	 * @return
	 */
	public static String millisecondFormatMinuteAndSecond(long milliSeconds) {
		if (milliSeconds <= 0) {
			return "";
		}
		// Minutes are not wrapped at 60: 3,725,000 ms is 62 min 5 s and prints as "62:05". Zero or
		// negative input gives "".
		String minuteStr = milliSeconds / (1000 * 60) + "";
		String secondStr = milliSeconds % (1000 * 60) / 1000 + "";
		if (minuteStr.length() < 2) {
			minuteStr = "0" + minuteStr;
		}
		if (secondStr.length() < 2) {
			secondStr = "0" + secondStr;
		}
		return minuteStr + ":" + secondStr;
	}

	/**
	 * mm:ss格式转换为毫秒数
	 * 
	 * @param minuteAndSecond
	 * @return
	 */
	public static long minuteAndSecondFormatMillisecond(String minuteAndSecond) {
		if(TextUtils.isEmpty(minuteAndSecond)){
			return 0;
		}
		String[] timeArr = minuteAndSecond.split(":");
		int minutes = 0;
		int second = 0;

		// Only "mm:ss" with exactly two parts counts. For example, "02:30" gives 150,000 ms, and
		// anything else gives 0. If the seconds part fails to parse, the minutes already computed
		// are kept.
		if (timeArr.length == 2) {
			try {
				minutes = Integer.valueOf(timeArr[0]) * 60 * 1000;
				second = Integer.valueOf(timeArr[1]) * 1000;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return minutes + second;
	}
}
