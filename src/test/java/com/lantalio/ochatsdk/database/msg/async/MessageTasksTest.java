/*
 * Checks two message tasks against session peer, which is seeded with three received messages.
 * MessageDeleteTask applies the server's delete list and stores the session's new version.
 * MessageLastTask reports the newest message through a ComboCallback. Both tasks are run directly,
 * and their effects are polled because the store work finishes on another thread.
 */
package com.lantalio.ochatsdk.database.msg.async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lantalio.ochatsdk.database.QImDBManager;
import com.lantalio.ochatsdk.database.async.combo.ComboCallback;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.LastMessageInfo;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.ochatsdk.net.tcpmodel.rec.FetchDeleteMsgAck;
import com.lantalio.ochatsdk.sdkimpl.EnvUtils;
import com.lantalio.ochatsdk.sdkimpl.UCUtils;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.xutils.dbutils.exception.DbException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

/**
 * The message tasks on the store's single thread: the server's list of deleted messages takes them
 * out of the session, and the newest message of a session is read for the conversation list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTasksTest {

    /**
     * A random user id per test instance gives each test its own message database.
     */
    private final String me = "me-" + UUID.randomUUID();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ImEnv.getInstance().init(RuntimeEnvironment.getApplication(), EnvUtils.getEnv(), new UCUtils() {
            @Override
            public String getUserid() {
                return me;
            }
        }, true);
        // Seeds ids 1 to 3 with tm 100, 200 and 300 and contents m1 to m3, so message 3 is the
        // newest.
        for (long id = 1; id <= 3; id++) {
            Message in = new Message();
            in.frm = "peer";
            in.sId = "peer";
            in.mId = id;
            in.tm = 100 * id;
            in.ctnt = "m" + id;
            in.sf = 1;
            QImDBManager.saveOrUpdateMessage("peer", in);
        }
    }

    @Test
    public void deletedMessagesLeaveTheSessionAndItsVersionIsKept() throws Exception {
        FetchDeleteMsgAck ack = new FetchDeleteMsgAck();
        ack.sId = "peer";
        // The list has an empty entry between 1 and 3; the assertions expect messages 1 and 3 to
        // go and m2 to stay.
        ack.msg_list = "1,,3";
        ack.new_version = 9;
        new MessageDeleteTask(context, ack).run();

        // Polls up to 200 times at 10 ms each, about two seconds, until the range 1 to 3 holds one
        // message; the assertions run whether or not that point was reached.
        for (int i = 0; i < 200 && QImDBManager.fetchMessage("peer", 1L, 3L).size() != 1; i++) {
            Thread.sleep(10);
        }
        assertEquals("m2", QImDBManager.fetchMessage("peer", 1L, 3L).get(0).message);
        // The ack's new_version of 9 is now readable per session from LocalStore.
        assertEquals(9, LocalStore.getSessionVersion("peer"));
    }

    @Test
    public void lastTaskReadsTheNewestMessageOfTheSession() throws Exception {
        // A one-element array lets the anonymous callback hand back either the list or the
        // DbException, and either one ends the wait below.
        final Object[] found = new Object[1];
        new MessageLastTask(context, "peer", new ComboCallback<LastMessageInfo>() {
            @Override
            public void onLoadSuccess(List<LastMessageInfo> result) {
                found[0] = result;
            }

            @Override
            public void onLoadFailure(DbException error) {
                found[0] = error;
            }
        }).run();
        // The main looper is idled on each pass so that a result posted there reaches the
        // callback.
        for (int i = 0; i < 200 && found[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        List<LastMessageInfo> last = (List<LastMessageInfo>) found[0];
        assertEquals(1, last.size());
        assertEquals("m3", last.get(0).content);
        assertEquals("peer", last.get(0).id);
        // 300 is message 3's tm, which is 100 times its id of 3.
        assertEquals(300L, last.get(0).time);
    }
}
