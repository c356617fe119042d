/*
 * Returns the current date and time from DateTimeUtils.getCurrentDateTime to a JavaScript
 * callback, formatted with the caller's pattern.
 */
package com.lantalio.atom.train.rn.module;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.tools.DateTimeUtils;

@ReactModule(name = TRNServerTime.NAME)
public class TRNServerTime extends ReactContextBaseJavaModule {

    public static final String NAME = "TRNServerTime";

    public TRNServerTime(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void get(String format, Callback callback) {
        if (TextUtils.isEmpty(format)) {
            // A null or empty format falls back to the full date-and-time pattern.
            format = "yyyy-MM-dd HH:mm:ss";
        }
        if (callback != null) {
            String time = CalendarUtil.calendarToString(DateTimeUtils.getCurrentDateTime(), format);
            // The second argument is always true; nothing is sent when the callback is null.
            callback.invoke(time, true);
        }
    }
}
