/*
 * Checks that QNotification hands back a NotificationManager with a channel already registered
 * under the app's package name at IMPORTANCE_HIGH. It also checks that getOBuilder produces
 * notifications bound to that same channel id. Only the channel's presence, importance and id are
 * checked, not its name or other settings.
 */
package com.lantalio.atom.im.push.tuski;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Push notifications on Android O and later go through the channel that the helper registers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QNotificationTest {

    @Test
    public void theManagerComesWithTheAppsChannelRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        QNotification notification = new QNotification(app);

        NotificationManager manager = notification.get();
        NotificationChannel channel = manager.getNotificationChannel(app.getPackageName());
        assertNotNull(channel);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        Notification.Builder builder = notification.getOBuilder();
        assertEquals(app.getPackageName(), builder.build().getChannelId());
    }
}
