package com.lantalio.atom.uc.common.utils;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A spinner date picker limited to [minDate, maxDate], opened on today or the nearest end.
 */
public class DatePickerFactory {

    public static DatePicker createDatePicker(Context context, Calendar minDate, Calendar maxDate) {
        return DatePickerUtils.createDatePicker(context, minDate, maxDate, null, true);
    }
}
