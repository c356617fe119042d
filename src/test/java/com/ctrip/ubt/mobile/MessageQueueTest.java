/*
 * Exercises the message path with the memory queue capped at two. Producer.addMessage checks and
 * queues a message, a full queue writes to storage, Consumer.fetchMessages reads storage back by
 * priority, and QueueStorageService removes messages by expiry time or priority. setUp empties
 * both the memory queue and the database before each test, since both are singletons that keep
 * state between tests.
 */
package com.ctrip.ubt.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ctrip.ubt.mobile.common.AgentConfig;
import com.ctrip.ubt.mobile.common.Message2;
import com.ctrip.ubt.mobile.queue.LocalQueue;
import com.ctrip.ubt.mobile.service.QueueStorageService;
import com.lantalio.atom.im.ubt.proto.ActionEntry;
import com.lantalio.atom.im.ubt.proto.EventBatchContainer.EventBatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Events wait in memory, move to the database when the memory queue is full, and leave it by rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageQueueTest {

    @Before
    public void setUp() {
        QueueStorageService.init(RuntimeEnvironment.getApplication());
        // With a cap of two, the third addMessage is the one that pushes queued messages to
        // storage.
        AgentConfig.getInstance().putValue("LOCALQUEUE_MAXMESSAGES", "2");
        // Drains leftovers into a throwaway list so no message from an earlier test can be
        // counted.
        LocalQueue.getInstance().drainAll(new ArrayList<Message2>());
        Consumer.getInstance().deleteMessages(ids(Consumer.getInstance().fetchMessages()));
    }

    private static Message2 message(String page, int priority, long expireTime) {
        // Only the page varies, and pages() reads it back from the first action to tell messages
        // apart.
        ActionEntry action = new ActionEntry.Builder().page(page).timestamp(1L).build();
        EventBatch batch = new EventBatch.EventBatchBuilder().actions(Collections.singletonList(action)).build();
        Message2 message = new Message2("m_action", "3", (short) priority, 0, batch);
        message.setExpireTime(expireTime);
        return message;
    }

    private static List<Integer> ids(List<Message2> messages) {
        List<Integer> ids = new ArrayList<>();
        for (Message2 m : messages) {
            ids.add(m.getId());
        }
        return ids;
    }

    private static List<String> pages(List<Message2> messages) {
        List<String> pages = new ArrayList<>();
        for (Message2 m : messages) {
            pages.add(m.getEventBatch().actions.get(0).page);
        }
        return pages;
    }

    @Test
    public void aFullMemoryQueueMovesToTheDatabaseWhereTheHighestPriorityComesFirst() {
        // Set a minute ahead so nothing expires while the test runs.
        long later = System.currentTimeMillis() + 60000;
        assertTrue(Producer.getInstance().addMessage(message("home", 3, later)));
        assertTrue(Producer.getInstance().addMessage(message("list", 9, later)));
        // Two messages fit the cap, so nothing is stored yet.
        assertEquals(0, Consumer.getInstance().fetchMessages().size());

        assertTrue(Producer.getInstance().addMessage(message("detail", 3, later)));

        List<Message2> stored = Consumer.getInstance().fetchMessages();
        // Priority 9 comes before 3. detail, the third message added, is not among the stored
        // ones.
        assertEquals(Arrays.asList("list", "home"), pages(stored));
        Consumer.getInstance().deleteMessages(ids(stored));
        assertEquals(0, Consumer.getInstance().fetchMessages().size());
    }

    @Test
    public void messagesWithoutTypePriorityOrPayloadAreRefused() {
        // Each message breaks exactly one rule: a blank type, priority 0, or a null batch.
        Message2 noType = message("a", 3, 1);
        noType.setType(" ");
        Message2 noPriority = message("b", 0, 1);
        Message2 noPayload = new Message2("m_action", "3", (short) 3, 0, null);
        noPayload.setExpireTime(1);

        assertFalse(Producer.getInstance().addMessage(noType));
        assertFalse(Producer.getInstance().addMessage(noPriority));
        assertFalse(Producer.getInstance().addMessage(noPayload));
    }

    @Test
    public void expiredAndLowPriorityMessagesAreRemoved() {
        QueueStorageService storage = QueueStorageService.getInstance();
        // Priorities are 5 or 6 and expiries are 1000, 2000 or 9000, so each removal call selects
        // a known subset.
        storage.saveBatch(Arrays.asList(message("old", 6, 1000), message("due", 6, 2000),
                message("low", 5, 9000), message("high", 6, 9000)));

        // A cutoff of 2000 drops old at 1000 but keeps due at 2000, so only times strictly below
        // the cutoff go. due and high tie at 6 and come in the order saved, ahead of low at 5.
        storage.removeExpired(2000);
        assertEquals(Arrays.asList("due", "high", "low"), pages(Consumer.getInstance().fetchMessages()));

        // Drops low, the only message at priority 5; the two at 6 stay.
        storage.removeLowPriority((short) 5);
        assertEquals(Arrays.asList("due", "high"), pages(Consumer.getInstance().fetchMessages()));
    }
}
