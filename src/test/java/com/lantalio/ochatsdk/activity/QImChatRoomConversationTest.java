/*
 * Drives the chat room activity end to end under Robolectric, with a local XMPP server and a local
 * HTTP API. Each test signs a user into the app's cookie store, and most of them also log that
 * user into the XMPP server and connect a second account, `agent`, that speaks for the other side.
 * The agent's JSON frames go out through sendFrame as pass-through messages. The frames the app
 * sends back are gathered by the agent's stanza listener and filtered by nextMessage. Each test
 * opens the room the way a user would: a page sends the chat room link, and the next two started
 * activities are opened, either inline or through openRoom.
 */
package com.lantalio.ochatsdk.activity;

import static com.lantalio.imsdk.XmppTestSupport.open;
import static com.lantalio.imsdk.XmppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.XmppTestSupport;
import com.lantalio.imsdk.core.XmppPlugin.BodyExtension;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.imsdk.jivesoftware.smack.packet.Message;
import com.lantalio.imsdk.jivesoftware.smack.tcp.XMPPTCPConnection;
import com.lantalio.llama.base.LlamaAppInitHelper;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.net.OneKeyCremationOchat;
import com.lantalio.ochatsdk.net.tcpmodel.TcpResult;
import com.lantalio.ochatsdk.net.tcpmodel.send.QuitQueneMessage;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;
import com.lantalio.standin.ApiServerStandIn;
import com.lantalio.standin.XmppServerStandIn;
import com.lantalio.storage.Storage;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The customer-service room talking to the chat server: its frames ride imsdk's XMPP connection
 * (the stand-in answers them), messages reach the other side and its reply shows in the room.
 * The room's full message box takes a shorter text typed over a selection, the chat's shutdown
 * closes a room that came back to the front, and a small file sent without a length downloads and
 * opens. The app starts as QunarApp, and a page opens the room through the link a user follows.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class QImChatRoomConversationTest {

    /**
     * Started fresh in setUp and stopped in tearDown; every account a test logs in with must first
     * be added to it through addAccount.
     */
    private XmppServerStandIn server;
    /**
     * Started alongside the XMPP server; its recorded requests let the recording test check that
     * no upload was attempted.
     */
    private ApiServerStandIn api;
    /**
     * Stays null unless a test calls connect; sendFrame needs it set, and tearDown disconnects it
     * only when it is.
     */
    private XMPPTCPConnection agent;

    @Before
    public void setUp() throws Exception {
        // Robolectric supplies each test with its own Application, so the certificate, flags and
        // storage below all apply to this test's instance.
        Application app = RuntimeEnvironment.getApplication();
        server = XmppServerStandIn.start();
        api = ApiServerStandIn.start();
        // Hands the local server's certificate to this Application before its start below, so it
        // is in place before any login.
        XmppTestSupport.memorizeCertificate(app, server);
        // imsdk keeps the first Application it is given: an earlier test's, in this JVM.
        ReflectionHelpers.setStaticField(QunarIMApp.class, "instance", null);
        // The init runs once a process; each test here has a new Application to start.
        Field started = LlamaAppInitHelper.class.getDeclaredField("initStarted");
        started.setAccessible(true);
        // The field is static, hence the null target; false lets LlamaAppInitHelper run its init
        // again for this Application.
        started.setBoolean(null, false);
        Storage.newStorage(app, "SpiderSplashActivity").putBoolean("isPrivacyShow", false);
        // onCreate is called by hand only after the resets above; waitForTheStart then blocks
        // until the start it triggered has finished.
        app.onCreate();
        StartsTheApp.waitForTheStart();
    }

    @After
    public void tearDown() throws Exception {
        // Only the tests that connect an agent set this field; the others skip the disconnect.
        if (agent != null) {
            agent.disconnect();
        }
        // The app's own chat side is wound down before api and server stop, which is the reverse
        // of the order setUp started them in.
        IMLogic.disconnetOnPause(true);
        XmppTestSupport.signOut();
        api.stop();
        server.stop();
    }

    @Test
    public void theRoomSendsTwoMessagesGetsTheReplyAndTheTypingAndQueueAnswers() throws Exception {
        // Random eight-character suffixes, such as me-1a2b3c4d, keep user and session ids apart
        // from those of earlier tests in the same JVM.
        final String me = "me-" + UUID.randomUUID().toString().substring(0, 8);
        final String cs = "cs-" + UUID.randomUUID().toString().substring(0, 8);
        signInToTheApp(me);
        // A thread-safe list, because the receiver adds to it while waitUntil's conditions read
        // it.
        final List<Integer> events = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records only the message_what extra; a broadcast without that extra is recorded
                // as 0.
                events.add(intent.getIntExtra("message_what", 0));
            }
        }, new IntentFilter("android.intent.action.MESSAGE_NOTIFIED"));

        // the user's chat connection comes up, and the room's channel binds the user
        server.addAccount(me, "secret");
        // login returns a Boolean; comparing it to TRUE makes a null result fail the test instead
        // of throwing.
        assertEquals(Boolean.TRUE, XmppTestSupport.login(me, "secret"));
        waitUntil(() -> events.contains(7));

        // the customer-service side, bound to the session's id
        server.addAccount("agent", "secret");
        // Unbounded; the agent's listener fills it on the connection's thread, and the test thread
        // drains it with timed polls.
        final BlockingQueue<JSONObject> agentGot = new LinkedBlockingQueue<>();
        agent = connect("agent", "secret");
        // The filter below lets through only stanzas that carry the body extension, so info is
        // never null here; its extendInfo is parsed as one JSON frame.
        agent.addAsyncStanzaListener(packet -> {
            BodyExtension info = packet.getExtension(BodyExtension.ELEMENT, BodyExtension.NAMESPACE);
            agentGot.add(JSON.parseObject(info.getExtendInfo()));
        }, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                // Only Message stanzas with the body extension pass, which keeps presence and
                // other stanzas out of agentGot.
                return stanza instanceof Message && stanza.hasExtension(BodyExtension.ELEMENT, BodyExtension.NAMESPACE);
            }
        });
        // If no answer arrives within ten seconds, poll returns null and getIntValue throws, so
        // the test errors out instead of failing the assertion.
        sendFrame("{\"t\":1,\"reqid\":1,\"uId\":\"" + cs + "\"}");
        assertEquals(2, agentGot.poll(10, TimeUnit.SECONDS).getIntValue("t"));

        // a page of the app sends the room's link; the chat links' screen hands it on to the room
        QFragmentActivity page = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        // sid carries the session id the agent just bound, and mode=1 is passed along as it
        // stands.
        SchemeDispatcher.sendScheme(page, "qunaraphone://im/chatroom?sid=" + cs + "&mode=1");
        // open launches the recorded intent; this first activity is the chat links' screen, which
        // must already be finishing once it has handed the link on.
        Activity jump = open(shadowOf(page).getNextStartedActivity());
        assertTrue(jump.isFinishing());
        // The cast fails if the links' screen started anything other than the room.
        QImChatRoomActivity room = (QImChatRoomActivity) open(shadowOf(jump).getNextStartedActivity());

        EditText input = room.findViewById(R.id.pub_imsdk_msgbox);
        input.setText("Where is my ticket?");
        // The click sends whatever the box holds at that moment, which is why the second text is
        // set only after nextMessage has returned the first.
        room.findViewById(R.id.pub_imsdk_send_btn).performClick();

        // typing was acknowledged, and the other side was told
        waitUntil(() -> events.contains(28));
        // the second message is typed once the first has reached the other side
        JSONObject first = nextMessage(agentGot, me);
        input.setText("Order 42");
        room.findViewById(R.id.pub_imsdk_send_btn).performClick();
        JSONObject second = nextMessage(agentGot, me);
        // These fields are read from the frame the agent received, not from the room: the type t,
        // the sender frm and the text ctnt.
        assertEquals(7, first.getIntValue("t"));
        assertEquals(me, first.getString("frm"));
        assertEquals("Where is my ticket?", first.getString("ctnt"));
        assertEquals("Order 42", second.getString("ctnt"));
        // both were confirmed in the room
        waitUntil(() -> {
            // Rebuilt on each poll, because the adapter's items change as messages are confirmed
            // or added.
            List<QImMessage> shown = shown(room);
            // Exactly two messages with status 3 means no reply has arrived yet, so the reply sent
            // next has to show as the last entry.
            return shown.size() == 2 && shown.get(0).status == 3 && shown.get(1).status == 3;
        });

        // st is stamped with the current time at sending; the frame goes from cs to me, the
        // reverse of the user's messages.
        sendFrame("{\"t\":5,\"reqid\":2,\"frm\":\"" + cs + "\",\"to\":\"" + me + "\",\"dId\":1,\"tp\":1,\"st\":"
                + System.currentTimeMillis() + ",\"ctnt\":\"It leaves at nine\"}");
        waitUntil(() -> {
            List<QImMessage> shown = shown(room);
            // The reply has to be the last message shown, not merely present in the list.
            return !shown.isEmpty() && "It leaves at nine".equals(shown.get(shown.size() - 1).message);
        });

        // the agent's score card: the user picks the second star and submits its level's answer
        sendFrame("{\"t\":5,\"reqid\":3,\"frm\":\"" + cs + "\",\"to\":\"" + me + "\",\"dId\":1,\"tp\":20,\"st\":"
                + System.currentTimeMillis() + ",\"ctnt\":\"{\\\"title\\\":\\\"满意吗？\\\",\\\"level\\\":["
                + "{\\\"text\\\":\\\"一般\\\",\\\"clickAct\\\":{\\\"tp\\\":1,\\\"actType\\\":1,\\\"ctnt\\\":\\\"一般\\\"}},"
                + "{\\\"text\\\":\\\"满意\\\",\\\"clickAct\\\":{\\\"tp\\\":1,\\\"actType\\\":1,\\\"ctnt\\\":\\\"满意\\\"}}]}\"}");
        // Only the card message carries scoreInfo, so this waits until the card frame has been
        // parsed into the list.
        waitUntil(() -> shown(room).stream().anyMatch(m -> m.scoreInfo != null));
        ListView list = room.findViewById(R.id.pub_imsdk_message_list);
        int at = 0;
        // Steps past adapter items that are not QImMessage and past messages without a card; the
        // wait above guarantees that a card exists, so the loop stops inside the list.
        while (!(list.getAdapter().getItem(at) instanceof QImMessage) || ((QImMessage) list.getAdapter().getItem(at)).scoreInfo == null) {
            at++;
        }
        // A null convertView makes the adapter inflate a fresh row for the card, and the star and
        // submit clicks below act on that row.
        View card = list.getAdapter().getView(at, null, list);
        card.findViewById(R.id.pub_imsdk_star2).performClick();
        card.findViewById(R.id.pub_imsdk_submit_grade).performClick();
        // Picking the second star submits the second level's clickAct text, and that text reaches
        // the agent as a new message frame from the user.
        assertEquals("满意", nextMessage(agentGot, me).getString("ctnt"));

        // leaving the queue, as the room asks it, is answered
        QuitQueneMessage queue = new QuitQueneMessage();
        // Filled by hand, the way the room would build it, with both the session id and the user
        // id.
        queue.t = 65;
        queue.sId = cs;
        queue.uId = me;
        // Runs on a thread of its own; request.get caps the wait at twenty seconds and throws
        // TimeoutException if no answer comes.
        FutureTask<TcpResult> request = new FutureTask<>(() -> OneKeyCremationOchat.getInstance().sendRequest(queue));
        new Thread(request).start();
        TcpResult answer = request.get(20, TimeUnit.SECONDS);
        assertEquals(OneKeyCremationOchat.TCP_RESULT_CODE_RECEIPT, answer.resultcode);
        // The answer's message carries its own type, 58, not the 65 that was sent.
        assertEquals(58, answer.message.t);

        // The room may finish after the back press returns, hence the wait instead of a direct
        // assertion.
        room.onBackPressed();
        waitUntil(room::isFinishing);
    }

    @Test
    public void theAgentsNoticeWithALinkShowsItsActionAndACardTakesAStarPastItsLevels() throws Exception {
        final String me = "me-" + UUID.randomUUID().toString().substring(0, 8);
        final String cs = "cs-" + UUID.randomUUID().toString().substring(0, 8);
        signInToTheApp(me);
        final List<Integer> events = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getIntExtra("message_what", 0));
            }
        }, new IntentFilter("android.intent.action.MESSAGE_NOTIFIED"));
        server.addAccount(me, "secret");
        assertEquals(Boolean.TRUE, XmppTestSupport.login(me, "secret"));
        // The same login as in the first test; the agent below needs the user bound before it
        // sends anything.
        waitUntil(() -> events.contains(7));

        // the agent sends a notice whose text holds a link of its own before its action, and a
        // card of two levels
        server.addAccount("agent", "secret");
        // Connected only to send frames; no listener is attached, so this test does not check what
        // the app sends back.
        agent = connect("agent", "secret");
        sendFrame("{\"t\":1,\"reqid\":1,\"uId\":\"" + cs + "\"}");
        // Both messages are sent before the room opens, so the room has to list messages that
        // arrived while it was closed.
        sendFrame(message(2, cs, me, 15, "{\"items\":["
                + "{\"itemType\":\"text\",\"itemText\":\"See <a href='https://help.example/'>help</a> or\"},"
                + "{\"itemType\":\"action\",\"itemText\":\"转人工\",\"clickAct\":{\"tp\":1,\"actType\":1}}]}"));
        // The card's two levels have text but no clickAct, unlike the card in the first test.
        sendFrame(message(3, cs, me, 20, "{\"title\":\"满意吗？\",\"level\":[{\"text\":\"一般\"},{\"text\":\"满意\"}]}"));

        QFragmentActivity page = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(page, "qunaraphone://im/chatroom?sid=" + cs + "&mode=1");
        Activity jump = open(shadowOf(page).getNextStartedActivity());
        QImChatRoomActivity room = (QImChatRoomActivity) open(shadowOf(jump).getNextStartedActivity());
        // Exactly two: the notice followed by the card.
        waitUntil(() -> shown(room).size() == 2);
        ListView list = room.findViewById(R.id.pub_imsdk_message_list);
        int notice = 0;
        // Finds the first QImMessage row, which is the notice; the card is then taken from the row
        // right after it.
        while (!(list.getAdapter().getItem(notice) instanceof QImMessage)) {
            notice++;
        }

        // a tap on the notice's action runs the action, and its text's own link runs none
        TextView text = (TextView) ((ViewGroup) list.getAdapter().getView(notice, null, list)).getChildAt(0);
        // The notice's text is the row's first child, and its text has to be a Spanned for the
        // cast to hold.
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] actions = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Exactly one ClickableSpan: the anchor in the text item must not yield a span of its own,
        // only the action item does.
        assertEquals(1, actions.length);
        // trim drops any spacing the span covers around the action's text.
        assertEquals("转人工", spanned.subSequence(spanned.getSpanStart(actions[0]), spanned.getSpanEnd(actions[0])).toString().trim());
        // the fifth star of the two-level card is submitted, and the card is unrated again
        View card = list.getAdapter().getView(notice + 1, null, list);
        // A card with two levels has no fifth one, so after submitting, the submit button is
        // expected to be disabled.
        card.findViewById(R.id.pub_imsdk_star5).performClick();
        card.findViewById(R.id.pub_imsdk_submit_grade).performClick();
        assertFalse(card.findViewById(R.id.pub_imsdk_submit_grade).isEnabled());
    }

    @Test
    public void aFullMessageBoxTakesAShorterTextTypedOverASelection() throws Exception {
        signInToTheApp("me-" + UUID.randomUUID().toString().substring(0, 8));
        // openRoom returns a controller that is already set up, and get() yields the room itself.
        EditText box = openRoom("cs-" + UUID.randomUUID().toString().substring(0, 8)).get().findViewById(R.id.pub_imsdk_msgbox);

        // new char[4000] is all '\0', so the replace turns it into 4000 'a' characters, which fill
        // the box.
        box.setText(new String(new char[4000]).replace('\0', 'a'));
        // Replaces 10 characters with 5, so the expected length is 4000 - 10 + 5 = 3995; the
        // shorter text must be taken whole even though the box was full.
        box.getText().replace(0, 10, "bbbbb");

        assertEquals(3995, box.getText().length());
    }

    @Test
    public void aRoomOpenedAsAWindowClosesByTheIconOnItsTitle() throws Exception {
        signInToTheApp("me-" + UUID.randomUUID().toString().substring(0, 8));
        // Appended to the sid, so isWindow=true travels as a query parameter of its own in the
        // room's link.
        QImChatRoomActivity room = openRoom("cs-" + UUID.randomUUID().toString().substring(0, 8) + "&isWindow=true").get();

        // Found by the text of the cancel icon string; the click then goes to the view that holds
        // that text.
        View close = UCAccessTests.findText(room.getWindow().getDecorView(), room.getString(R.string.pub_imsdk_icon_cancel));
        ((View) close.getParent()).performClick();

        assertTrue(room.isFinishing());
    }

    @Test
    public void aRecordingThatLeftNoFileIsMarkedFailedAndNotUploaded() throws Exception {
        signInToTheApp("me-" + UUID.randomUUID().toString().substring(0, 8));
        QImChatRoomActivity room = openRoom("cs-" + UUID.randomUUID().toString().substring(0, 8)).get();

        // the user holds the voice button for a second and a half; the recorder here writes no file
        View record = room.findViewById(R.id.pub_imsdk_voice_record);
        // down serves as the downTime of both events, so the press and the release form one
        // gesture.
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // 30 rounds of 50 ms add up to the second and a half named above, and each round idles the
        // main looper so the room's posted work runs.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));

        // A single message shown, with status 2, which is the failed state named in the test.
        waitUntil(() -> shown(room).size() == 1 && shown(room).get(0).status == 2);
        // The whole request list is the failure message, so a failure shows everything that was
        // sent; no request may mention tokenaudioup.
        assertFalse(api.requests().toString(), api.requests().stream().anyMatch(r -> r.contains("tokenaudioup")));
    }

    @Test
    public void theChatsShutdownClosesARoomThatCameBackToTheFront() throws Exception {
        signInToTheApp("me-" + UUID.randomUUID().toString().substring(0, 8));
        ActivityController<QImChatRoomActivity> room = openRoom("cs-" + UUID.randomUUID().toString().substring(0, 8));

        // the user switches to another app and back, then the chat's server shuts its system down
        room.pause().stop().restart().start().resume();
        // Posted only after the full pause, stop, restart and resume round trip, so the shutdown
        // reaches a room that is back at the front rather than one on its first resume.
        EventBus.getDefault().post(new EventBusEvent.SystemShutDown());

        // Only the room's own finishing is checked.
        waitUntil(room.get()::isFinishing);
    }

    @Test
    public void aSmallFileSentWithoutALengthDownloadsAndOpensFromTheRoom() throws Exception {
        // Port 0 lets the system pick a free port, which the file URL reads back through
        // getAddress.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/timetable.txt", exchange -> {
            // length 0: the body goes out chunked, with no content length
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                // This text is 23 bytes in UTF-8, which matches the size put into the file message
                // below.
                body.write("09:05 Beijing - Tianjin".getBytes(StandardCharsets.UTF_8));
            }
        });
        files.start();
        try {
            final String me = "me-" + UUID.randomUUID().toString().substring(0, 8);
            final String cs = "cs-" + UUID.randomUUID().toString().substring(0, 8);
            signInToTheApp(me);
            final List<Integer> events = new CopyOnWriteArrayList<>();
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    events.add(intent.getIntExtra("message_what", 0));
                }
            }, new IntentFilter("android.intent.action.MESSAGE_NOTIFIED"));
            server.addAccount(me, "secret");
            assertEquals(Boolean.TRUE, XmppTestSupport.login(me, "secret"));
            waitUntil(() -> events.contains(7));
            server.addAccount("agent", "secret");
            agent = connect("agent", "secret");
            sendFrame("{\"t\":1,\"reqid\":1,\"uId\":\"" + cs + "\"}");
            JSONObject file = new JSONObject();
            // nanoTime gives each run a new file name, so nothing saved earlier under that name
            // can be found instead of the download.
            file.put("name", "timetable-" + System.nanoTime() + ".txt");
            file.put("size", 23);
            file.put("fileurl", "http://127.0.0.1:" + files.getAddress().getPort() + "/timetable.txt");
            // A type 6 frame whose content is the file's JSON with name, size and fileurl.
            sendFrame(message(2, cs, me, 6, file.toJSONString()));

            // the user opens the room and taps the file the agent sent
            QImChatRoomActivity room = openRoom(cs).get();
            waitUntil(() -> shown(room).size() == 1);
            ListView list = room.findViewById(R.id.pub_imsdk_message_list);
            int at = 0;
            while (!(list.getAdapter().getItem(at) instanceof QImMessage)) {
                at++;
            }
            // Clicks the received file's info area on a freshly inflated row, and that click
            // starts the file page opened below.
            list.getAdapter().getView(at, null, list).findViewById(R.id.pub_imsdk_ll_file_recv_info).performClick();
            Activity page = open(shadowOf(room).getNextStartedActivity());

            View open = page.findViewById(R.id.open_button);
            // The wait ends when either button shows; the assertion after it then requires the
            // open button, so a visible download button fails the test.
            waitUntil(() -> open.getVisibility() == View.VISIBLE || page.findViewById(R.id.down_button).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, open.getVisibility());
        } finally {
            // Stopped with no delay inside finally, so the port is released even when the test
            // fails.
            files.stop(0);
        }
    }

    /** A page of the app sends the room's link; the chat links' screen hands it on to the room. */
    private static ActivityController<QImChatRoomActivity> openRoom(String sid) throws Exception {
        QFragmentActivity page = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(page, "qunaraphone://im/chatroom?sid=" + sid + "&mode=1");
        Activity jump = open(shadowOf(page).getNextStartedActivity());
        Intent room = shadowOf(jump).getNextStartedActivity();
        // The next started intent has to target the room before the room is built from it.
        assertEquals(QImChatRoomActivity.class.getName(), room.getComponent().getClassName());
        // Building from the recorded intent keeps its extras, and the controller lets a test drive
        // further lifecycle steps.
        return Robolectric.buildActivity(QImChatRoomActivity.class, room).setup();
    }

    /** A message frame from the agent's side of the session, its content given as text. */
    private static String message(int reqid, String from, String to, int type, String content) {
        // The same field layout as the inline frames in the first test, with st stamped at the
        // time of the call.
        JSONObject frame = new JSONObject();
        frame.put("t", 5);
        frame.put("reqid", reqid);
        frame.put("frm", from);
        frame.put("to", to);
        frame.put("dId", 1);
        frame.put("tp", type);
        frame.put("st", System.currentTimeMillis());
        frame.put("ctnt", content);
        return frame.toJSONString();
    }

    /** The messages the room's list shows. */
    private static List<QImMessage> shown(QImChatRoomActivity room) {
        ListAdapter list = ((ListView) room.findViewById(R.id.pub_imsdk_message_list)).getAdapter();
        List<QImMessage> messages = new ArrayList<>();
        // Skips adapter items that are not QImMessage; the result keeps the list's order.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItem(i) instanceof QImMessage) {
                messages.add((QImMessage) list.getItem(i));
            }
        }
        return messages;
    }

    private void signInToTheApp(String userId) {
        UserInfo user = new UserInfo();
        // Only a cookie is saved here, and no network sign-in takes place; for example,
        // me-1a2b3c4d gets the uuid uu-me-1a2b3c4d.
        user.uuid = "uu-" + userId;
        user.userid = userId;
        user.uname = userId;
        UserResult.UserData data = new UserResult.UserData();
        data.setUinfo(user);
        UserResult result = new UserResult();
        result.data = data;
        com.lantalio.patch.util.UCUtils.getInstance().saveCookie(result);
    }

    /** The agent's frame to the chat server, as a pass-through message to the domain. */
    private void sendFrame(String json) throws Exception {
        // Addressed to the server's domain rather than to a user, with type trans, so the frame
        // goes to the chat server and not to another account.
        Message message = new Message(XmppServerStandIn.DOMAIN);
        message.setType(Message.Type.trans);
        BodyExtension info = new BodyExtension();
        // A new random id for every frame.
        info.setId(UUID.randomUUID().toString());
        info.setMsgType("1");
        info.setExtendInfo(json);
        message.setBodyExtension(info);
        // Needs agent to be connected first; a test that never called connect has no agent to send
        // through.
        agent.sendStanza(message);
    }

    /** The next message frame the other side got (a typing notice names the user; acks of its own frames pass). */
    private static JSONObject nextMessage(BlockingQueue<JSONObject> got, String me) throws InterruptedException {
        // Reads at most five frames and waits up to ten seconds for each; an empty poll fails at
        // assertNotNull.
        for (int i = 0; i < 5; i++) {
            JSONObject frame = got.poll(10, TimeUnit.SECONDS);
            assertNotNull(frame);
            // A t 7 frame is returned; a t 63 frame must name the user in uid and is then skipped,
            // and any other frame is skipped without a check.
            if (frame.getIntValue("t") == 7) {
                return frame;
            }
            if (frame.getIntValue("t") == 63) {
                assertEquals(me, frame.getString("uid"));
            }
        }
        // Reached when five frames arrived and none was of type 7.
        throw new AssertionError("no message frame");
    }

    private XMPPTCPConnection connect(String user, String password) throws Exception {
        // The agent logs in under its own resource, desk, using the settings
        // XmppTestSupport.otherSide builds for this server.
        XMPPTCPConnection connection = new XMPPTCPConnection(XmppTestSupport.otherSide(server, user, password, "desk"));
        // connect has to come before login, and the account must already have been added to the
        // server.
        connection.connect();
        connection.login();
        return connection;
    }
}
