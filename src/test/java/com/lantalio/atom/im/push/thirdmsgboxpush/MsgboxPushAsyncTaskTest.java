/*
 * Runs MsgboxPushAsyncTask for one message while no activity of the app is open. It checks that
 * exactly one notification appears, with the message title as its title and the message content as
 * its text. The task's work passes through the IM database thread, so the test waits on a marker
 * queued to IM_DB_SINGLE_EXECUTOR and then idles the main looper before reading
 * NotificationManager.
 */
package com.lantalio.atom.im.push.thirdmsgboxpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.lantalio.atom.im.entry.uc.PushMessage;
import com.lantalio.atom.im.push.async.IMSingleExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** A pushed message-box message, with no page of the app open, shows as a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgboxPushAsyncTaskTest {

    @Test
    public void withNoPageOpenTheMessageShowsAsANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushMessage message = new PushMessage();
        message.msgid = "m1";
        message.title = "Your train leaves at 9";
        message.content = "Platform 3";

        new MsgboxPushAsyncTask(app, message).run();
        // The executor runs tasks in order, so when this empty task completes, everything the push
        // queued before it has run; get() blocks until then.
        FutureTask<Void> marker = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        });
        IMSingleExecutor.IM_DB_SINGLE_EXECUTOR.execute(marker);
        marker.get();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Your train leaves at 9", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Platform 3", shadowOf(posted.get(0)).getContentText().toString());
    }
}
