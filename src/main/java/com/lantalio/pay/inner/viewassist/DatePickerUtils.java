/*
 * Builds a spinner-style DatePicker with an optional date range, an optional initial date and an
 * optional hidden day column. The shorter overloads pass down to the five-argument one, which uses
 * no range, the current time and visible days by default. The day column is hidden by reflecting
 * into the picker's private fields. The range is enforced by the picker's own min/max from API 11,
 * and below that by a change listener that snaps the selection back inside the bounds.
 */
package com.lantalio.pay.inner.viewassist;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.utils.ReflectByPassUtils;
import com.lantalio.tools.DateTimeUtils;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DatePickerUtils {
    public static DatePicker createDatePicker(Context context) {
        // No bounds and no initial date: the picker opens on the current date from DateTimeUtils.
        return createDatePicker(context, null, null, null);
    }

    public static DatePicker createDatePicker(Context context, Calendar minCalendar, Calendar maxCalendar, Calendar initialCalendar) {
        return createDatePicker(context, minCalendar, maxCalendar, initialCalendar, true);
    }

    public static DatePicker createDatePicker(Context context, final Calendar minCalendar, final Calendar maxCalendar, Calendar initialCalendar,
            boolean isShowDays) {
        final DatePicker pickerDialog = new DatePicker(context);

        // setCalendarViewShown exists only from API 11; turning the calendar view off leaves just
        // the spinners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pickerDialog.setCalendarViewShown(false);
        }

        if (!isShowDays) {
            // 通过反射隐藏日的选择器
            try {
                // Finds the picker's private delegate field by name, then the delegate's day
                // spinner; any reflection failure is logged and the picker is returned with the
                // day column still shown.
                Field[] fields = ReflectByPassUtils.getDeclaredFields(pickerDialog.getClass());
                outer:
                for (Field field : fields) {
                    if ("mDelegate".equals(field.getName())) {
                        field.setAccessible(true);
                        Object delegate = field.get(pickerDialog);
                        try {
                            Field[] dayFields = ReflectByPassUtils.getDeclaredFields(delegate.getClass());
                            for (Field dayField : dayFields) {
                                if ("mDaySpinner".equals(dayField.getName())) {
                                    dayField.setAccessible(true);
                                    Object dayPicker = dayField.get(delegate);
                                    ((View) dayPicker).setVisibility(View.GONE);
                                    // The labelled break leaves both loops once the spinner is
                                    // hidden.
                                    break outer;
                                }
                            }
                        } catch (Exception e) {
                            ExceptionUtils.printLog(e);
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionUtils.printLog(e);
            }
        }

        // Calendar.add changes this object in place, so a caller-supplied initialCalendar ends up
        // 500 ms later than it was passed in.
        final Calendar calendar = initialCalendar == null ? DateTimeUtils.getCurrentDateTime() : initialCalendar;
        calendar.add(Calendar.MILLISECOND, 500);
        // Moves the lower bound to 00:00:00 of its day, in the caller's own object, with
        // milliseconds untouched. A selection on the minimum day itself carries a later time, so
        // it is not treated as before the bound.
        if (minCalendar != null) {
            minCalendar.set(Calendar.HOUR_OF_DAY, 0);
            minCalendar.set(Calendar.MINUTE, 0);
            minCalendar.set(Calendar.SECOND, 0);
        }
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (minCalendar != null) {
                pickerDialog.setMinDate(minCalendar.getTimeInMillis());
            }
            if (maxCalendar != null) {
                pickerDialog.setMaxDate(maxCalendar.getTimeInMillis());
            }
            // With the range held by the picker itself, no listener is needed.
            pickerDialog.init(year, monthOfYear, dayOfMonth, null);
        } else {
            // API 11 以下不能用setMinDate() setMaxDate()，直接监听时间
            pickerDialog.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The selected date takes the current clock time. Against a minimum at
                    // midnight of the same day it compares as later and is kept. A day earlier
                    // compares as before, and the picker is reset to the minimum date.
                    Calendar todaySelected = Calendar.getInstance();
                    todaySelected.set(year, monthOfYear, dayOfMonth);// 时分秒沿用当前时间

                    if (minCalendar != null && minCalendar.after(todaySelected)) {
                        // Passing this keeps the same listener registered after the reset.
                        view.init(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH), minCalendar.get(Calendar.DAY_OF_MONTH), this);
                    }
                    if (maxCalendar != null && todaySelected.after(maxCalendar)) {
                        view.init(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH), maxCalendar.get(Calendar.DAY_OF_MONTH), this);
                    }
                }
            });
        }
        return pickerDialog;
    }

}
