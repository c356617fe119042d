/*
 * Checks the intent that ThirdCommonPush.getMyIntent builds from a PushMessage in three cases: no
 * message-centre link stored, a link stored under the home_message_center_url default preference,
 * and a message flagged to handle its own tap. Every case uses the same id and title, so only the
 * url and that flag change between tests.
 */
package com.lantalio.atom.im.push.thridimpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.lantalio.atom.im.entry.uc.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Where a tapped common push leads: the message box, or the message centre the home page set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdCommonPushTest {

    /**
     * Builds a message whose id is always c1, which the first test reads back as the intent's id
     * extra.
     */
    private static PushMessage message(String url, boolean handledBySelf) {
        PushMessage msg = new PushMessage();
        msg.msgid = "c1";
        msg.title = "Sale";
        msg.url = url;
        msg.isHandleClickBySelf = handledBySelf;
        return msg;
    }

    @Test
    public void aTapOpensTheMessageBoxWithTheEncodedLink() {
        Intent intent = new ThirdCommonPush().getMyIntent(message("http://a.example/x?y=1 2", false));

        assertEquals(ThirdCommonPush.ACTION_NOTIFY, intent.getAction());
        // The push link is form-encoded into the url parameter: ':' becomes %3A, '/' %2F, '?' %3F,
        // '=' %3D and the space '+', so "y=1 2" turns into y%3D1+2.
        assertEquals("qunaraphone://msgbox/main?url=http%3A%2F%2Fa.example%2Fx%3Fy%3D1+2", intent.getStringExtra("url"));
        assertEquals("c1", intent.getStringExtra("id"));
        assertTrue(intent.getBooleanExtra("isPush", false));
    }

    @Test
    public void aMessageCentreTheHomePageStoredTakesTheLinkAsAParameter() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the stored link is in place when the intent is built
        // below.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("home_message_center_url", "qunaraphone://msgcenter/mainmessagecenter?tab=1").commit();

        Intent intent = new ThirdCommonPush().getMyIntent(message("http://a.example/x", false));

        // The stored link keeps its own query (tab=1) and gains &param= with a JSON object whose
        // url value is the encoded push link.
        assertEquals("qunaraphone://msgcenter/mainmessagecenter?tab=1&param={\"url\":\"http%3A%2F%2Fa.example%2Fx\"}",
                intent.getStringExtra("url"));
    }

    @Test
    public void aMessageThatHandlesItsOwnTapGetsABareIntent() {
        Intent intent = new ThirdCommonPush().getMyIntent(message("http://a.example/x", true));

        assertNull(intent.getAction());
        assertFalse(intent.hasExtra("url"));
    }
}
