package com.lantalio.ochatsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lantalio.imagecache.ImageLoader;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.event.EventBus;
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
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The chat room: it opens on a friend's session and shows the messages kept for it; its full
 * message box still takes a shorter text typed over a selection.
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
        QImDBManager.saveOrUpdateMessage("f1", kept);
        Bundle args = new Bundle();
        args.putString("sid", "f1");
        args.putInt("sessiontype", 1);
        args.putString("nickname", "Ann");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImChatRoomActivity.class).putExtras(args);

        QImChatRoomActivity room = Robolectric.buildActivity(QImChatRoomActivity.class, intent).setup().get();

        OchatTestSupport.drainImExecutor();
        // the room reads the kept messages on its own thread and shows them on the main one
        ListAdapter list = ((ListView) room.findViewById(R.id.pub_imsdk_message_list)).getAdapter();
        for (int i = 0; i < 100 && list.getItem(list.getCount() - 1) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(false, room.isFinishing());
        QImMessage last = (QImMessage) list.getItem(list.getCount() - 1);
        assertEquals("See you at the station", last.message);
    }

    @Test
    public void theChatsShutdownClosesARoomThatCameBackToTheFront() {
        ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        OchatTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImChatRoomActivity.class)
                .putExtra("sid", "f2").putExtra("sessiontype", 1).putExtra("nickname", "Ann");
        ActivityController<QImChatRoomActivity> controller = Robolectric.buildActivity(QImChatRoomActivity.class, intent).setup();

        // the user switches to another app and back
        controller.pause().stop().restart().start().resume();
        EventBus.getDefault().post(new EventBusEvent.SystemShutDown());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void fullMessageBoxTakesAShorterTextOverASelection() {
        ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        OchatTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImChatRoomActivity.class)
                .putExtra("sid", "f1").putExtra("sessiontype", 1).putExtra("nickname", "Ann");
        QImChatRoomActivity room = Robolectric.buildActivity(QImChatRoomActivity.class, intent).setup().get();
        EditText box = room.findViewById(R.id.pub_imsdk_msgbox);

        box.setText(new String(new char[4000]).replace('\0', 'a'));
        box.getText().replace(0, 10, "bbbbb");

        assertEquals(3995, box.getText().length());
    }
}
