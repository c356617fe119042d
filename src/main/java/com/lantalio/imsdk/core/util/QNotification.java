/*
 * Builds and posts status-bar notifications for the app. On API 26 and above, the constructor
 * reflectively creates a NotificationChannel whose id is the package name and whose importance is
 * high. The first call to get() registers that channel with the NotificationManager. Notifications
 * are then built with the channel-aware Notification.Builder, or with NotificationCompat.Builder
 * below API 26. notifyWithBroadcast combines these steps: it builds a notification whose tap fires
 * a one-shot broadcast, then posts it under a time-based id.
 */
package com.lantalio.imsdk.core.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lantalio.tools.log.QLog;
import com.lantalio.atom.im.utils.ReflectUtils;

public class QNotification {
   /**
    * Static, so every instance shares it, and each constructor on API 26+ overwrites it with the
    * package name; below API 26 it stays null and no code here reads it.
    */
   private static String sNotification_channel_id;
   private static String sNotification_channel_name;
   private static final int ANDROID_O_VERSION = 26;

   private Context mContext;
   /**
    * Held as Object and created through reflection, so no code here names the API 26
    * NotificationChannel type directly.
    */
   private Object mChannel;
   private NotificationManager mManager;

   public enum NotifyType {
      GPush,
      ;

      private final int requestCode;
      private final int type;
      private final String tag;

      /**
       * No constant here uses this constructor; GPush takes the no-arg one, so its requestCode and
       * type are both its ordinal 0 and its tag is "GPush".
       */
      NotifyType(int requestCode) {
         this.requestCode = requestCode;
         this.type = ordinal();
         this.tag = this.name();
      }

      NotifyType() {
         this.requestCode = ordinal();
         this.type = ordinal();
         this.tag = this.name();
      }

      /**
       * Ignores the requestCode field and returns the current time in milliseconds truncated to
       * int, so calls a few milliseconds apart yield different PendingIntent request codes.
       */
      public int getRequestCode() {
         return (int) System.currentTimeMillis();
      }
   }

   public QNotification(Context context) {
      if (ANDROID_O_VERSION <= Build.VERSION.SDK_INT) {
         sNotification_channel_name = "示例应用";
      }
      mContext = context;
      initOVersionQNotification();
   }

   private void initOVersionQNotification() {
      if (ANDROID_O_VERSION <= Build.VERSION.SDK_INT) {
         // The package name serves as the channel id, so every instance in one app targets the
         // same channel.
         sNotification_channel_id = mContext.getPackageName();
         initNotificationChannelConfig();
      }
   }

   @TargetApi(ANDROID_O_VERSION)
   private void initNotificationChannelConfig() {
      mChannel = ReflectUtils.newInstance("android.app.NotificationChannel", new Class[] { String.class, CharSequence.class, int.class },
         new Object[] { sNotification_channel_id, sNotification_channel_name, NotificationManager.IMPORTANCE_HIGH });
   }

   public NotificationCompat.Builder getBuilder() {
      // Takes no channel id; this file uses it only on the pre-API 26 path.
      return new NotificationCompat.Builder(mContext);
   }

   public Notification.Builder getOBuilder() {
      if (ANDROID_O_VERSION <= Build.VERSION.SDK_INT) {
         return (Notification.Builder) ReflectUtils.newInstance("android.app.Notification$Builder", new Class[] { Context.class, String.class },
            new Object[] { mContext, sNotification_channel_id });
      } else {
         // Below API 26 this returns null, so callers must check the version first, as
         // notifyWithBroadcast does.
         QLog.e("this getBuilder() is Android O Version, you get null");
         return null;
      }
   }

   public NotificationManager get() {
      try {
         // The manager is cached, and the channel is registered only when the cache is empty,
         // which happens once per instance. Any exception is logged and null is returned.
         if (mManager == null) {
            mManager = (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (ANDROID_O_VERSION <= Build.VERSION.SDK_INT) {
               // Recreates the channel object if construction left it unset before it is
               // registered.
               if (mChannel == null) {
                  initOVersionQNotification();
               }
               ReflectUtils.invokeMethod("createNotificationChannel", mManager, new Class[] { Class.forName("android.app.NotificationChannel") },
                  new Object[] { mChannel });
            }
         }
         return mManager;
      } catch (Exception e) {
         QLog.e("NOTIFICATION_SERVICE");
      }
      return null;
   }

   /**
    * Posts under the pair (enum name, ordinal); cancel uses the same pair, so it removes exactly
    * this notification.
    */
   public void notify(NotifyType type, Notification notification) {
      get().notify(type.tag, type.type, notification);
   }

   public void cancel(NotifyType type) {
      get().cancel(type.tag, type.type);
   }

   /**
    * Any exception is logged and nothing is posted.
    */
   public void notifyUnbitted(int notifyId, Notification notification) {
      try {
         // the passed id is ignored; each notification gets a time-based id
         notifyId = (int) System.currentTimeMillis();
         if (!notification.equals("") && !notification.equals(null) && get() != null) {
            get().notify(notifyId, notification);
         }
      } catch (Exception e) {
         QLog.e(e);
      }
   }

   /**
    * 适配 8.0 版本的通知通道。
    */
   public void notifyWithBroadcast(NotifyType type, String contentTitle, String tickerText, Intent broadIntent, int defaults) {
      // Computed once so the broadcast PendingIntent and the value handed to notifyUnbitted share
      // one code.
      int requestCode = type.getRequestCode();
      Notification notification;
      if (ANDROID_O_VERSION <= Build.VERSION.SDK_INT) {
         notification = this
            .getOBuilder()
            .setSmallIcon(getIconByVersion(mContext))
            .setContentTitle(contentTitle)
            .setContentText(tickerText)
            .setAutoCancel(true)
            .setTicker(contentTitle)
            .setContentIntent(
               PendingIntent.getBroadcast(mContext, requestCode, broadIntent, PendingIntent.FLAG_ONE_SHOT))
            .build();

      } else {
         notification = this
            .getBuilder()
            .setSmallIcon(getIconByVersion(mContext))
            .setContentTitle(contentTitle)
            .setContentText(tickerText)
            .setAutoCancel(true)
            .setTicker(contentTitle)
            .setContentIntent(
               PendingIntent.getBroadcast(mContext, requestCode, broadIntent, PendingIntent.FLAG_ONE_SHOT))
            .build();
      }

      // Overwrites any defaults the builder set and leaves only the default sound.
      notification.defaults = Notification.DEFAULT_SOUND;

      notifyUnbitted(requestCode, notification);
   }

   public static int getIconByVersion(Context context) {
      int appIcon = context.getApplicationInfo().icon;
      // Above API 18, looks up the "spider_ic_notify" drawable in the app package; getIdentifier
      // returns 0 when the drawable is absent, and the code then falls back to the application
      // icon.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
         try {
            int id = context.getResources().getIdentifier("spider_ic_notify", "drawable", context.getPackageName());
            if (id > 0) {
               return id;
            }
         } catch (Throwable e) {
            QLog.e(e);
         }
      }
      return appIcon;
   }
}
