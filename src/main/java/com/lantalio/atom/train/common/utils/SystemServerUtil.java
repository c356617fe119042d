/*
 * Static helpers around Android system services: posting notifications, checking whether this app
 * may post them, opening the app's settings page, and reading or writing the system calendar.
 * Notifications on Android 8.0+ are first built through reflection with a per-title channel, and
 * the support-library builder is used when that path yields null. Calendar events are either
 * handed to the calendar app through an insert intent or written directly to the calendar
 * provider, with reminder rows added after the event row. insertCalendarOnceIfHasPermission stores
 * the new event id under a caller key in StoreManager so the same reminder is not added twice. The
 * class holds only constants, so calls need no setup or order.
 */
package com.lantalio.atom.train.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.fragment.OnActivityResultListener;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.tools.log.QLog;

import java.util.Calendar;

/**
 * 调用系统服务的类
 */
public class SystemServerUtil {

    /**
     * Name of a static int field on AppOpsManager, read by reflection to get the op code that
     * isNotificationEnabled checks.
     */
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    /**
     * Name of the AppOpsManager method invoked by reflection with (op, uid, package).
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    /**
     * Calendar provider URIs; events and reminders are the tables written by insertCalendar and
     * deleted by cancelCalendar.
     */
    private static final String CALENDAR_URL = "content://com.android.calendar/calendars";
    private static final String CALENDAR_EVENTS_URL = "content://com.android.calendar/events";
    private static final String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";

    /**
     * 显示通知
     *
     * @param context
     * @param id
     * @param iconResId
     * @param title     null则不显示
     * @param content
     * @param intent    点通知消息要调起的页面，null则不响应
     * @return 通知id
     */
    public static int showNotification(Context context, int id, int iconResId, CharSequence title,
                                       CharSequence content, Intent intent) {
        // getNotification falls back to the pre-8.0 builder when the reflective path fails, so a
        // notification is always built here.
        Notification notification = getNotification(context, iconResId, title, content, intent);
        // FLAG_INSISTENT makes the alert sound repeat until the user responds to the notification.
        notification.flags |= Notification.FLAG_INSISTENT;
        // Posting with an id already in use replaces that notification, so callers reuse ids to
        // update rather than stack.
        NotificationManagerCompat.from(context).notify(id, notification);
        return id;
    }

    /**
     * 构建通知
     *
     * @param context
     * @param iconResId
     * @param title     null则不显示
     * @param content
     * @param intent    点通知消息要调起的页面，null则不响应
     * @return
     */
    @SuppressLint("NewApi")
    public static Notification getNotification(Context context, int iconResId, CharSequence title,
                                               CharSequence content, Intent intent) {
        // 8.0通知适配
        Notification notification = null;
        // API 26 is Android 8.0, which requires a channel; a null result, whether from the version
        // guard or a reflection failure, selects the fallback below.
        if (Build.VERSION.SDK_INT >= 26) {
            notification = getNotification26(context, iconResId, title, content, intent);
        }
        if (notification != null) {
            return notification;
        } else {
            // 低于 Android 8.0
            return getNotificationLess26(context, iconResId, title, content, intent);
        }
    }

    // 低于 Android 8.0的通知 getNotification
    private static Notification getNotificationLess26(Context context, int iconResId,
                                                       CharSequence title,
                                                       CharSequence content, Intent intent) {
        // The single-argument constructor sets no channel id, so this path is only suitable below
        // Android 8.0.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(iconResId).setContentText(content);
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        // DEFAULT_ALL enables the system default sound, vibration and lights; the 8.0+ path sets
        // neither defaults nor auto-cancel.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        if (intent != null) {
            // The request code differs per call, so a PendingIntent from an earlier notification
            // with an equal intent (extras are not compared) stays valid.
            builder.setContentIntent(
                PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_CANCEL_CURRENT));
        }
        return builder.build();
    }

    /**
     * Public, so it guards the API level itself and returns null to direct callers on older
     * devices.
     */
    @SuppressLint("NewApi")
    public static Notification getNotification26(Context context, int iconResId,
                                                 CharSequence title, CharSequence content,
                                                 Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {// Android 8.0
            return null;
        }
        // The channel id is derived from the title and also used as the channel's display name,
        // e.g. title "Class" gives "train_Class" and a null title gives "train_null"; each
        // distinct title creates its own low-importance channel.
        String channelId = "train_" + title;
        try {
            // NotificationChannel, createNotificationChannel and setChannelId are reached by
            // reflection, so this code does not reference those 8.0 APIs directly.
            Class notificationChannelClass = Class.forName("android.app.NotificationChannel");
            Object notificationChannel = ReflectUtil.newInstance(notificationChannelClass,
                new Class[] {String.class, CharSequence.class, int.class},
                new Object[] {channelId, channelId, NotificationManager.IMPORTANCE_LOW});
            NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second channel, so
            // repeating this on every notification is allowed.
            ReflectUtil.invokeMethod(notificationManager, "createNotificationChannel",
                new Class[] {notificationChannelClass}, new Object[] {notificationChannel});
            Notification.Builder builder = new Notification.Builder(context);
            ReflectUtil.invokeMethod(builder, "setChannelId", new Class[] {String.class},
                new Object[] {channelId});
            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            }
            // Unlike the pre-8.0 path, empty content is left unset rather than passed to the
            // builder.
            if (!TextUtils.isEmpty(content)) {
                builder.setContentText(content);
            }
            builder.setSmallIcon(iconResId);
            if (intent != null) {
                builder.setContentIntent(
                    PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                        PendingIntent.FLAG_CANCEL_CURRENT));
            }
            return builder.build();
        } catch (Exception e) {
            // Any reflection or build failure ends here and the method returns null, which
            // getNotification treats as a cue to use the older builder.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过反射调用 AppOpsManager 判断通知是否开启
     *
     * @param context
     * @return
     */
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager appOpsManager =
                (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int uid = context.getApplicationInfo().uid;
        String pkg = context.getApplicationContext().getPackageName();
        int result;
        boolean enabled = false;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            // The field is unboxed from Integer; a missing field or null value throws, is caught
            // below, and the result stays false.
            int value = (Integer) ReflectUtil.getStaticField(appOpsClass, OP_POST_NOTIFICATION);
            result = (int) ReflectUtil.invokeMethod(appOpsManager, CHECK_OP_NO_THROW,
                    new Class[]{int.class, int.class, String.class},
                    new Object[]{value, uid, pkg});
            // Only MODE_ALLOWED counts as enabled; ignored, errored or default modes all give
            // false.
            enabled = (result == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            QLog.e(e);
        }
        return enabled;
    }

    public static void openNotificationSetting(Activity activity) {
        // When FragmentUtil.checkFragmentValid rejects the activity, nothing is opened.
        if (!FragmentUtil.checkFragmentValid(activity)){
            return;
        }
        try {
            // Opens the app's general details page in Settings; if no activity can handle it, the
            // exception is logged and nothing happens.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * Hands the listener to the fragment's three-argument startActivityForResult together with the
     * request code.
     */
    public static void openSystemCalendarPage(TrainBaseFragment fragment, CharSequence title, CharSequence description, long beginTime, long endTime, int requestCode, OnActivityResultListener onActivityResultListener) {
        Intent intent = getCalendarIntent(title, description, beginTime, endTime);
        fragment.startActivityForResult(intent, requestCode, onActivityResultListener);
    }

    /**
     * The result arrives in the activity's own onActivityResult under requestCode.
     */
    public static void openSystemCalendarPage(Activity activity, CharSequence title, CharSequence description, long beginTime, long endTime, int requestCode) {
        Intent intent = getCalendarIntent(title, description, beginTime, endTime);
        activity.startActivityForResult(intent, requestCode);
    }

    @NonNull
    private static Intent getCalendarIntent(CharSequence title, CharSequence description, long beginTime, long endTime) {
        // ACTION_INSERT opens the calendar app's new-event screen prefilled with these extras;
        // nothing is written until the user saves it there. Times are epoch milliseconds and the
        // zone is fixed to Asia/Shanghai.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setData(Uri.parse(CALENDAR_EVENTS_URL));
        intent.putExtra(CalendarContract.Events.TITLE, title);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
        intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
        return intent;
    }

    /**
     * 向系统日历插入事项
     * 使用前必须确保有读写权限
     *
     * @param context
     * @param title
     * @param description
     * @param beginTime   开始时间毫秒时间戳
     * @param endTime     结束时间毫秒时间戳
     * @return -1: 表示失败（日历上有账户，但日历读写插入失败）
     * -2: 表示没有日历读写权限
     */
    public static long insertCalendar(Context context, String title,
                                      String description,
                                      long beginTime, long endTime) {
        // Default reminders fire 10, 5 and 3 minutes before the start time.
        return insertCalendar(context, title, description, beginTime, endTime,
                new int[]{10, 5, 3});
    }

    /**
     * 向系统日历插入事项
     * 使用前必须确保有读写权限
     *
     * @param context
     * @param title
     * @param description
     * @param beginTime     开始时间毫秒时间戳
     * @param endTime       结束时间毫秒时间戳
     * @param alarmMinutes 「开始时间」提前多少分钟提醒
     * @return -1: 表示失败（日历上有账户，但日历读写插入失败）
     * -2: 表示没有日历读写权限
     */
    public static long insertCalendar(Context context, String title,
                                      String description,
                                      long beginTime, long endTime,
                                      int[] alarmMinutes) {
        // Both calendar permissions must be granted; a missing one shows a toast and returns -2
        // before any provider access.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            UIUtil.showShortToast("没有日历读写权限");
            return -2;
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            UIUtil.showShortToast("没有日历读写权限");
            return -2;
        }

        //通过Uri访问内容提供器
        Uri uri = Uri.parse(CALENDAR_URL);
        //取得所有日历账户
        Cursor userCursor = context.getContentResolver().query(uri, null,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)},
                null);
        // A null or empty calendar list means there is nothing to insert into, so a toast is shown
        // and -1 returned. Otherwise the last writable calendar row is used, not a primary or
        // visible one.
        if (userCursor != null && userCursor.getCount() > 0) {
            // When several calendars qualify, the last row returned is chosen; its _ID is read as
            // a string and stored as the event's calendar id.
            userCursor.moveToLast();
            //取最后一个id
            String calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            // Closed before the inserts so the cursor is not held across provider writes.
            userCursor.close();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.DTSTART, beginTime);
            event.put(CalendarContract.Events.DTEND, endTime);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            event.put(CalendarContract.Events.HAS_ALARM, 1);//启用提醒
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
            // A thrown exception and a null result are both treated as failure and return -1,
            // without a toast.
            Uri calIdUri = null;
            try {
                calIdUri = context.getContentResolver().insert(Uri.parse(CALENDAR_EVENTS_URL), event);
            } catch (Exception ignored) {
            }
            if (calIdUri == null) {
                return -1;
            }
            try {
                //新增事件的id
                long id = Long.parseLong(calIdUri.getLastPathSegment());
                if (alarmMinutes != null) {
                    for (int alarmMinute : alarmMinutes) {
                        // The same ContentValues is reused, so it is cleared each time to keep
                        // event columns out of reminder rows; one reminder row is written per
                        // entry, and an empty or null array leaves the event with HAS_ALARM set
                        // but no reminders.
                        event.clear();
                        //提醒所属的事件
                        event.put(CalendarContract.Reminders.EVENT_ID, id);
                        //提前多少分钟提醒
                        event.put(CalendarContract.Reminders.MINUTES, alarmMinute);
                        event.put(CalendarContract.Reminders.METHOD,
                                CalendarContract.Reminders.METHOD_ALERT);

                        ContentResolver contentResolver = context.getContentResolver();
                        // The result of each reminder insert is not checked; only an exception
                        // triggers the rollback below.
                        contentResolver.insert(Uri.parse(CALENDAR_REMINDER_URL), event);
                    }
                }
                //表示成功添加
                return id;
            } catch (Exception e) {
                // Returns -1; the event row that was already inserted is deleted first.
                try {
                    // Deleting the event row keeps a half-built event from remaining after a
                    // reminder failure; a failure to delete is ignored.
                    context.getContentResolver().delete(calIdUri, null, null);
                } catch (Exception ignored) {
                }
                return -1;
            }
        } else {
            // The cursor is null when the provider query returns nothing, so it is closed only
            // when present.
            if (userCursor != null) {
                userCursor.close();
            }
            UIUtil.showShortToast("没有账户或没有日历读写权限");
            return -1;
        }
    }

    /**
     * Input for insertCalendarOnceIfHasPermission: startDate and endDate are parsed with the
     * pattern "yyyy-MM-dd HH:mm", and alarmDates are minutes before the start, passed on as
     * alarmMinutes.
     */
    public static class RemindEvent extends TrainBaseModel {
        public String title = "";
        public String desc = "";
        public String startDate = "";
        public String endDate = "";
        public int[] alarmDates = new int[0];
    }

    /**
     * 只添加一次的使用场景
     * dec "exist" 已存在 "success" 插入成功 "fail" 插入失败 "no_permission" 没有权限
     */
    public static String insertCalendarOnceIfHasPermission(Context context, RemindEvent remindEvent, String key) {
        // A null event reports "no_permission", the same result as a missing permission.
        if (remindEvent == null) {
            return "no_permission";
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return "no_permission";
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return "no_permission";
        }
        // A positive id stored under key means an earlier call succeeded, so "exist" is returned
        // without checking that the event is still in the calendar.
        long id = (Long) StoreManager.getInstance().get(key, -1L);
        if (id > 0) {
            return "exist";
        }
        Calendar start = CalendarUtil.stringToCalendar(remindEvent.startDate, "yyyy-MM-dd HH:mm");
        Calendar end = CalendarUtil.stringToCalendar(remindEvent.endDate, "yyyy-MM-dd HH:mm");
        // Permissions were already checked, so insertCalendar's toasts for missing permissions do
        // not appear here.
        long eventId = SystemServerUtil.insertCalendar(context, remindEvent.title, remindEvent.desc, start.getTimeInMillis(), end.getTimeInMillis(), remindEvent.alarmDates);
        // Both -1 and -2 map to "fail"; nothing is stored, so a later call with the same key tries
        // again.
        if (eventId > 0) {
            StoreManager.getInstance().put(key, eventId);
            return "success";
        } else {
            return "fail";
        }
    }

    /**
     * 取消事件
     *
     * @param context
     * @param title
     * @param description
     * @return true 事件存在且被成功取消
     */
    public static boolean cancelCalendar(Context context, String title,
                                         String description) {
        // Only write permission is checked before deleting.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String[] arg = new String[2];
        arg[0] = title;
        arg[1] = description;
        Uri uri = Uri.parse(CALENDAR_EVENTS_URL);
        // Deletes every event whose title and description both match exactly and returns the
        // number of rows removed, so true means at least one deletion.
        int deletedId = context.getContentResolver().delete(uri,
                "(" + "(" + CalendarContract.Events.TITLE + " = ?" + ") AND (" + CalendarContract.Events.DESCRIPTION
                        + " = ?" + ")" + ")", arg);
        return deletedId > 0;
    }

    public static boolean cancelCalendar(Context context, long calendarId) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // The id is appended to the events URI, so it must be an event id, such as one returned by
        // insertCalendar or stored by insertCalendarOnceIfHasPermission.
        Uri uri = ContentUris.withAppendedId(
                Uri.parse(CALENDAR_EVENTS_URL),
                calendarId);
        int rt = context.getContentResolver().delete(uri, null, null);
        return rt > 0;
    }
}
