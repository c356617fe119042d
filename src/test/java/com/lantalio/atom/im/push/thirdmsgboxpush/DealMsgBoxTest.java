/*
 * Feeds DealMsgBox.dealMsgbox a push whose "content" field holds the message as JSON text rather
 * than a nested object, then checks the notification it posts. With no activity of the app open,
 * exactly one notification is expected. Its title and text come from the inner JSON, and its
 * content intent carries DealMsgBox.ACTION_NOTIFY with the message id and URL as extras.
 */
package com.lantalio.atom.im.push.thirdmsgboxpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A message-box push carries its message as JSON text in "content"; with no page of the app open
 * it shows as a notification whose tap broadcasts the message's id and link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DealMsgBoxTest {

    @Test
    public void aPushedMessageShowsAsANotificationThatBroadcastsItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject inner = new JSONObject();
        inner.put("id", "m7");
        inner.put("title", "Refund done");
        inner.put("content", "Your refund of 120 arrived");
        inner.put("url", "qunaraphone://msgbox/main");
        JSONObject push = new JSONObject();
        // toJSONString turns the inner object into a string, so dealMsgbox has to parse content a
        // second time to reach id, title and url.
        push.put("content", inner.toJSONString());

        new DealMsgBox().dealMsgbox(push);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Refund done", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Your refund of 120 arrived", shadowOf(posted.get(0)).getContentText().toString());
        // The shadow of the PendingIntent exposes the Intent it was built from, which is the
        // intent a tap would broadcast.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(DealMsgBox.ACTION_NOTIFY, tap.getAction());
        assertEquals("m7", tap.getStringExtra(DealMsgBox.KEY_ID));
        assertEquals("qunaraphone://msgbox/main", tap.getStringExtra(DealMsgBox.KEY_URL));
    }
}
