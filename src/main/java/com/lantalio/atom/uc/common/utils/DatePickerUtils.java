package com.lantalio.atom.uc.common.utils;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * The date pickers of the passenger pages (birthday, certificate validity).
 */
public class DatePickerUtils {

    /**
     * A spinner picker limited to [minDate, maxDate] (either may be null) and opened on initial,
     * or today when initial is null. With clampToRange, an initial date outside the range opens
     * on the nearest end of the range.
     */
    public static DatePicker createDatePicker(Context context, Calendar minDate, Calendar maxDate,
                                              Calendar initial, boolean clampToRange) {
        DatePicker picker = new DatePicker(context);
        picker.setCalendarViewShown(false);
        if (minDate != null) {
            picker.setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            picker.setMaxDate(maxDate.getTimeInMillis());
        }
        Calendar date = initial == null ? Calendar.getInstance() : (Calendar) initial.clone();
        if (clampToRange) {
            if (minDate != null && date.before(minDate)) {
                date = (Calendar) minDate.clone();
            }
            if (maxDate != null && date.after(maxDate)) {
                date = (Calendar) maxDate.clone();
            }
        }
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        return picker;
    }
}
