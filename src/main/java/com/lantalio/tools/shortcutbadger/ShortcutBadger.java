/*
 * Sets the launcher icon's badge count by broadcasting the count together with the package and
 * class of the app's launch activity. applyCount finds that activity, passes it to the one
 * built-in Badger and turns that Badger's exception into false. The Badger throws when no receiver
 * is registered for the broadcast. A true result therefore means that a receiver existed when the
 * broadcast was sent, not that the count appeared on the icon.
 */
package com.lantalio.tools.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.lantalio.tools.log.QLog;

import java.util.Collections;
import java.util.List;

/**
 * Puts a count on the app's launcher icon, through the badge broadcast that launchers listen to.
 */
public class ShortcutBadger {

    private static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * The only Badger used here; it names no particular launchers, because any receiver of the
     * shared broadcast action will do.
     */
    private static final Badger DEFAULT = new Badger() {
        @Override
        public void executeBadge(Context context, ComponentName componentName, int badgeCount)
                throws ShortcutBadgeException {
            Intent intent = new Intent(ACTION_BADGE);
            intent.putExtra("badge_count", badgeCount);
            intent.putExtra("badge_count_package_name", componentName.getPackageName());
            intent.putExtra("badge_count_class_name", componentName.getClassName());
            // Checking for receivers first lets a device with no listening launcher report failure
            // instead of sending a broadcast that nobody takes.
            List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            if (receivers == null || receivers.isEmpty()) {
                throw new ShortcutBadgeException("no launcher takes " + ACTION_BADGE);
            }
            context.sendBroadcast(intent);
        }

        @Override
        public List<String> getSupportLaunchers() {
            return Collections.emptyList();
        }
    };

    /** True when a launcher took the count. */
    public static boolean applyCount(Context context, int badgeCount) {
        // The launch intent names the activity whose icon carries the badge; without it the app
        // has no launcher icon to mark.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return false;
        }
        try {
            DEFAULT.executeBadge(context, launch.getComponent(), badgeCount);
            return true;
        } catch (ShortcutBadgeException e) {
            // A missing receiver is logged at debug level and reported to the caller as false.
            QLog.d("ShortcutBadger", e.getMessage());
            return false;
        }
    }
}
