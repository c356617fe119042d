/*
 * Tests the chat engine against a chat server started for each test. They cover login, a sent
 * message being stored and acknowledged, a message from a second user over a raw socket, and the
 * conversation list. They also cover a message sent while unbound failing, the parsing of
 * delimited protobuf frames, and a new login after the server drops the connection. setUp sets
 * alice's id and token before login and waits until IMLogicManager reports the login; tearDown
 * logs out and then stops the server. The tests observe through events added via ConnectionUtil,
 * removing them afterwards, and waitFor polls a condition while idling the main looper so posted
 * work runs.
 */
package com.lantalio.qimsdk.base.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.qimsdk.base.common.CurrentPreference;
import com.lantalio.qimsdk.base.module.RecentConversation;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.protobuf.common.ProtoMessageOuterClass;
import com.lantalio.qimsdk.base.protobuf.stream.ProtobufParser;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.conversation.adapter.RecentConvsAdapter;
import com.lantalio.qimsdk.presenter.impl.ConversationManagePresenter;
import com.lantalio.qimsdk.presenter.views.IConversationListView;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.qimsdk.utils.QtalkSDK;
import com.lantalio.standin.ChatServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class IMLogicManagerTest {

    /**
     * Two tests replace it by stopping it and starting a new one; tearDown stops whichever is
     * current.
     */
    private ChatServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ChatServerStandIn.start();
        // Alice's id and token are set before login, so the engine logs in as her; bob logs in
        // later on a socket of his own.
        CurrentPreference.getInstance().setPreferenceUserId("alice@ejabhost2");
        CurrentPreference.getInstance().setToken("token-a");
        QtalkSDK.getInstance().login(true);
        // login(true) returns before the login is done, so the test waits until IMLogicManager
        // reports it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IMLogicManager.getInstance().isLoginStatus();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Logs out while the server is still up, then stops it.
        QtalkSDK.getInstance().logout("");
        server.stop();
    }

    /**
     * Checks the condition before each round, so one already true returns at once. Otherwise it
     * idles the main looper and sleeps 20 ms, letting network threads and posted callbacks move
     * on, and fails with timed out after ten seconds of wall time.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * An outgoing text from alice to bob, timed now in milliseconds. messageState starts at 1; the
     * tests expect 2 once the server acknowledges and 0 when sending fails.
     */
    private static UiMessage message(String id, String text) {
        UiMessage message = new UiMessage();
        message.id = id;
        message.conversationID = "bob@ejabhost2";
        message.to = "bob@ejabhost2";
        message.frm = "alice@ejabhost2";
        message.direction = UiMessage.DIRECTION_SEND;
        message.tp = 1;
        message.ctnt = text;
        message.time = String.valueOf(System.currentTimeMillis());
        message.messageState = 1;
        return message;
    }

    @Test
    public void sentMessageIsStoredBoundAndAcknowledged() throws Exception {
        // Binds first and waits for getState().oneKeyCremation() to hold, the same flag the
        // failure test expects false after bindFailed.
        ConnectionUtil.getInstance().sendBindMessage();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConnectionUtil.getInstance().getState().oneKeyCremation();
            }
        });
        final List<Object> sent = new ArrayList<>();
        // Collects args[0] of each send-state notification; the first one means an answer about
        // the sent message came back.
        IMNotificaitonCenter.NotificationCenterDelegate listener = new IMNotificaitonCenter.NotificationCenterDelegate() {
            @Override
            public void didReceivedNotification(String key, Object... args) {
                sent.add(args[0]);
            }
        };
        ConnectionUtil.getInstance().addEvent(listener, "Chat_Message_Send_State");
        try {
            ConnectionUtil.getInstance().sendCustomizeMessage(message("m-1", "你好"));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !sent.isEmpty();
                }
            });
        } finally {
            // Removed in finally, so a timed-out wait does not leave the listener behind for later
            // tests.
            ConnectionUtil.getInstance().removeEvent(listener, "Chat_Message_Send_State");
        }
        // Reads bob's conversation from the store at offset 0, at most 10 messages; the message
        // just sent comes first.
        List<UiMessage> stored = ConnectionUtil.getInstance().SelectInitReloadChatMessage("bob@ejabhost2", 0, 10);
        assertEquals("m-1", stored.get(0).id);
        assertEquals("你好", stored.get(0).ctnt);
        assertEquals(2, stored.get(0).messageState);
        // The recent-conversation row for bob carries the new text as its last message.
        RecentConversation session = ConnectionUtil.getInstance().selectRecentConversationBySid("bob@ejabhost2");
        assertEquals("你好", session.getLastMsg());
    }

    @Test
    public void messageFromAnotherUserIsStoredAsUnread() throws Exception {
        final List<UiMessage> received = new ArrayList<>();
        IMNotificaitonCenter.NotificationCenterDelegate listener = new IMNotificaitonCenter.NotificationCenterDelegate() {
            @Override
            public void didReceivedNotification(String key, Object... args) {
                received.add((UiMessage) args[0]);
            }
        };
        // Listens on customize_message_text_after_db, so the message is caught after it was
        // stored.
        ConnectionUtil.getInstance().addEvent(listener, "customize_message_text_after_db");
        // try-with-resources closes bob's socket only after alice's engine has passed the message
        // on.
        try (Socket bob = sendAsBob("b-1", "在吗")) {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !received.isEmpty();
                }
            });
        } finally {
            ConnectionUtil.getInstance().removeEvent(listener, "customize_message_text_after_db");
        }
        assertEquals("在吗", received.get(0).ctnt);
        assertEquals(UiMessage.DIRECTION_RECV, received.get(0).direction);
        // Bob's conversation has one unread message; the read call with Long.MAX_VALUE as its
        // bound brings the count to 0.
        assertEquals(1, ConnectionUtil.getInstance().SelectUnReadCountByConvid("bob@ejabhost2", 0));
        ConnectionUtil.getInstance().sendCustomizeReadBySid("bob@ejabhost2", Long.MAX_VALUE);
        assertEquals(0, ConnectionUtil.getInstance().SelectUnReadCountByConvid("bob@ejabhost2", 0));
    }

    /** Logs in as bob on a socket of his own and sends alice a message. */
    private Socket sendAsBob(String id, String text) throws Exception {
        // A plain socket to the server's port, apart from alice's connection, which the engine
        // holds.
        Socket bob = new Socket("127.0.0.1", server.port());
        OutputStream out = bob.getOutputStream();
        // The auth frame is sent length-delimited, the form in which readFrame's parser reads
        // frames.
        out.write(new ProtoMessageOuterClass.ProtoMessage(ProtoMessageOuterClass.SIGNAL_AUTH, "bob@ejabhost2", "ejabhost2", "token-b").toDelimitedByteArray());
        // One reply frame is read before the message is sent, so bob's message follows his auth
        // answer; the reply itself is not checked.
        readFrame(bob.getInputStream());
        JSONObject body = new JSONObject();
        body.put("t", 5);
        body.put("id", id);
        body.put("uuid", id);
        body.put("ctnt", text);
        body.put("tp", 1);
        // Sent from bob to alice with the JSON body as the frame's message; the socket goes back
        // open for the caller to close.
        out.write(new ProtoMessageOuterClass.ProtoMessage(ProtoMessageOuterClass.SIGNAL_MESSAGE, "bob@ejabhost2", "alice@ejabhost2", body.toJSONString()).toDelimitedByteArray());
        return bob;
    }

    @Test
    public void conversationListFollowsArrivingMessages() throws Exception {
        ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        final RecentConvsAdapter adapter = new RecentConvsAdapter(RuntimeEnvironment.getApplication());
        final List<List<RecentConversation>> shown = new ArrayList<>();
        ConversationManagePresenter presenter = new ConversationManagePresenter();
        // The view records each list the presenter gives it and feeds the same list to the
        // adapter, whose rows are read below.
        presenter.setCoversationListView(new IConversationListView() {
            @Override
            public void refresh() {
            }

            @Override
            public void closeActivity() {
            }

            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public void setRecentConvList(List<RecentConversation> recentConvList) {
                shown.add(recentConvList);
                adapter.setRecentConversationList(recentConvList);
            }
        });
        try (Socket bob = sendAsBob("b-2", "订单问题")) {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !shown.isEmpty();
                }
            });
        } finally {
            // Unregisters the presenter's listeners, whatever the wait did.
            presenter.removeEvent();
        }
        assertEquals(1, adapter.getCount());
        assertEquals("bob@ejabhost2", adapter.getItem(0).getId());
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        // Lets work posted while the row was built run before its texts are read.
        ShadowLooper.idleMainLooper();
        assertEquals("订单问题", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.textView_new_msg)).getText().toString());
        // text1 shows bob without the @ejabhost2 part of his id, text2 shows the last message, and
        // the new-message badge shows the one unread.
        assertEquals("bob", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }

    /**
     * Feeds reads of up to 1024 bytes to one parser, which keeps a partial frame between calls,
     * and returns the first whole frame. If the stream ends before a frame is complete, it fails
     * with no frame.
     */
    private static ProtoMessageOuterClass.ProtoMessage readFrame(InputStream in) throws Exception {
        ProtobufParser parser = new ProtobufParser();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            List<ProtoMessageOuterClass.ProtoMessage> frames = parser.parse(buffer, 0, n);
            if (!frames.isEmpty()) {
                return frames.get(0);
            }
        }
        throw new AssertionError("no frame");
    }

    @Test
    public void messageWaitsForBindAndFailsWhenItNeverComes() throws Exception {
        // bindFailed leaves the engine unbound, so the message below has to wait for a bind that
        // never comes.
        ConnectionUtil.getInstance().bindFailed();
        final List<Object> failed = new ArrayList<>();
        IMNotificaitonCenter.NotificationCenterDelegate listener = new IMNotificaitonCenter.NotificationCenterDelegate() {
            @Override
            public void didReceivedNotification(String key, Object... args) {
                failed.add(args[0]);
            }
        };
        ConnectionUtil.getInstance().addEvent(listener, "Chat_Message_Send_Failed");
        server.stop();
        // a port where nothing listens: the engine's reconnect fails at once
        System.setProperty(com.lantalio.qimsdk.base.core.service.QtalkNavicationService.SERVER_PROPERTY, "127.0.0.1:1");
        QtalkSDK.getInstance().logout("");
        UiMessage message = message("m-2", "稍后");
        ConnectionUtil.getInstance().sendMessageSync(message, null);
        // Advances the main looper's clock through 60 seconds, so the wait for a bind runs out
        // without real waiting.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        ConnectionUtil.getInstance().removeEvent(listener, "Chat_Message_Send_Failed");
        // The failure notification carries the message id, and the message's state drops to 0.
        assertEquals("m-2", failed.get(0));
        assertEquals(0, message.messageState);
        assertFalse(ConnectionUtil.getInstance().getState().oneKeyCremation());
        // Starts a new server for tearDown to stop, since this test stopped the first one.
        server = ChatServerStandIn.start();
    }

    @Test
    public void frameSplitAcrossReadsIsJoined() throws Exception {
        byte[] frame = new ProtoMessageOuterClass.ProtoMessage(ProtoMessageOuterClass.SIGNAL_MESSAGE, "a", "b", "{\"t\":7}").toDelimitedByteArray();
        ProtobufParser parser = new ProtobufParser();
        // Three bytes are not a whole frame: nothing comes out, and the parser keeps them.
        assertTrue(parser.parse(frame, 0, 3).isEmpty());
        // The rest completes the frame held from the first call, which then parses whole.
        List<ProtoMessageOuterClass.ProtoMessage> rest = parser.parse(frame, 3, frame.length - 3);
        assertEquals("{\"t\":7}", rest.get(0).getMessage());
        assertEquals("b", rest.get(0).getTo());
    }

    @Test
    public void unreadableFrameLeavesTheRestOfTheRead() throws Exception {
        byte[] first = new ProtoMessageOuterClass.ProtoMessage(ProtoMessageOuterClass.SIGNAL_MESSAGE, "a", "b", "{\"t\":6}").toDelimitedByteArray();
        // a body whose string field claims 5 bytes and has 1
        byte[] unreadable = {3, 0x22, 5, 'x'};
        byte[] last = new ProtoMessageOuterClass.ProtoMessage(ProtoMessageOuterClass.SIGNAL_MESSAGE, "a", "b", "{\"t\":7}").toDelimitedByteArray();
        java.io.ByteArrayOutputStream read = new java.io.ByteArrayOutputStream();
        read.write(first);
        read.write(unreadable);
        read.write(last);
        // All three frames come in one read; the unreadable one is dropped and the frame after it
        // still parses, giving two.
        List<ProtoMessageOuterClass.ProtoMessage> frames = new ProtobufParser().parse(read.toByteArray(), 0, read.size());
        assertEquals(2, frames.size());
        assertEquals("{\"t\":7}", frames.get(1).getMessage());
    }

    @Test
    public void serverClosingTheConnectionIsFollowedByANewLogin() throws Exception {
        // Stopping the server drops the engine's connection; a new server is started at once for
        // the engine to log in to.
        server.stop();
        server = ChatServerStandIn.start();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // First the engine has to notice the drop and leave the logged-in state.
                return !IMLogicManager.getInstance().isLoginStatus();
            }
        });
        // the reconnect waits its pause on the main looper
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Then a fresh login comes through on the new server.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IMLogicManager.getInstance().isLoginStatus();
            }
        });
    }
}
