/*
 * Runs imsdk's chat screens, QimChatActivity and QImChatRoomActivity, against an XMPP server
 * started anew in setUp for each test. setUp clears QunarIMApp's static instance, initialises
 * ImEnv, creates accounts alice and bob, and signs alice in through XmppTestSupport.login;
 * tearDown then stops the server. A test either talks to alice through a second client from
 * connect(), or stores messages with MessageRecordDataModel before opening a screen. It then polls
 * the list adapter's rows, idling the main looper, until the expected row appears. Each screen is
 * finished and driven through pause, stop and destroy in a finally block, so none outlives its
 * test.
 */
package com.lantalio.imsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.im.activity.QImChatRoomActivity;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivityBase;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.XmppTestSupport;
import com.lantalio.imsdk.core.XmppPlugin.BodyExtension;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.PublishPlatform;
import com.lantalio.imsdk.core.module.PublishPlatformNews;
import com.lantalio.imsdk.core.presenter.impl.ChatPresenter;
import com.lantalio.imsdk.core.presenter.model.impl.MessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.PublishPlatformDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.PublishPlatformNewsDataModel;
import com.lantalio.imsdk.env.ImEnv;
import com.lantalio.imsdk.jivesoftware.smack.tcp.XMPPTCPConnection;
import com.lantalio.imsdk.sdkimpl.EnvUtils;
import com.lantalio.imsdk.sdkimpl.UCUtils;
import com.lantalio.standin.XmppServerStandIn;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** imsdk's chat screen on a conversation signed in to the XMPP stand-in, and the callcenter chat over it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QimChatActivityTest {
    /**
     * bob's full JID; it names the conversation of most screens opened here and is the sender of
     * the stored callcenter messages.
     */
    private static final String BOB = "bob@" + XmppServerStandIn.DOMAIN;

    /**
     * A new server for every test: started in setUp, stopped in tearDown.
     */
    private XmppServerStandIn server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's image loader starts Fresco, whose views the chat's rows and cards use
        ImageLoader.getInstance(app);
        // The server's certificate is written to the memorized store before ImEnv is initialised,
        // so the store is already there when the app connects.
        server = XmppServerStandIn.start();
        XmppTestSupport.memorizeCertificate(app, server);
        // QunarIMApp keeps the first context of the process: this test's app is that of a new one.
        ReflectionHelpers.setStaticField(QunarIMApp.class, "instance", null);
        // Runs only after the static instance is cleared, so it takes this test's application as
        // the context.
        ImEnv.getInstance().init(app, EnvUtils.getEnv(), new UCUtils(), true);
        server.addAccount("alice", "secret");
        server.addAccount("bob", "secret");
        // Every test starts with alice signed in; login returns null when no answer came within 20
        // s, which also fails this assert.
        assertEquals(Boolean.TRUE, XmppTestSupport.login("alice", "secret"));
    }

    @After
    public void tearDown() throws Exception {
        IMLogic.disconnetOnPause(true);
        server.stop();
    }

    @Test
    public void twoMessagesTypedInTheChatReachTheOtherSideAndItsReplyIsShown() throws Exception {
        // bob's client reads the app's message stanzas (typing marks among them), as the app's does
        XMPPTCPConnection bob = connect("bob", "secret");
        // Capacity 8 is more than the two messages expected; add on a full queue would throw
        // rather than block bob's listener thread.
        final BlockingQueue<com.lantalio.imsdk.jivesoftware.smack.packet.Message> bobGot = new ArrayBlockingQueue<>(8);
        bob.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
                com.lantalio.imsdk.jivesoftware.smack.packet.Message message = (com.lantalio.imsdk.jivesoftware.smack.packet.Message) packet;
                // Only chat-type stanzas with a body are queued, so typing marks without a body
                // never take the place of the next typed text.
                if (message.getType() == com.lantalio.imsdk.jivesoftware.smack.packet.Message.Type.chat && message.getBody() != null) {
                    bobGot.add(message);
                }
            }
        }, new StanzaTypeFilter(com.lantalio.imsdk.jivesoftware.smack.packet.Message.class));
        // KEY_JID names the other side of the conversation, here bob.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QimChatActivity.class)
                .putExtra(QimChatActivity.KEY_JID, BOB);
        ActivityController<QimChatActivity> controller = Robolectric.buildActivity(QimChatActivity.class, intent).setup();
        QimChatActivity chat = controller.get();
        try {
            EditText input = chat.findViewById(R.id.pub_imsdk_edit_msg);
            View send = chat.findViewById(R.id.pub_imsdk_send_btn);
            // The texts are sent one at a time: the next is typed only after bob has received the
            // previous one and the input field has been emptied.
            for (String text : new String[]{"hello bob", "are you there?"}) {
                input.setText(text);
                send.performClick();
                // Waits up to 10 s on the listener's queue for each message.
                com.lantalio.imsdk.jivesoftware.smack.packet.Message got = bobGot.poll(10, TimeUnit.SECONDS);
                assertNotNull("bob got no message for: " + text, got);
                assertEquals(text, got.getBody());
                assertEquals("", input.getText().toString());
            }

            // bob answers with a chat message to alice carrying a BodyExtension with id
            // "reply-from-bob" and msgType "1"; the row is then looked for by its body text alone.
            Message reply = new Message("alice@" + XmppServerStandIn.DOMAIN, "yes, here");
            reply.setType(Message.Type.chat);
            BodyExtension info = new BodyExtension();
            info.setId("reply-from-bob");
            info.setMsgType("1");
            reply.addExtension(info);
            bob.sendStanza(reply);
            PullToRefreshListView list = chat.findViewById(R.id.pub_imsdk_chat_region);
            List<String> shown = new ArrayList<>();
            // Polls up to 100 times, 100 ms apart (10 s), re-rendering every row through the
            // adapter until the reply's text is among them; the sent "hello bob" must be shown
            // too.
            for (int i = 0; i < 100 && !shown.contains("yes, here"); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
                shown = rowTexts(list.getRefreshableView().getAdapter(), list);
            }
            assertTrue("rows: " + shown, shown.contains("yes, here"));
            assertTrue("rows: " + shown, shown.contains("hello bob"));
        } finally {
            // left as a user leaves it: the chat lets go of its presenter and listeners
            controller.get().finish();
            // finish() comes first, so isFinishing() is true when onDestroy runs, as on leaving
            // the screen rather than on a configuration change.
            controller.pause().stop().destroy();
            bob.disconnect();
        }
    }

    @Test
    public void aPublicAccountsNewsOfAnyKindIsKeptAsItsNews() throws Exception {
        XMPPTCPConnection bob = connect("bob", "secret");
        try {
            // bob's session is a public account that the app knows
            PublishPlatform account = new PublishPlatform();
            // The account id is bob's JID with resource "test", the resource connect() signs in
            // with, so it matches the sender of the news stanza.
            account.setId(BOB + "/test");
            account.setName("bob's news");
            account.setExtentionFlag(0x2 | 0x1);
            new PublishPlatformDataModel().insertOrUpdatePublishPlatform(account);
            com.lantalio.imsdk.jivesoftware.smack.packet.Message news =
                    new com.lantalio.imsdk.jivesoftware.smack.packet.Message("alice@" + XmppServerStandIn.DOMAIN);
            // The news is a subscription-type message with msgType 2001; the app must keep its
            // body as news under the BodyExtension id.
            news.setType(com.lantalio.imsdk.jivesoftware.smack.packet.Message.Type.subscription);
            news.setBody("today's news");
            BodyExtension info = new BodyExtension();
            info.setId("news-2001");
            info.setMsgType("2001");
            news.addExtension(info);
            bob.sendStanza(news);
            // kept carries only the id: selectById fills it in and returns true once the row
            // exists, and waitUntil retries that for up to 10 s.
            PublishPlatformNews kept = new PublishPlatformNews();
            kept.id = "news-2001";
            XmppTestSupport.waitUntil(() -> new PublishPlatformNewsDataModel().selectById(kept));
            assertEquals("today's news", kept.content);
        } finally {
            bob.disconnect();
        }
    }

    @Test
    public void backLeavesTheChatWhenNoPanelIsOpen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QimChatActivity.class)
                .putExtra(QimChatActivity.KEY_JID, BOB);
        ActivityController<QimChatActivity> controller = Robolectric.buildActivity(QimChatActivity.class, intent).setup();
        QimChatActivity chat = controller.get();
        try {
            // Idled first, so start-up work has run before back is pressed.
            ShadowLooper.idleMainLooper();
            // Both key down and key up are dispatched, as a real press sends them; after one more
            // idle the screen must be finishing.
            chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            ShadowLooper.idleMainLooper();
            assertTrue("the chat stays open after back", chat.isFinishing());
        } finally {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void leavingAChatLetsGoOfThePresenceListenersItAdded() throws Exception {
        // The app's own connection is taken from IMLogic, and its ChatPresenter listeners are
        // counted before any screen opens.
        XMPPTCPConnection connection = IMLogic.instance().getInstantMessageIsolation().getConnection();
        int before = presenceListeners(connection);
        // the chat with bob and the callcenter chat, each opened and left as a user leaves it
        for (Class<? extends QimChatActivity> screen : java.util.Arrays.asList(QimChatActivity.class, QImChatRoomActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra(QimChatActivity.KEY_JID, BOB)
                    .putExtra("agentId", "bob");
            // agentId is passed to both screens; for each one, the second pass through the loop
            // reuses the same connection.
            ActivityController<? extends QimChatActivity> controller = Robolectric.buildActivity(screen, intent).setup();
            // Idled so that listeners added during start-up are in place before the screen is
            // left.
            ShadowLooper.idleMainLooper();
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        // Equal counts mean each screen removed every listener it added, for both screen classes.
        assertEquals("listeners on the connection", before, presenceListeners(connection));
    }

    @Test
    public void theCallcenterChatOpensOnASessionWithItsAgent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImChatRoomActivity.class)
                .putExtra(QimChatActivity.KEY_JID, BOB)
                .putExtra("agentId", "bob");
        ActivityController<QImChatRoomActivity> controller = Robolectric.buildActivity(QImChatRoomActivity.class, intent).setup();
        try {
            QImChatRoomActivity room = controller.get();
            ShadowLooper.idleMainLooper();
            // The callcenter room draws the same chat list as the plain chat, but its voice switch
            // button is gone.
            assertNotNull(room.findViewById(R.id.pub_imsdk_chat_region));
            assertEquals(View.GONE, room.findViewById(R.id.pub_imsdk_voice_switch_btn).getVisibility());
            // a user sees the input field and the faces' button whole, within the window
            for (int id : new int[] {R.id.pub_imsdk_edit_msg, R.id.pub_imsdk_tv_emojicon}) {
                View view = room.findViewById(id);
                Rect seen = new Rect();
                // waitUntil fails after 10 s if the view is still clipped by the window or has
                // zero width.
                XmppTestSupport.waitUntil(() -> view.getGlobalVisibleRect(seen) && seen.width() > 0
                        && seen.width() == view.getWidth() && seen.height() == view.getHeight());
            }
        } finally {
            // left as a user leaves it: the chat lets go of its presenter and listeners
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theCallcenterChatShowsTheEndOfServiceNoticeOnlyOnTheAgentsEndCommand() throws Exception {
        // kept for the chat: the agent's end-of-service command, then a plain message of that kind
        MessageRecordDataModel kept = new MessageRecordDataModel();
        // Both commands come from callcenterCommand with msgType 32768; only their ext and time
        // differ: {"t":59} at 1000 ms and an empty ext at 2000 ms.
        kept.insertSingleMessage(callcenterCommand("end", "{\"t\":59}", 1000), BOB);
        kept.insertSingleMessage(callcenterCommand("plain", "", 2000), BOB);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImChatRoomActivity.class)
                .putExtra(QimChatActivity.KEY_JID, BOB)
                .putExtra("agentId", "bob");
        ActivityController<QImChatRoomActivity> controller = Robolectric.buildActivity(QImChatRoomActivity.class, intent).setup();
        try {
            PullToRefreshListView list = controller.get().findViewById(R.id.pub_imsdk_chat_region);
            List<String> end = null;
            List<String> plain = null;
            // Polls up to 100 times, 100 ms apart, until both rows are found by their message ids,
            // rendering each row's views through the adapter.
            for (int i = 0; i < 100 && (end == null || plain == null); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
                ListAdapter adapter = list.getRefreshableView().getAdapter();
                for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
                    Object item = adapter.getItem(row);
                    if (item instanceof IMMessage && "end".equals(((IMMessage) item).getId())) {
                        end = rowTexts(adapter, row, list);
                    } else if (item instanceof IMMessage && "plain".equals(((IMMessage) item).getId())) {
                        plain = rowTexts(adapter, row, list);
                    }
                }
            }
            // Only the row of the end command shows the end-of-service notice; the plain message
            // of the same type must not.
            assertTrue("end command's row: " + end, end.contains("人工服务已结束，祝您生活愉快~"));
            assertFalse("plain message's row: " + plain, plain.contains("人工服务已结束，祝您生活愉快~"));
        } finally {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theCallcenterChatShowsEveryPhoneNumberOfASelfServiceAnswerAndATapDialsIt() throws Exception {
        // the agent's self-service answer (type 17): a text, a number, a blank between, a second number
        String content = "Call us: [obj type=\"tel\" value=\"95117\"] [obj type=\"tel\" value=\"95118\"]";
        JSONObject answer = new JSONObject();
        answer.put("content", content);
        JSONObject ext = new JSONObject();
        ext.put("tp", 17);
        // ctnt holds the answer as a JSON string nested inside ext, not as a JSON object.
        ext.put("ctnt", answer.toJSONString());
        IMMessage kept = callcenterCommand("self-service", ext.toJSONString(), 1000);
        // msgType is changed from callcenterCommand's 32768 to 16384 for this message.
        kept.setMsgType(16384);
        new MessageRecordDataModel().insertSingleMessage(kept, BOB);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImChatRoomActivity.class)
                .putExtra(QimChatActivity.KEY_JID, BOB)
                .putExtra("agentId", "bob");
        ActivityController<QImChatRoomActivity> controller = Robolectric.buildActivity(QImChatRoomActivity.class, intent).setup();
        try {
            PullToRefreshListView list = controller.get().findViewById(R.id.pub_imsdk_chat_region);
            TextView shown = null;
            for (int i = 0; i < 100 && shown == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
                ListAdapter adapter = list.getRefreshableView().getAdapter();
                for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
                    Object item = adapter.getItem(row);
                    if (item instanceof IMMessage && "self-service".equals(((IMMessage) item).getId())) {
                        // textWith returns the first TextView under the rendered row whose text
                        // contains "Call us", or null so that polling goes on.
                        shown = textWith(adapter.getView(row, null, list), "Call us");
                    }
                }
            }
            // Finding 95118 shows that the second number, after the blank, is rendered as well as
            // the first.
            assertTrue("shown: " + shown.getText(), shown.getText().toString().contains("95118"));

            Spanned text = (Spanned) shown.getText();
            // Takes the clickable span at the first digit of 95117; clicking it must start
            // ACTION_DIAL with "tel:95117", which is read from the application's shadow.
            int at = text.toString().indexOf("95117");
            ClickableSpan[] number = text.getSpans(at, at + 1, ClickableSpan.class);
            number[0].onClick(shown);
            Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:95117", dial.getDataString());
        } finally {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theCallcenterOrderCardsOtherOrdersButtonCallsAnotherSiteWithoutTheUsersCookies() throws Exception {
        // try-with-resources closes the recorder, which stops its HTTP server even when the assert
        // fails.
        try (CookieRecorder site = new CookieRecorder()) {
            JSONObject others = new JSONObject();
            others.put("title", "查看其他订单");
            others.put("url", site.url);
            JSONObject card = new JSONObject();
            card.put("businessName", "火车票");
            card.put("icon", "&#xe600;");
            card.put("backgroundColor", "#00BCD4");
            card.put("price", "¥100");
            card.put("status", "已出票");
            card.put("products", new ArrayList<>());
            card.put("otherOrders", others);
            // tp 15 with this JSON gives an order card; tapping the other orders title must call
            // the site with no Cookie header, which the recorder records as "".
            assertEquals("", cookieOfATapInACallcenterRow("order-card", 15, card.toJSONString(), "查看其他订单", site));
        }
    }

    @Test
    public void theCallcenterRobotsProblemItemCallsAnotherSiteWithoutTheUsersCookies() throws Exception {
        try (CookieRecorder site = new CookieRecorder()) {
            JSONObject item = new JSONObject();
            item.put("itemText", "怎么退票");
            item.put("url", site.url);
            List<JSONObject> items = new ArrayList<>();
            items.add(item);
            JSONObject problems = new JSONObject();
            problems.put("title", "常见问题");
            problems.put("initSize", 3);
            problems.put("items", items);
            // Same check with tp 16 and a problem list: the tapped item's call to the site must
            // carry no Cookie header.
            assertEquals("", cookieOfATapInACallcenterRow("problems", 16, problems.toJSONString(), "怎么退票", site));
        }
    }

    /**
     * Opens the callcenter chat with agent id on its kept callcenter message (tp, ctnt), taps the text with
     * the given words in its row and gives the Cookie header that the site got ("" for none).
     */
    private String cookieOfATapInACallcenterRow(String id, int tp, String ctnt, String words, CookieRecorder site) throws Exception {
        JSONObject ext = new JSONObject();
        ext.put("tp", tp);
        ext.put("ctnt", ctnt);
        // a conversation of its own: the chat's store keeps it for the other cases
        String agent = id + "@" + XmppServerStandIn.DOMAIN;
        // The time is now, and the id doubles as the message id that the row is matched on.
        IMMessage kept = callcenterCommand(id, ext.toJSONString(), System.currentTimeMillis());
        // msgType 16384, and conversation and sender are moved from bob to the agent JID built
        // from the id.
        kept.setMsgType(16384);
        kept.setConversationID(agent);
        kept.setFromID(agent);
        new MessageRecordDataModel().insertSingleMessage(kept, agent);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImChatRoomActivity.class)
                .putExtra(QimChatActivity.KEY_JID, agent)
                .putExtra("agentId", id);
        ActivityController<QImChatRoomActivity> controller = Robolectric.buildActivity(QImChatRoomActivity.class, intent).setup();
        try {
            PullToRefreshListView list = controller.get().findViewById(R.id.pub_imsdk_chat_region);
            TextView shown = null;
            // Polls up to 100 times, 100 ms apart, until the row with this id renders a text
            // containing the words.
            for (int i = 0; i < 100 && shown == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
                ListAdapter adapter = list.getRefreshableView().getAdapter();
                for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
                    Object item = adapter.getItem(row);
                    if (item instanceof IMMessage && id.equals(((IMMessage) item).getId())) {
                        shown = textWith(adapter.getView(row, null, list), words);
                    }
                }
            }
            // The tap must call site.url; poll waits up to 10 s for that request, and a null
            // result means the site was never called.
            shown.performClick();
            String cookie = site.cookies.poll(10, TimeUnit.SECONDS);
            assertNotNull("the site was not called", cookie);
            return cookie;
        } finally {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    /** A site of the test's own that keeps the Cookie header of each call to it ("" for none). */
    private static final class CookieRecorder implements AutoCloseable {
        /**
         * Filled from the server's handler thread and read by the test thread; the capacity of 10
         * bounds how many calls are recorded.
         */
        final BlockingQueue<String> cookies = new ArrayBlockingQueue<>(10);
        final String url;
        private final HttpServer http;

        CookieRecorder() throws Exception {
            // Port 0 lets the system pick a free port on the loopback address; url is built from
            // the port actually bound, after start.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/call", exchange -> {
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                cookies.add(cookie == null ? "" : cookie);
                // A length of -1 sends the 200 status with no response body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            http.start();
            url = "http://127.0.0.1:" + http.getAddress().getPort() + "/call";
        }

        @Override
        public void close() {
            // Delay 0 stops the server at once, without waiting for exchanges still running.
            http.stop(0);
        }
    }

    @Test
    public void theAlbumsFolderBarTakesATapBeforeTheScanHasFoundAFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted first, so opening the album does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a conversation of its own: the other cases leave bob's messages in the chat's store
        Intent intent = new Intent(app, QimChatActivity.class).putExtra(QimChatActivity.KEY_JID, "carol@" + XmppServerStandIn.DOMAIN);
        ActivityController<QimChatActivity> controller = Robolectric.buildActivity(QimChatActivity.class, intent).setup();
        try {
            QimChatActivity chat = controller.get();
            // The album button is found by its label string, and the tap goes to the label's
            // parent.
            TextView album = textWith(chat.getWindow().getDecorView(), chat.getString(R.string.pub_imsdk_photo));
            ((View) album.getParent()).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            // Other activities may be started before the selector; the loop skips ahead to the
            // first intent naming LauncherFragmentActivityBase.
            while (!LauncherFragmentActivityBase.class.getName().equals(opened.getComponent().getClassName())) {
                opened = shadowOf(app).getNextStartedActivity();
            }
            ActivityController<LauncherFragmentActivityBase> selector = Robolectric.buildActivity(LauncherFragmentActivityBase.class, opened).setup();
            try {
                // The folder bar is tapped right after setup, before any scan can have found a
                // folder, and the selector must stay open.
                selector.get().findViewById(R.id.pub_imsdk_selpic_bottom_container).performClick();
                assertFalse(selector.get().isFinishing());
            } finally {
                selector.pause().stop().destroy();
            }
        } finally {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    /** The text view under view whose text holds the given words, else null. */
    private static TextView textWith(View view, String words) {
        // Searches depth first, children in index order, and returns the first match, so a row
        // with two matching texts yields the earlier one.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textWith(((ViewGroup) view).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A callcenter command message (type 32768) from bob with the given ext. */
    private static IMMessage callcenterCommand(String id, String ext, long time) {
        // The id is set both as the record id and as the message id, which the tests match rows
        // against. Type 16384, direction 0 and body "command" are the same for every command built
        // here.
        IMMessage message = new IMMessage();
        message.setId(id);
        message.setMessageID(id);
        message.setConversationID(BOB);
        message.setFromID(BOB);
        message.setToID("alice@" + XmppServerStandIn.DOMAIN);
        message.setType(16384);
        message.setMsgType(32768);
        message.setDirection(0);
        message.setBody("command");
        message.setExt(ext);
        message.setTime(new Date(time));
        return message;
    }

    /** The texts in one row of the list, as drawn by its adapter. */
    private static List<String> rowTexts(ListAdapter adapter, int row, ViewGroup parent) {
        List<String> texts = new ArrayList<>();
        // convertView is null, so each call inflates a fresh row view from the adapter's current
        // data.
        collect(adapter.getView(row, null, parent), texts);
        return texts;
    }

    /** The texts in the list's rows, as drawn by its adapter. */
    private static List<String> rowTexts(ListAdapter adapter, ViewGroup parent) {
        List<String> texts = new ArrayList<>();
        // The adapter may not be set yet while the screen starts; no texts are returned then, and
        // the caller polls again.
        if (adapter == null) {
            return texts;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, parent), texts);
        }
        return texts;
    }

    /**
     * Adds the text of every TextView under view, depth first; EditText and Button count too, as
     * they extend TextView.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The listeners of the chat's presenters that the app's XMPP connection hands its stanzas to. */
    private static int presenceListeners(XMPPTCPConnection connection) {
        int count = 0;
        // Reads the connection's private asyncRecvListeners map by reflection. It counts keys
        // whose class name starts with ChatPresenter's name, so ChatPresenter's inner and
        // anonymous classes, such as ChatPresenter$1, count too.
        for (Object listener : ReflectionHelpers.<java.util.Map<?, ?>>getField(connection, "asyncRecvListeners").keySet()) {
            if (listener.getClass().getName().startsWith(ChatPresenter.class.getName())) {
                count++;
            }
        }
        return count;
    }

    /** The other side: a plain XMPP client that trusts the stand-in's certificate. */
    private XMPPTCPConnection connect(String user, String password) throws Exception {
        // Builds the configuration through XmppTestSupport.otherSide, with resource "test";
        // connect and login block until the session is signed in.
        XMPPTCPConnection connection = new XMPPTCPConnection(XmppTestSupport.otherSide(server, user, password, "test"));
        connection.connect();
        connection.login();
        return connection;
    }

}
