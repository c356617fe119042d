/*
 * Checks what happens to a NEW_MSG product while no chat page is open: the message is saved under
 * its session and one notification is posted. The friend is stored first, so the notification can
 * take the friend's name. The product then passes through the main looper, the IM executor and the
 * main looper again before the notification manager and the message store are read.
 */
package com.lantalio.ochatsdk.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.lantalio.ochatsdk.database.QImDBManager;
import com.lantalio.ochatsdk.database.friend.FriendXManager;
import com.lantalio.ochatsdk.msgtransfer.IMAction;
import com.lantalio.ochatsdk.msgtransfer.Producer;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.ochatsdk.net.tcpmodel.MemberInfo;

import com.lantalio.ochatsdk.OchatTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A chat message that arrives while no chat page is open is stored and shows as a notification
 * titled with the friend's name.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAsyncTaskTest {

    @Test
    public void newMessageIsStoredAndNotifiedWithTheFriendsName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // signIn returns the signed-in user id, which becomes the message's recipient.
        final String me = OchatTestSupport.signIn();
        MemberInfo friend = new MemberInfo();
        friend.id = "f1";
        friend.name = "Ann";
        // The friend is saved before the message, so the name Ann is on the device for the
        // notification title asserted below.
        FriendXManager.getInstance(app).saveOrUpdate(friend);

        Message message = new Message();
        message.sId = "f1";
        message.frm = "f1";
        message.to = me;
        // Session and sender are both f1; mode, tp and sf are all set to 1.
        message.mode = 1;
        message.tp = 1;
        message.mId = 7;
        message.sf = 1;
        message.ctnt = "Is the 9:05 on time?";
        Producer.getProducer().sendProduct(IMAction.NEW_MSG, message);
        shadowOf(Looper.getMainLooper()).idle();
        OchatTestSupport.drainImExecutor();
        // The main looper is idled again after the executor drains, so work handed back to it runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Ann", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Is the 9:05 on time?", shadowOf(posted.get(0)).getContentText().toString());
        // fetchRecentMessages with a limit of 10 returns this text as its first entry.
        assertEquals("Is the 9:05 on time?", QImDBManager.fetchRecentMessages("f1", 10).get(0).message);
    }
}
