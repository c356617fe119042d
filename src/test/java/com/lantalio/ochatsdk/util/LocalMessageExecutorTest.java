/*
 * Checks LocalMessageExecutor, which runs store work on a HandlerThread and reports each fetch to
 * a LocalMessageCallback. Each test queues saves or updates followed by one fetch, and result()
 * then waits for the first reported result and checks its type. A new executor and thread are made
 * for each test, and the signed-in uid is set in both ImEnv and LocalStore and cleared afterwards.
 */
package com.lantalio.ochatsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;

import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.ochatsdk.net.tcpmodel.rec.MessageAck;
import com.lantalio.ochatsdk.sdkimpl.EnvUtils;
import com.lantalio.ochatsdk.sdkimpl.UCUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The chat's local message store: messages kept in the signed-in user's SQLite database, worked on
 * one at a time on the store's thread.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMessageExecutorTest {

    /**
     * A random user id per test instance gives each test a fresh per-user store.
     */
    private final String me = "me-" + UUID.randomUUID();
    private HandlerThread thread;
    private LocalMessageExecutor executor;
    /**
     * The callback fills this list in arrival order; result() looks only at its first entry.
     */
    private final List<LocalMessageExecutor.LocalMessageResult> results = new ArrayList<>();

    @Before
    public void setUp() {
        ImEnv.getInstance().init(RuntimeEnvironment.getApplication(), EnvUtils.getEnv(), new UCUtils() {
            @Override
            public String getUserid() {
                return me;
            }
        }, true);
        LocalStore.saveUid(me);
        thread = new HandlerThread("store");
        thread.start();
        // The thread is started before it is handed to the executor, and tearDown quits it.
        executor = new LocalMessageExecutor(thread);
        executor.setCallback(new LocalMessageCallback() {
            @Override
            public void onFetchComplete(LocalMessageExecutor.LocalMessageResult result) {
                results.add(result);
            }
        });
    }

    @After
    public void tearDown() {
        LocalStore.saveUid(null);
        thread.quit();
    }

    @Test
    public void sentMessageIsStoredThenTakesTheServerIdFromItsAck() {
        // Saved before any ack arrives, with dId 11 and send time 1000 as the local identity that
        // the ack refers to.
        executor.saveOrUpdateMessage("peer", sent(11, 1000L, "hello"));
        MessageAck ack = new MessageAck();
        // The ack names the message by peer, dId 11 and send time 1000, and brings server id 7 and
        // server time 1005.
        ack.t = 6;
        ack.to = "peer";
        ack.dId = 11;
        ack.st = 1000L;
        ack.mId = 7;
        ack.tm = 1005L;
        executor.updateSentMessage(ack);
        // All three calls are queued on one thread, so the fetch runs after the save and the ack
        // update.
        executor.fetchRecentLocalMessages("peer", 10);

        QImMessage stored = only(LocalMessageExecutor.TYPE_RECENT);
        assertEquals("hello", stored.message);
        assertEquals(7, stored.msgId);
        assertEquals(1005L, stored.server_time);
    }

    @Test
    public void onlyUnacknowledgedMessagesCountAsSendFailed() {
        executor.saveOrUpdateMessage("peer", sent(1, 100L, "lost"));
        // Message 2 carries a server mId of 5 and message 1 has none, and the fetch below reports
        // only "lost" as failed.
        Message acked = sent(2, 200L, "kept");
        acked.mId = 5;
        executor.saveOrUpdateMessage("peer", acked);
        executor.fetchSendFailedMessage("peer");

        assertEquals("lost", only(LocalMessageExecutor.TYPE_SEND_FAILED).message);
    }

    @Test
    public void receivedMessageIsStoredOnceUnderItsSessionAndPagesCountTheirRange() {
        Message in = new Message();
        in.frm = "peer";
        in.to = me;
        in.sId = "peer";
        in.mId = 3;
        in.st = 300L;
        in.ctnt = "first";
        in.sf = 1;
        // The same message is saved twice with the flag true, and the assertions show that the
        // second save, with new content, leaves "first" stored and adds no row.
        executor.saveOrUpdateMessage("peer", in, true);
        in.ctnt = "again";
        executor.saveOrUpdateMessage("peer", in, true);
        executor.fetchOnLoadMessage("peer", 1, 3);

        LocalMessageExecutor.LocalMessageResult page = result(LocalMessageExecutor.TYPE_ON_LOAD);
        // count is 3 for the range 1 to 3 even though only message 3 exists, so it follows the
        // requested range, not the number of rows found.
        assertEquals(3, page.count);
        assertEquals(1, page.messageList.size());
        assertEquals("first", page.messageList.get(0).message);
    }

    /**
     * Builds an outgoing message from this user to peer with a local dId and a send time but no
     * server mId.
     */
    private Message sent(long dId, long sendTime, String text) {
        Message m = new Message();
        m.frm = me;
        m.to = "peer";
        m.dId = dId;
        m.st = sendTime;
        m.ctnt = text;
        m.sf = 1;
        return m;
    }

    /**
     * Asserts that the result of the given type holds exactly one message and returns it.
     */
    private QImMessage only(int type) {
        List<QImMessage> list = result(type).messageList;
        assertEquals(1, list.size());
        return list.get(0);
    }

    private LocalMessageExecutor.LocalMessageResult result(int type) {
        // Waits up to 100 passes of 20 ms, about two seconds, idling the main looper on each pass
        // so that a result delivered there gets recorded.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The helper declares no checked exceptions, so an interruption becomes an
                // AssertionError that fails the test.
                throw new AssertionError(e);
            }
        }
        assertTrue("nothing fetched", !results.isEmpty());
        assertEquals(type, results.get(0).type);
        return results.get(0);
    }
}
