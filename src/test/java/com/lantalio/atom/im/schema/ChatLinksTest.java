/*
 * Starts the whole app in setUp, along with a chat server whose port the tests connect to, and
 * sends chat links with SchemeDispatcher from a plain page built afterwards. A link's effect is
 * read in one of two ways: the screen it starts, which next polls for, or its router answer, which
 * answer collects through a callback and a queue. signInToTheApp saves a user cookie, and
 * sendAsTheShop writes protobuf frames to the server on its own socket. tearDown signs out of the
 * chat and stops the server so each test begins signed out with a new server.
 */
package com.lantalio.atom.im.schema;

import static com.lantalio.imsdk.XmppTestSupport.open;
import static com.lantalio.imsdk.XmppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivityBase;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.XmppTestSupport;
import com.lantalio.llama.base.LlamaAppInitHelper;
import com.lantalio.module.QRouterParams;
import com.lantalio.ochatsdk.fragment.QImImgPreviewFragment;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qimsdk.base.jsonbean.LastConversation;
import com.lantalio.qimsdk.base.jsonbean.LastMessageInfo;
import com.lantalio.qimsdk.base.protobuf.common.ProtoMessageOuterClass;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.scheme.QImLoadingActivity;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.qimsdk.utils.PbAssemblyUtil;
import com.lantalio.qimsdk.utils.QtalkSDK;
import com.lantalio.router.callback.RouterCallback;
import com.lantalio.router.data.Result;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.data.RouterParams;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;
import com.lantalio.standin.ChatServerStandIn;
import com.lantalio.storage.Storage;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The chat links that the app's own code sends (a tapped picture, the chat notifications, the chat
 * list), sent from a page once the app has started: each reaches its screen, or its action answers;
 * the chat's loading pages close when the server refuses the session.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class ChatLinksTest {

    /**
     * Started in each setUp and stopped in tearDown; sendAsTheShop connects to its port.
     */
    private ChatServerStandIn server;
    /**
     * Built only after the app has started; most links are sent from it, and next reads the
     * screens it starts.
     */
    private QFragmentActivity page;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = ChatServerStandIn.start();
        // The init runs once a process; each test here has a new Application to start.
        Field started = LlamaAppInitHelper.class.getDeclaredField("initStarted");
        started.setAccessible(true);
        // The field is static, hence the null receiver; resetting it lets app.onCreate run the
        // init again.
        started.setBoolean(null, false);
        Storage.newStorage(app, "SpiderSplashActivity").putBoolean("isPrivacyShow", false);
        app.onCreate();
        // Blocks until the start is done; the page is built only after it.
        StartsTheApp.waitForTheStart();
        page = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        // the chat drops a sign-in less than a second after the last one (Utils.loginToIM): an
        // earlier test's is older
        Thread.sleep(1000);
    }

    @After
    public void tearDown() throws Exception {
        // Chat logout, XMPP sign-out, then the server stops, so the next setUp starts from no
        // sign-in and a server of its own.
        QtalkSDK.getInstance().logout("");
        XmppTestSupport.signOut();
        server.stop();
    }

    @Test
    public void aTappedPicturesLinkShowsItOnThePreviewPage() throws Exception {
        // Uri.encode percent-encodes the whole picture URL so that its ':' and '/' stay inside the
        // url parameter.
        SchemeDispatcher.sendScheme(page, "qunaraphone://im/imagepreview?url=" + Uri.encode("http://127.0.0.1:1/a.png"));
        Activity preview = open(next(page));
        assertTrue(preview instanceof LauncherFragmentActivityBase);
        assertTrue(((LauncherFragmentActivityBase) preview).getSupportFragmentManager().getFragments().get(0)
                instanceof QImImgPreviewFragment);
        // One picture was linked, so the indicator reads position 1 of 1.
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.pub_imsdk_txIndicator)).getText().toString());
    }

    @Test
    public void aHeldPressOnThePreviewOffersTheSaveAndATapHeldPastThePressTimeoutClosesIt() throws Exception {
        SchemeDispatcher.sendScheme(page, "qunaraphone://im/imagepreview?url=" + Uri.encode("http://127.0.0.1:1/a.png"));
        Activity preview = open(next(page));
        View picture = ((ViewGroup) preview.findViewById(R.id.pub_imsdk_web_image_pager)).getChildAt(0);

        // Held 1000 ms, well past a long press, which brings up the save dialog.
        press(picture, 1000);
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first item in the dialog's list is the save entry.
        assertEquals("保存到本地", shadowOf(save).getItems()[0].toString());
        save.dismiss();
        // Runs the dismissal's queued work before the next press.
        ShadowLooper.idleMainLooper();

        // held 200 ms: past the press timeout (100 ms), short of a long press
        press(picture, 200);
        // No new dialog appeared: the latest is still the dismissed save dialog.
        assertSame(save, ShadowDialog.getLatestDialog());
        assertTrue(preview.isFinishing());
    }

    /** A finger down on the view, held for the time given, then lifted. */
    private static void press(View view, long heldMillis) {
        // Both events share this down time; the up event's time is read after the looper has
        // advanced heldMillis, so the view sees how long it was held.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(heldMillis, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs whatever the up event posted, such as a click.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theChatActionsCheckTheSignInAndAnswerWithTheLatestConversationAndASessionsLastMessage() throws Exception {
        // signed out of the app, the chat can't be signed in to
        assertEquals(-1, answer("qunaraphone://im/checklogin").errorCode());

        signInToTheApp("erin");
        Result signedIn = answer("qunaraphone://im/checklogin");
        assertEquals(0, signedIn.errorCode());
        // data() is compared as the Boolean object true.
        assertEquals(true, signedIn.data());

        // try-with-resources closes the shop's socket once the checks are done.
        try (Socket shop = sendAsTheShop("dujia_shop@ejabhost2", "erin@ejabhost2", "出发前一天退款")) {
            // The text arrives asynchronously, so the test waits for the conversation's unread
            // count to reach 1 before querying.
            waitUntil(() -> ConnectionUtil.getInstance().SelectUnReadCountByConvid("dujia_shop@ejabhost2", 0) == 1);
            // answer returns a Result, and the cast shows that this route's Result is a
            // LastConversation.
            LastConversation latest = (LastConversation) answer("qunaraphone://im/getLatestConversation");
            assertEquals("出发前一天退款", latest.content);
            assertEquals(1, latest.unreadCount);
            LastMessageInfo last = (LastMessageInfo) answer("qunaraphone://im/getLastMsgBySid?sid="
                    + Uri.encode("dujia_shop@ejabhost2"));
            assertEquals("出发前一天退款", last.content);
            assertEquals("dujia_shop@ejabhost2", last.id);
        }

        // a notification's tap opens the conversation it names
        assertEquals(0, answer("qunaraphone://im/from_notification?jid=" + Uri.encode("dujia_shop@ejabhost2")
                + "&chatType=2").errorCode());
        // The route started the conversation from the page, so next(page) picks it up; chatType 2
        // comes through as the string "2".
        Intent chat = next(page);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("dujia_shop@ejabhost2", chat.getStringExtra(ConversationActivity.KEY_JID));
        assertEquals("2", chat.getStringExtra(ConversationActivity.KEY_CHAT_TYPE));
    }

    @Test
    public void aNotificationsLinkOfChatType3OpensItsChat() throws Exception {
        signInToTheApp("kim");
        assertEquals(0, answer("qunaraphone://im/from_notification?jid=" + Uri.encode("dujia_shop@ejabhost2")
                + "&chatType=3").errorCode());
        // Built from the intent the route started, then set up to check that the screen takes chat
        // type 3 and stays open.
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, next(page));
        try {
            chat.setup();
            assertEquals(3, chat.get().getChatType());
            assertFalse(chat.get().isFinishing());
        } finally {
            // Tears the activity down in finally, so this happens even when an assertion fails.
            chat.pause().stop().destroy();
        }
    }

    @Test
    public void theNotificationsAndTheChatListsLinksOpenTheirChats() throws Exception {
        signInToTheApp("fred");

        // chatOpenedBy checks that each link lands on QchatSchemeActivity and returns the chat
        // that screen starts.
        Intent consult = chatOpenedBy("qunaraphone://qchat/qc_consult?jid=" + Uri.encode("shop@ejabhost2")
                + "&latestid=agent1");
        assertEquals(ConversationActivity.class.getName(), consult.getComponent().getClassName());
        assertEquals("shop@ejabhost2", consult.getStringExtra("jid"));
        assertEquals("agent1", consult.getStringExtra("latestid"));

        Intent single = chatOpenedBy("qunaraphone://qchat/single?userID=gina");
        assertEquals(ConversationActivity.class.getName(), single.getComponent().getClassName());
        // A bare userID gets @ejabhost2 added, and a single chat is chat type 1.
        assertEquals("gina@ejabhost2", single.getStringExtra("jid"));
        assertEquals("1", single.getStringExtra("chatType"));

        Intent fromList = chatOpenedBy("qunaraphone://im/qc_consult?jid=" + Uri.encode("shop@ejabhost2")
                + "&latestid=agent1&noNote=true&productID=p9");
        // This link uses the im host with noNote and productID, so it goes to the loading page
        // first and carries productID as the id extra.
        assertEquals(QImLoadingActivity.class.getName(), fromList.getComponent().getClassName());
        assertEquals("shop@ejabhost2", fromList.getStringExtra("jid"));
        assertTrue(fromList.getBooleanExtra("isFromList", false));
        assertEquals("p9", fromList.getStringExtra("id"));

        // the call centre's consult needs no chat sign-in of its own
        Intent callCentre = chatOpenedBy("qunaraphone://qchat/consult?jid=cc1&servType=1");
        assertEquals(com.lantalio.atom.im.activity.QImChatRoomActivity.class.getName(),
                callCentre.getComponent().getClassName());
        // Only the prefix is checked: cc1 gets a domain after the @.
        assertTrue(callCentre.getStringExtra("jid").startsWith("cc1@"));
    }

    @Test
    public void aChatLinkSentSignedOutOpensItsChatOnceTheUserHasSignedIn() throws Exception {
        // Sent before any signInToTheApp in this test, so the user is signed out.
        SchemeDispatcher.sendScheme(page, "qunaraphone://qchat/openchat?jid=hal&openUrl="
                + Uri.encode("qunaraphone://im/chatlist"));
        Activity link = open(next(page));
        // The link's screen starts the fast login page first.
        Intent login = next(link);
        assertTrue(login.getDataString().contains("/fastlogin"));
        // the link's page waits for the login page's answer
        assertFalse(link.isFinishing());

        signInToTheApp("hal");
        // Signing in before delivering RESULT_OK lets the screen continue as if the login had
        // succeeded.
        shadowOf(link).receiveResult(login, Activity.RESULT_OK, null);
        // the link's openUrl opens over the chat (the latest start comes first)
        assertEquals("qunaraphone://im/chatlist", next(link).getDataString());
        Intent chat = next(link);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("hal@ejabhost2", chat.getStringExtra("jid"));
        waitUntil(link::isFinishing);
    }

    @Test
    public void aLoadLinkWhoseSessionTheServerRefusesClosesItsLoadingPage() throws Exception {
        signInToTheApp("ivy");
        // try-with-resources stops the refusing HTTP server even if the wait fails.
        try (Refusing refusing = new Refusing()) {
            // sent from the app's context rather than a page (a page's goes to the router), the
            // link reaches the chat links' screen, which opens the chat's loading page
            Application app = RuntimeEnvironment.getApplication();
            // bu=train belongs to the session URL, which is itself encoded into getSidUrl.
            SchemeDispatcher.sendScheme(app, "qunaraphone://im/load?getSidUrl=" + Uri.encode(refusing.url + "?bu=train"));
            // Sent from the application context, so the started activity is read from the
            // application's shadow.
            Activity link = open(shadowOf(app).getNextStartedActivity());
            Intent loading = next(link);
            assertEquals(com.lantalio.qimsdk.ui.activity.QImLoadingActivity.class.getName(), loading.getComponent().getClassName());
            // waitUntil polls until the loading page, once opened, is finishing after the refusal.
            waitUntil(open(loading)::isFinishing);
        }
    }

    /** A session service of the test's own that refuses every session (the stand-in never does). */
    private static final class Refusing implements AutoCloseable {
        private final HttpServer http;
        final String url;

        Refusing() throws Exception {
            // Port 0 asks the system for a free port, and backlog 0 takes the system default.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/getSid", exchange -> {
                // Every request to /getSid gets this same body, with a non-zero bstatus code.
                byte[] body = "{\"bstatus\":{\"code\":1,\"des\":\"busy\"}}".getBytes(StandardCharsets.UTF_8);
                // The length passed is the byte count of the UTF-8 body, not the String length.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            http.start();
            // The port is read from the bound address because 0 was asked for.
            url = "http://127.0.0.1:" + http.getAddress().getPort() + "/getSid";
        }

        @Override
        public void close() {
            // Stops with no delay for exchanges still in progress.
            http.stop(0);
        }
    }

    /** Sends the link from the page and opens the link screen it reaches; the chat that screen opens. */
    private Intent chatOpenedBy(String link) throws Exception {
        SchemeDispatcher.sendScheme(page, link);
        Intent sent = next(page);
        // The package manager's resolution of the sent intent must be the chat links' screen.
        assertEquals(QchatSchemeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(sent, 0).activityInfo.name);
        // Opens that screen and returns the first activity it starts.
        return next(open(sent));
    }

    /** The route's answer to the link, sent from the page. */
    private Result answer(String link) throws Exception {
        // Every outcome the callback gets goes onto this queue: a Result, a throwable, "none" for
        // a null result, or "not found".
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        QRouterParams params = new QRouterParams(Uri.parse(link));
        params.setRouterCallback(new RouterCallback() {
            @Override
            public void onArrival(RouterData routerData) {
                // A null result is queued as "none", so the instanceof check below fails with a
                // readable message.
                answers.add(routerData.getResult() == null ? "none" : routerData.getResult());
            }

            @Override
            public void onError(RouterParams routerParams, Throwable throwable) {
                answers.add(throwable);
            }

            @Override
            public void onNotFound(RouterParams routerParams) {
                answers.add("not found");
            }

            // Left empty: only the final outcome is queued.
            @Override
            public void onFound(RouterParams routerParams) {
            }
        });
        // The link is sent for a result with request code 1, so its route calls back through
        // params.
        SchemeDispatcher.sendSchemeForResult(page, params, 1);
        waitUntil(() -> !answers.isEmpty());
        Object answer = answers.poll();
        // The failure message is the queued object's text, which shows the throwable or the marker
        // string.
        assertTrue(String.valueOf(answer), answer instanceof Result);
        return (Result) answer;
    }

    /** The next screen the activity started, waiting for it. */
    private static Intent next(Activity from) throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Polls up to 200 times, 50 ms apart, for about 10 s in all, running the main looper each
        // round so that posted starts happen.
        for (int i = 0; i < 200 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }

    private static void signInToTheApp(String name) {
        // For name "erin" this stores uuid uu-erin, user name erin and qcookie q-erin through
        // UCUtils.saveCookie.
        UserInfo user = new UserInfo();
        user.uuid = "uu-" + name;
        user.uname = name;
        user.ucookie = new UserInfo.UCookie();
        user.ucookie.qcookie = "q-" + name;
        UserResult.UserData data = new UserResult.UserData();
        data.setUinfo(user);
        UserResult result = new UserResult();
        result.data = data;
        UCUtils.getInstance().saveCookie(result);
    }

    /** The other side logs in on a socket of its own and sends the user a text. */
    private Socket sendAsTheShop(String shop, String to, String text) throws Exception {
        // A connection of its own to the chat server's port, separate from the app's.
        Socket socket = new Socket("127.0.0.1", server.port());
        OutputStream out = socket.getOutputStream();
        // Authenticates as the shop on ejabhost2 with token-s; every frame is written
        // length-delimited.
        out.write(new ProtoMessageOuterClass.ProtoMessage(ProtoMessageOuterClass.SIGNAL_AUTH, shop, "ejabhost2", "token-s").toDelimitedByteArray());
        // One blocking read of up to 1024 bytes waits for the server's reply to the auth before
        // the message is sent.
        socket.getInputStream().read(new byte[1024]);
        JSONObject body = new JSONObject();
        // The JSON body: t marks it as a message, id and uuid are both m-1, ctnt holds the text
        // and tp is 1.
        body.put("t", PbAssemblyUtil.T_MESSAGE);
        body.put("id", "m-1");
        body.put("uuid", "m-1");
        body.put("ctnt", text);
        body.put("tp", 1);
        out.write(new ProtoMessageOuterClass.ProtoMessage(ProtoMessageOuterClass.SIGNAL_MESSAGE, shop, to, body.toJSONString()).toDelimitedByteArray());
        // Returned open, so the caller decides when the shop's connection ends.
        return socket;
    }
}
