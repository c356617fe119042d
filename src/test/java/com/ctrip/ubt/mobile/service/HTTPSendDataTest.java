/*
 * Tests HTTPSendData.sendPendingData against local HTTP servers. Each test stores messages through
 * QueueStorageService, points DISPATCH_URL at the server, sends, then checks what arrived and what
 * storage still holds. ScriptedCollector answers with a fixed list of status codes and counts
 * requests, so a test can tell a retry from a single attempt. setUp clears storage first, since
 * the database survives between tests.
 */
package com.ctrip.ubt.mobile.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.ctrip.ubt.mobile.Consumer;
import com.ctrip.ubt.mobile.common.AgentConfig;
import com.ctrip.ubt.mobile.common.Message2;
import com.ctrip.ubt.standin.CollectorStandIn;
import com.lantalio.atom.im.ubt.proto.ActionEntry;
import com.lantalio.atom.im.ubt.proto.EventBatchContainer.EventBatch;
import com.lantalio.atom.im.ubt.proto.EventEntry;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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

/** Stored events go to the collector and leave storage once it took them; a failed send is retried once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HTTPSendDataTest {

    @Before
    public void setUp() {
        QueueStorageService.init(RuntimeEnvironment.getApplication());
        // Fetches and then deletes by id, so every message left by an earlier test goes.
        List<Integer> ids = new ArrayList<>();
        for (Message2 m : Consumer.getInstance().fetchMessages()) {
            ids.add(m.getId());
        }
        Consumer.getInstance().deleteMessages(ids);
    }

    private static void store(String... pages) {
        List<Message2> messages = new ArrayList<>();
        // One header is shared by all messages, and these three values are what the package's
        // second array carries.
        EventEntry event = new EventEntry.Builder().appId("5125").vid("v-1").clientCode("c-1").build();
        for (String page : pages) {
            ActionEntry action = new ActionEntry.Builder().page(page).timestamp(7L).type("click").build();
            EventBatch batch = new EventBatch.EventBatchBuilder().eventEntry(event).actions(Collections.singletonList(action)).build();
            Message2 message = new Message2("m_action", "3", (short) 5, 1, batch);
            // Never expires, so no expiry rule can remove it before sending.
            message.setExpireTime(Long.MAX_VALUE);
            messages.add(message);
        }
        QueueStorageService.getInstance().saveBatch(messages);
    }

    @Test
    public void storedEventsReachTheCollectorAndLeaveStorage() throws Exception {
        CollectorStandIn collector = new CollectorStandIn(0);
        try {
            AgentConfig.getInstance().putValue("DISPATCH_URL", collector.getUrl());
            store("home", "list");

            // Called directly, and the assertions right after it rely on the send having finished
            // when it returns.
            new HTTPSendData().sendPendingData();

            assertEquals(1, collector.getPackages().size());
            JSONArray pkg = collector.getPackages().get(0);
            // The package is an array holding first the message type and the second value given to
            // Message2, then the header, then one entry per action. Two stored messages go out as
            // one package of two.
            assertEquals(Arrays.asList("m_action", "3"), pkg.getJSONArray(0));
            assertEquals(Arrays.asList("5125", "v-1", "c-1"), pkg.getJSONArray(1));
            assertEquals(2, pkg.getJSONArray(2).size());
            // Index 2 of the first action's first array holds the page.
            assertEquals("home", pkg.getJSONArray(2).getJSONArray(0).getJSONArray(0).getString(2));
            // Storage is empty once the collector has taken the package.
            assertEquals(0, Consumer.getInstance().fetchMessages().size());
        } finally {
            collector.stop();
        }
    }

    /** Answers each request with the next status of the script, and counts the requests. */
    private static class ScriptedCollector extends Thread {
        final ServerSocket socket;
        final List<Integer> statuses;
        int requests;

        ScriptedCollector(Integer... statuses) throws Exception {
            // Port 0 lets the system pick a free port, with a backlog of 10 and loopback only, so
            // url() reads the real port back.
            socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
            this.statuses = new ArrayList<>(Arrays.asList(statuses));
            // A daemon thread, so a server still waiting in accept does not keep the JVM alive.
            setDaemon(true);
            start();
        }

        String url() {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/bf.gif";
        }

        @Override
        public void run() {
            try {
                // Serves one request per scripted status and ends when the list is used up.
                while (!statuses.isEmpty()) {
                    try (Socket s = socket.accept()) {
                        InputStream in = s.getInputStream();
                        StringBuilder head = new StringBuilder();
                        // Reads byte by byte up to the blank line that ends the headers; any
                        // request body is left unread.
                        while (!head.toString().endsWith("\r\n\r\n")) {
                            head.append((char) in.read());
                        }
                        requests++;
                        OutputStream out = s.getOutputStream();
                        // Content-Length 0 and Connection: close let the client finish the
                        // response without waiting for more bytes. The reason phrase X is
                        // arbitrary.
                        out.write(("HTTP/1.1 " + statuses.remove(0) + " X\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
                        out.flush();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sends one stored message against the given statuses and returns how many requests came in.
     * join waits at most 5 s for the server to use up its script. Closing the socket then ends a
     * server still blocked in accept, so statuses left over do not hang the test.
     */
    private static int send(Integer... statuses) throws Exception {
        ScriptedCollector collector = new ScriptedCollector(statuses);
        AgentConfig.getInstance().putValue("DISPATCH_URL", collector.url());
        store("home");
        new HTTPSendData().sendPendingData();
        collector.join(5000);
        collector.socket.close();
        return collector.requests;
    }

    @Test
    public void aFailedSendIsRetriedOnceAndKeptIfItFailsAgain() throws Exception {
        // With 503 then 200, the retry succeeds, so there are two requests and the message leaves
        // storage.
        assertEquals(2, send(503, 200));
        assertEquals(0, Consumer.getInstance().fetchMessages().size());

        // Two failures still make only two requests, with no third, and the message just stored
        // stays for a later send.
        assertEquals(2, send(500, 502));
        assertEquals(1, Consumer.getInstance().fetchMessages().size());
    }

    @Test
    public void aPackageTheCollectorFindsTooLongIsDroppedWithoutRetry() throws Exception {
        // A 414 gets one request and no retry, and the message is deleted rather than kept.
        assertEquals(1, send(414));
        assertEquals(0, Consumer.getInstance().fetchMessages().size());
    }
}
