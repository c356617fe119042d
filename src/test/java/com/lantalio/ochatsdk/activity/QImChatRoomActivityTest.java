/*
 * Signs a fresh user into the chat SDK and stores one incoming message for session "f1" in its
 * database. It then opens QImChatRoomActivity on that session through the intent's extras. The
 * room loads its messages on another thread, so the test drains the IM executor and then polls the
 * list adapter while idling the main looper. It passes once the last item carries the stored text
 * and the room has not finished.
 */
package com.lantalio.ochatsdk.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lantalio.imagecache.ImageLoader;
import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.database.QImDBManager;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.net.Message;

import com.lantalio.ochatsdk.OchatTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The chat room: it opens on a friend's session and shows the messages kept for it.
 */
@RunWith(RobolectricTestRunner.class)
public class QImChatRoomActivityTest {

    @Test
    public void roomOpensOnAFriendsSessionWithItsMessages() throws Exception {
        ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        final String me = OchatTestSupport.signIn();
        Message kept = new Message();
        kept.sId = "f1";
        kept.frm = "f1";
        kept.to = me;
        kept.mode = 1;
        kept.tp = 1;
        kept.mId = 3;
        kept.sf = 1;
        kept.ctnt = "See you at the station";
        // The message is stored under "f1", the same sid the intent passes to the room.
        QImDBManager.saveOrUpdateMessage("f1", kept);
        Bundle args = new Bundle();
        args.putString("sid", "f1");
        args.putInt("sessiontype", 1);
        args.putString("nickname", "Ann");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImChatRoomActivity.class).putExtras(args);

        QImChatRoomActivity room = Robolectric.buildActivity(QImChatRoomActivity.class, intent).setup().get();

        // Returns once the tasks queued on the IM executor before this call have run, including
        // any the room queued while starting.
        OchatTestSupport.drainImExecutor();
        // the room reads the kept messages on its own thread and shows them on the main one
        ListAdapter list = ((ListView) room.findViewById(R.id.pub_imsdk_message_list)).getAdapter();
        // Waits up to 100 rounds of 50 ms (about 5 s) for the adapter's last item to become
        // non-null, running main-thread work each round.
        for (int i = 0; i < 100 && list.getItem(list.getCount() - 1) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(false, room.isFinishing());
        QImMessage last = (QImMessage) list.getItem(list.getCount() - 1);
        assertEquals("See you at the station", last.message);
    }
}
