/*
 * Shows a dialog containing a date picker and passes the chosen day, as a zero-padded yyyy-MM-dd
 * string, to a listener when the positive button is tapped. The lazily created singleton holds no
 * state, so each call builds a new picker and dialog. The picker's bounds come from a starting
 * calendar: a minimum only when isDefaultShow is true, and a maximum that enddate can override.
 */
package com.lantalio.atom.uc.access.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.lantalio.atom.uc.common.utils.DatePickerFactory;
import com.lantalio.tools.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class TimeSelector {

	private TimeSelector() {
	}

	private static TimeSelector instance;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized TimeSelector getInstance() {
	    if (instance == null) {
			instance = new TimeSelector();
	    }
	    return instance;
	}

	public interface TimeSelectorListener {

		/**
		 * 
		 * @param date 选中的日期，格式 yyyy-MM-dd
		 */
		void onPostiveButton(String date);

	}

	/**
	 * 
	 * @param context
	 * @param title  标题
	 * @param enddate     最大时间
	 * @param isDefaultShow 是否以当前日期为最小时间
	 * @param listener 选择回调
	 */
	public final void showDatePicker(Context context, String title,
			String enddate, boolean isDefaultShow,
			TimeSelectorListener listener) {
		Calendar calendar = DateTimeUtils.getCurrentDateTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		// Stays null unless isDefaultShow is true, and that null is what DatePickerFactory
		// receives as the minimum.
		Calendar minDate = null;
		if (isDefaultShow){
			minDate = (Calendar) calendar.clone();
			minDate.add(Calendar.YEAR, 0);
		}
		Calendar maxDate = (Calendar) calendar.clone();
		maxDate.add(Calendar.YEAR, 0);

        final DatePicker datePicker;
		// A non-empty enddate, parsed by DateTimeUtils.getCalendar, replaces the default maximum
		// taken from the starting calendar.
		if (!TextUtils.isEmpty(enddate)) {
			datePicker = DatePickerFactory.createDatePicker(context,
					minDate,
					DateTimeUtils.getCalendar(enddate));
		} else {
			datePicker = DatePickerFactory.createDatePicker(context,
					minDate,
					maxDate);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(datePicker);
		builder.setTitle(title);
		builder.setPositiveButton("确定",
                (dialog, which) -> {
					// The dialog is dismissed before the date is read; the picker's values stay
					// readable afterwards.
					dialog.dismiss();

					StringBuilder pickedTime = new StringBuilder();
					pickedTime.append(datePicker.getYear()).append("-");

					// DatePicker months are zero-based, so index 2 becomes 3 and is padded to
					// "03"; days below 10 are padded the same way, for example 7 becomes "07".
					int month = datePicker.getMonth() + 1;
					if (month < 10) {
						pickedTime.append("0").append(month);
					} else {
						pickedTime.append(month);
					}
					pickedTime.append("-");

					int day = datePicker.getDayOfMonth();
					if (day < 10) {
						pickedTime.append("0").append(day);
					} else {
						pickedTime.append(day);
					}

					String time = pickedTime.toString();
					// A null listener is allowed, in which case the picked date is dropped.
					if (listener != null) {
						listener.onPostiveButton(time);
					}
				});
		builder.create().show();
	}

}
