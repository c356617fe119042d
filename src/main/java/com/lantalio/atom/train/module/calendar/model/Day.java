package com.lantalio.atom.train.module.calendar.model;

import com.lantalio.atom.train.common.manager.CalendarManager;
import com.lantalio.atom.train.common.utils.CalendarUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * A day of the calendar and how it shows: its number, its holiday or make-up workday, whether it
 * can be picked (inside the shown range), picked, an alternate, one of the original dates, and the
 * label under it ("预约" for the days before tickets go on sale; the seat tickets' label in
 * bottomAdName, with bottomColor 1 grey, 2 black).
 */
public class Day implements Serializable {
    private static final long serialVersionUID = 1L;

    public Calendar calendar;
    /** yyyy-MM-dd. */
    public String calendarName = "";
    public String displayName = "";
    /** 0 for Sunday to 6 for Saturday. */
    public int indexOfWeek;
    public boolean isEnable;
    public boolean isSelected;
    public boolean isalternative;
    public boolean isOriginalDate;
    public boolean isHoliday;
    public boolean isWorkDay;
    public String holidayName = "";
    public String bottomName = "";
    public String bottomAdName = "";
    public int bottomColor;

    public static Day initFromCalendar(Calendar index, Calendar start, Calendar end, Calendar selected,
                                       Calendar preOrderStart, List<Calendar> alternativeDates, List<Calendar> originalDates) {
        Day day = new Day();
        day.calendar = (Calendar) index.clone();
        day.calendarName = CalendarUtil.calendarToString(day.calendar, "yyyy-MM-dd");
        day.displayName = String.valueOf(day.calendar.get(Calendar.DAY_OF_MONTH));
        day.indexOfWeek = day.calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        day.isEnable = compareDate(day.calendar, start) >= 0 && compareDate(day.calendar, end) <= 0;
        day.isSelected = day.isEnable && selected != null && compareDate(day.calendar, selected) == 0;
        day.isalternative = day.isEnable && contains(alternativeDates, day.calendar);
        day.isOriginalDate = contains(originalDates, day.calendar);
        if (day.isEnable && preOrderStart != null && compareDate(day.calendar, preOrderStart) >= 0) {
            day.bottomName = "预约";
        }
        CalendarManager.HolidayInfo holiday = CalendarManager.getInstance().getHoliday(day.calendarName);
        if (holiday != null) {
            day.holidayName = holiday.holidayName;
            day.isHoliday = holiday.holidayType == CalendarManager.HolidayInfo.TYPE_HOLIDAY;
            day.isWorkDay = holiday.holidayType == CalendarManager.HolidayInfo.TYPE_WORKDAY;
        }
        return day;
    }

    private static boolean contains(List<Calendar> dates, Calendar calendar) {
        if (dates == null) {
            return false;
        }
        for (Calendar date : dates) {
            if (date != null && compareDate(date, calendar) == 0) {
                return true;
            }
        }
        return false;
    }

    /** Compares the dates only, whatever the time of day. */
    private static int compareDate(Calendar a, Calendar b) {
        int byYear = Integer.compare(a.get(Calendar.YEAR), b.get(Calendar.YEAR));
        return byYear != 0 ? byYear : Integer.compare(a.get(Calendar.DAY_OF_YEAR), b.get(Calendar.DAY_OF_YEAR));
    }
}
