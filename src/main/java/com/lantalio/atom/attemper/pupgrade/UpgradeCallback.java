/*
 * Shows a system notification for one upgrade download and passes the finished file to the
 * installer. The downloader drives it through onStart, onDownloadProgressUpdate, onCancel,
 * onDownloadComplete and onDownloadError. Start posts the notification, progress rewrites its bar
 * in steps of five percent, cancel reposts it in paused form, and completion or error removes it.
 * After the first build, the notification, builder and manager are cached in fields, so later
 * calls edit the same RemoteViews and repost under one id derived from the download URL and
 * version. On Android O and newer the platform builder, manager and a channel are used; below that
 * the compat ones.
 */
package com.lantalio.atom.attemper.pupgrade;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.downloader.DownLoadCallback;
import com.lantalio.upgrader.downloader.DownLoadTask;
import com.lantalio.upgrader.downloader.DownLoader;
import com.lantalio.upgrader.model.UpdateResult;
import com.lantalio.upgrader.platform.Installer;

public class UpgradeCallback implements DownLoadCallback {
    /**
     * Built from the package name when the class loads, so the application context must already be
     * available at that point.
     */
    public static final String NOTIFICATION_CHANNEL_ID = AttemperApp.getContext().getPackageName() + "_download_channel_id";
    public static final String KEY_DOWNLOAD_DATA = "notification_key_download_data";
    public static final String KEY_ACTION = "notification_key_action";
    public static final String ACTION_PAUSE = "notification_action_download_pause";
    public static final String ACTION_PROCEED = "notification_action_download_proceed";

    private UpdateResult.UpgradeInfo upgradeInfo;
    private String downloadUrl;
    private int notificationId;
    private Notification notification;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder compatBuilder;
    private NotificationManagerCompat compatManager;
    private Notification.Builder builder;
    private NotificationChannel notificationChannel;

    private Bundle progressState;
    /**
     * Static, so every instance shares it; it is set to NOTIFICATION_CHANNEL_ID on the first O+
     * build and reused after that.
     */
    private static String channelId;

    public UpgradeCallback(UpdateResult.UpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
        downloadUrl = getDownloadUrl();
        progressState = new Bundle();
        // hashCode reads downloadUrl and upgradeInfo, so this must run after both are set. The
        // same URL and version give the same id, so a second callback for the same upgrade
        // replaces the existing notification instead of adding one.
        notificationId = hashCode();
    }

    /**
     * The URL that PUpgradeActivity and NotificationReceiver use for the same download. Returns
     * null when there is no upgrade info.
     */
    private String getDownloadUrl() {
        if (upgradeInfo == null) return null;
        return PUpgradeActivity.downloadUrl(upgradeInfo);
    }

    private void install(DownLoadTask task) {
        Installer installer = new Installer(upgradeInfo, AttemperApp.getContext(), task);
        installer.handleApk();
    }

    @Override
    public int hashCode() {
        // Adds the hashes of the URL and the version string, skipping null parts. If both are null
        // the result is 0, and int overflow simply wraps.
        int hash = 0;
        if (downloadUrl != null) {
            hash += downloadUrl.hashCode();
        }
        if (upgradeInfo != null && upgradeInfo.nversion != null)
            hash += upgradeInfo.nversion.hashCode();
        return hash;
    }

    @Override
    public void onDownloadComplete(String s, DownLoadTask downLoadTask) {
        // The manager used below was set by showNotification on the same version branch, and that
        // call happens whenever notification is non-null here.
        if (notification != null) {
            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                notificationManager.cancel(notificationId);
            } else {
                compatManager.cancel(notificationId);
            }
        }
        // Drops the finished task from the downloader's registry by URL before handing the file to
        // the installer.
        DownLoader.getInstance().remove(downloadUrl);
        install(downLoadTask);
    }

    @Override
    public void onDownloadError() {
        if (notification != null) {
            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                // Cancels only this download's notification.
                notificationManager.cancel(notificationId);
            } else {
                compatManager.cancel(notificationId);
            }
        }
    }

    @Override
    public void onDownloadProgressUpdate(long downloadSize, int progress) {
        if (notification != null) {
            // Reads the last progress value that was drawn. The default of 110 is not any value
            // from 0 to 100, so the first multiple of five always passes the check.
            int tmpProgress = progressState.getInt("tmp_progress", 110);
            // For example, 37 is skipped and 40 is drawn once; a repeated 40 is skipped because it
            // equals the stored value, which limits how often the notification is reposted.
            if ((progress % 5 == 0) && progress != tmpProgress) {
                progressState.putInt("tmp_progress", progress);
                updateNotificationProgress(progress);
            }
        }
    }

    @Override
    public void onCancel() {
        try {
            // Reposting with isPause true hides the pause button, shows the proceed button and
            // makes a click send ACTION_PROCEED. Any exception is only logged, so the task is
            // still removed below.
            if (notification != null)
                showNotification(true);
        } catch (Exception e) {
            QLog.e(e);
        }
        DownLoader.getInstance().remove(downloadUrl);
    }

    @Override
    public void onStart() {
        showNotification(false);
    }

    /**
     * The first call inflates a layout found by name at run time. Later calls reuse the existing
     * contentView and return the same Notification object, with only the button visibility and
     * click intent changed.
     */
    private Notification buildNotification(boolean isPause) {
        Context context = AttemperApp.getContext();
        RemoteViews remoteViews;
        if (notification == null) {
            int layoutId = context.getResources().getIdentifier("spider_notification_contentview", "layout", context.getPackageName());
            remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        } else {
            remoteViews = notification.contentView;
        }

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int pauseId = context.getResources().getIdentifier("spider_noti_pause", "id", context.getPackageName());
        int proceedId = context.getResources().getIdentifier("spider_noti_proceed", "id", context.getPackageName());
        int actionId = context.getResources().getIdentifier("spider_noti_action", "id", context.getPackageName());
        // isPause means the download is stopped, so the visible button and the action sent on
        // click both offer to proceed; otherwise both offer to pause.
        if (isPause) {
            remoteViews.setInt(pauseId, "setVisibility", View.GONE);
            remoteViews.setInt(proceedId, "setVisibility", View.VISIBLE);
            intent.putExtra(KEY_ACTION, ACTION_PROCEED);
        } else {
            remoteViews.setInt(pauseId, "setVisibility", View.VISIBLE);
            remoteViews.setInt(proceedId, "setVisibility", View.GONE);
            intent.putExtra(KEY_ACTION, ACTION_PAUSE);
        }
        // The receiver gets the upgrade info together with the action in the same intent.
        intent.putExtra(KEY_DOWNLOAD_DATA, upgradeInfo);
        // The notification id as request code with FLAG_UPDATE_CURRENT gives each download its own
        // PendingIntent, which carries the extras of that download's latest call.
        remoteViews.setOnClickPendingIntent(actionId, PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // The notification is built only once; later calls work by changing the RemoteViews
        // already attached to it.
        if (notification == null) {
            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                if (builder == null) {
                    // Only the first O+ build fills the shared channel id;
                    // createNotificationChannel then uses that same id.
                    channelId = channelId == null ? NOTIFICATION_CHANNEL_ID : channelId;
                    builder = new Notification.Builder(context, channelId);
                }
                // The builder is kept in a field, so a rebuild reuses the same builder and
                // channel.
                notification = builder.setSmallIcon(android.R.drawable.stat_sys_download).setAutoCancel(true).setWhen(System.currentTimeMillis()).setCustomContentView(remoteViews).build();
            } else {
                if (compatBuilder == null)
                    compatBuilder = new NotificationCompat.Builder(context);
                notification = compatBuilder.setSmallIcon(android.R.drawable.stat_sys_download).setAutoCancel(true).setWhen(System.currentTimeMillis()).setContent(remoteViews).build();
            }
        }
       return notification;
    }

    /**
     * Posts or reposts under notificationId, which replaces any earlier notification from this
     * callback rather than stacking a new one.
     */
    public void showNotification(boolean isPause) {
        notification = buildNotification(isPause);
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            // The manager and the channel are created together, once, so the channel exists before
            // the first notify on O+.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) AttemperApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                createNotificationChannel();
            }
            notificationManager.notify(notificationId, notification);
        } else {
            compatManager = compatManager == null ? NotificationManagerCompat.from(AttemperApp.getContext()) : compatManager;
            compatManager.notify(notificationId, notification);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        notificationManager.deleteNotificationChannel(AttemperApp.getContext().getPackageName());
        // Removes any channel whose id is the bare package name, then registers channelId at low
        // importance, which posts without sound.
        notificationChannel = new NotificationChannel(channelId, "示例应用", NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Builds a notification in running state if none exists yet. For progress 40 it sets the bar
     * to 40 of a maximum of 100 and the text to "40%".
     */
    public void updateNotificationProgress(int progress) {
        if (notification == null)
            notification = buildNotification(false);
        Context context = AttemperApp.getContext();
        int barId = context.getResources().getIdentifier("spider_noti_progress_bar", "id", context.getPackageName());
        int progressId = context.getResources().getIdentifier("spider_noti_progress_text", "id", context.getPackageName());
        notification.contentView.setProgressBar(barId, 100, progress, false);
        notification.contentView.setTextViewText(progressId, progress + "%");
        // Relies on the manager that showNotification set up for the same version branch.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            notificationManager.notify(notificationId, notification);
        } else {
            compatManager.notify(notificationId, notification);
        }
    }

}
