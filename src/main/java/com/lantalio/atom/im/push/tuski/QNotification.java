/*
 * Builds and posts system notifications whose tap sends a broadcast. On API 26 and above, the
 * constructor stores the channel id (the package name) and the display name in static fields, then
 * creates a high-importance NotificationChannel by reflection. The first call to get() fetches the
 * NotificationManager and registers that channel, and later calls reuse the cached manager.
 * notifyWithBroadcast builds the notification with the channel-aware builder on API 26 and above,
 * or with NotificationCompat below that. It attaches a one-shot broadcast PendingIntent and posts
 * the notification through notifyUnbitted under a time-based id, so notifications stack instead of
 * replacing each other.
 */
package com.lantalio.atom.im.push.tuski;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lantalio.atom.im.utils.ReflectUtils;
import com.lantalio.tools.log.QLog;

/**
 * 一个小小的处理notification的辅助
 */
public class QNotification {
    private static final int ANDROID_O_VERSION = 26;
    private NotificationManager mManager;
    private Context mContext;
    /**
     * Held as Object because the NotificationChannel is created and passed by reflection. It stays
     * null below API 26.
     */
    private Object mChannel;

    /**
     * GPush is the only constant and uses the no-argument constructor, so its type is ordinal 0
     * and its tag is "GPush". notify and cancel use that tag and id.
     */
    public enum NotifyType {

        GPush;

        private final int requestCode;
        private final int type;
        private final String tag;

        private NotifyType(final int requestCode) {
            this.requestCode = requestCode;
            this.type = ordinal();
            this.tag = name();
        }

        private NotifyType() {
            this.requestCode = ordinal();
            this.type = ordinal();
            this.tag = name();
        }

        public int getRequestCode() {
            // Returns the current time in milliseconds cast to int, which keeps only the low 32
            // bits, so the value can be negative. The stored requestCode field is not read here.
            return (int) System.currentTimeMillis();
        }
    }

    /**
     * Static, so every instance shares them. Each construction on API 26 and above writes them
     * again with the same values.
     */
    private static String sNotification_channel_id;
    private static String sNotification_channel_name;


    public QNotification(Context context) {
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            sNotification_channel_name = "示例应用";
        }
        this.mContext = context;
        this.initOVersionQNotification();
    }

    private void initOVersionQNotification() {
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            this.sNotification_channel_id = mContext.getPackageName();
            this.initNotificationChannelConfig();
        }
    }

    //Android 8.0 及以上版本通知必须要设置渠道
    @TargetApi(Build.VERSION_CODES.O)
    private void initNotificationChannelConfig() {
        //通知渠道的id
        String id = sNotification_channel_id;
        //用户可以看到的通知渠道的名字.
        CharSequence name = sNotification_channel_name;
        // This only creates the channel object. Registration with the system happens in get().
        mChannel = ReflectUtils.newInstance("android.app.NotificationChannel",
                new Class[] { String.class, CharSequence.class, int.class },
                new Object[] { id, name, NotificationManager.IMPORTANCE_HIGH });
    }

    public NotificationCompat.Builder getBuilder() {
        return new NotificationCompat.Builder(mContext);
    }

    public Notification.Builder getOBuilder() {
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            return (Notification.Builder) ReflectUtils.newInstance("android.app.Notification$Builder",
                    new Class[] { Context.class, String.class }, new Object[] { mContext, sNotification_channel_id });
        } else {
            QLog.e("this getBuilder() is Android O Version, you get null");
        }
        return null;
    }

    /**
     * The manager is cached after the first lookup, and the channel is registered only during that
     * first call. If the reflective registration throws, the manager is already cached, so later
     * calls return it without registering again. Any exception makes this call log and return
     * null.
     */
    public NotificationManager get() {
        try {
            if (mManager == null) {
                mManager = (NotificationManager) mContext.getApplicationContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);

                if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                    if (null == mChannel) {
                        // 如果因为系统极端原因未初始化，兜底再初始化一次
                        this.initOVersionQNotification();
                    }
                    ReflectUtils.invokeMethod("createNotificationChannel", mManager,
                            new Class[] { Class.forName("android.app.NotificationChannel") }, new Object[] { mChannel });
                }
            }
            return mManager;
        } catch (Exception e) {
            QLog.e("NOTIFICATION_SERVICE");
        }
        return null;
    }

    public void notify(final NotifyType notifyType, final Notification notic) {
        // Posts under the enum's tag and ordinal, so a later notify with the same type replaces
        // the earlier one and cancel removes it. Notifications posted by notifyUnbitted have no
        // tag and are not reached by cancel.
        this.get().notify(notifyType.tag, notifyType.type, notic);
    }

    public void cancel(final NotifyType notifyType) {
        this.get().cancel(notifyType.tag, notifyType.type);
    }

    public void notifyUnbitted(int requestCode, Notification notification) {
        try {
            // The argument is replaced with the current time, so each notification gets its own id
            // and does not replace the previous one. Exceptions are logged and not rethrown.
            requestCode = (int) System.currentTimeMillis();
            // The notification is posted only when get() returns a manager. The second call to
            // get() returns the cached one.
            if (!notification.equals("") && !notification.equals(null) && this.get() != null)
                this.get().notify(requestCode, notification);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    public void notifyWithBroadcast(NotifyType tag, String title, String text, Intent intent, int id) {
        // A fresh request code on each call keeps each notification's PendingIntent distinct, so
        // one message's one-shot intent does not stand in for another's.
        int requestCode = tag.getRequestCode();
        Notification notification;
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            // getOBuilder returns null below API 26, which is why it is used only inside this
            // version check.
            notification = getOBuilder()
                          .setSmallIcon(getIconByVersion(mContext))
                          .setContentTitle(title)
                          .setContentText(text)
                          .setAutoCancel(true)
                          .setTicker(title)
                          .setContentIntent(
                                  PendingIntent.getBroadcast(mContext, requestCode, intent,
                                          PendingIntent.FLAG_ONE_SHOT)).build();
        } else {
            notification = getBuilder()
                        .setSmallIcon(getIconByVersion(mContext))
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setTicker(title)
                        .setContentIntent(PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_ONE_SHOT))
                        .build();
        }
        // Assigning defaults sets the flags to sound only, so no default vibration or lights are
        // requested.
        notification.defaults = NotificationCompat.DEFAULT_SOUND;
        // notifyUnbitted ignores this request code and takes a new time value as the notification
        // id, so that id can differ from the PendingIntent's request code.
        notifyUnbitted(requestCode, notification);
    }

    public static int getIconByVersion(Context context) {
        // The app's launcher icon is used when no notification drawable is found.
        int icon = context.getApplicationInfo().icon;
        // JELLY_BEAN_MR2 is API 18, so the lookup runs from API 19 up. getIdentifier returns 0
        // when "spider_ic_notify" is absent, and the check below then keeps the launcher icon.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                int iconV18 = context.getResources().getIdentifier("spider_ic_notify", "drawable", context.getPackageName());
                if (iconV18 > 0) {
                    icon = iconV18;
                }
            } catch (Throwable e) {
                QLog.e(e);
            }
        }
        return icon;
    }
}
