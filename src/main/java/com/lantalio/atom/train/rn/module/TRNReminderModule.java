/*
 * Lets JavaScript add, remove and query reminders, each of which pairs a system calendar event
 * with an alarm that opens a scheme URI. addRemindEvent stores the calendar event id under
 * storeKey and the scheme under storeKey + "_url" in StoreManager. removeRemindEventForKey reads
 * both back to delete the event and cancel the matching alarm, while hasRemindEventKey checks only
 * the stored id. Every outcome reaches JavaScript as a single boolean passed to the callback.
 */
package com.lantalio.atom.train.rn.module;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.SystemServerUtil;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.tools.log.QLog;

import java.util.Calendar;

@ReactModule(name = TRNReminderModule.NAME)
public class TRNReminderModule extends ReactContextBaseJavaModule {

    public static final String NAME = "TRNReminder";

    public TRNReminderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void addRemindEvent(ReadableMap eventAttr, String storeKey, Callback callback) {
        Activity activity = getCurrentActivity();
        // Fails when there is no valid activity or no attribute map. Scheme, startDate and endDate
        // must be non-empty; pushDate and content are not checked.
        if (!FragmentUtil.checkFragmentValid(getCurrentActivity()) || eventAttr == null) {
            invokeRemindCallback(false, callback);
            return;
        }
        String scheme = eventAttr.getString("scheme");
        String startDate = eventAttr.getString("startDate");
        String endDate = eventAttr.getString("endDate");
        String pushDate = eventAttr.getString("pushDate");
        String title = eventAttr.getString("content");
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            invokeRemindCallback(false, callback);
            return;
        }
        // All three dates are parsed with the pattern yyyy-MM-dd HH:mm.
        Calendar startCalendar = CalendarUtil.stringToCalendar(startDate,
                "yyyy-MM-dd HH:mm");
        Calendar endCalendar = CalendarUtil.stringToCalendar(endDate,
                "yyyy-MM-dd HH:mm");
        Calendar pushCalendar = CalendarUtil.stringToCalendar(pushDate,
                "yyyy-MM-dd HH:mm");
        String desc = eventAttr.getString("desc");
        if (TextUtils.isEmpty(desc)) {
            desc = "打开去哪儿APP买火车票";
        }
        // A positive id means the calendar insert worked; only then are the id and scheme stored
        // and the alarm set.
        long id = SystemServerUtil.insertCalendar(activity, title, desc,
                startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
        if (id > 0) {
            StoreManager.getInstance().put(storeKey, id);
            StoreManager.getInstance().put(storeKey + "_url", scheme);
            AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // The event id, cast to int, becomes the PendingIntent request code;
            // removeRemindEventForKey rebuilds an equal intent with the same code, so
            // AlarmManager.cancel matches this alarm.
            PendingIntent pi = PendingIntent.getActivity(activity, (int) id,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // AlarmManager.RTC fires at the pushDate wall-clock time without waking the device.
            am.set(AlarmManager.RTC, pushCalendar.getTimeInMillis(), pi);
            invokeRemindCallback(true, callback);
        } else {
            invokeRemindCallback(false, callback);
        }
    }

    @ReactMethod
    public void removeRemindEventForKey(String key, Callback callback) {
        Activity activity = getCurrentActivity();
        if (!FragmentUtil.checkFragmentValid(activity)) {
            invokeRemindCallback(false, callback);
            return;
        }
        long eventId = -1;
        try {
            // A missing key yields -1. A stored value that is not a Long throws and is logged,
            // which leaves -1, so the call reports failure.
            eventId = (long) StoreManager.getInstance().get(key, -1L);
        } catch (Exception e) {
            QLog.e(e);
        }
        if (eventId < 0) {
            invokeRemindCallback(false, callback);
        } else if (SystemServerUtil.cancelCalendar(activity, eventId)) {
            // Only the id key is removed; the scheme is still read from key + "_url" right after,
            // to rebuild the alarm intent.
            StoreManager.getInstance().remove(key);
            //取消提醒
            String scheme = (String) StoreManager.getInstance().get(key + "_url", "");
            AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getActivity(activity, (int) eventId,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pi);

            invokeRemindCallback(true, callback);
        } else {
            invokeRemindCallback(false, callback);
        }
    }

    @ReactMethod
    public void hasRemindEventKey(String key, Callback callback) {
        try {
            // True only for a stored id above zero; any read or cast error reports false.
            long temp = (long) StoreManager.getInstance().get(key, -1L);
            invokeRemindCallback(temp > 0, callback);
        } catch (Exception e) {
            invokeRemindCallback(false, callback);
        }
    }

    /**
     * A null callback is ignored, so every path can call this without its own check.
     */
    private void invokeRemindCallback(boolean success, Callback callback) {
        if (callback == null) {
            return;
        }
        callback.invoke(success);
    }


}
