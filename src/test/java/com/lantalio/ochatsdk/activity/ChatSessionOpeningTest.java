/*
 * End-to-end tests that start the whole app on a new Application with XmppServerStandIn and
 * ApiServerStandIn running, sign a random user in by saving a UC cookie, and then follow
 * notifications, scheme links and group frames to the chat pages and database. setUp clears static
 * state in QunarIMApp and LlamaAppInitHelper so that each test's Application goes through the
 * start again. In the notification tests, an agent XMPP connection sends pass-through frames that
 * the app turns into a message and a notification. Group frames skip the network and go straight
 * into the Producer. tearDown closes the connections before it stops the servers.
 */
package com.lantalio.ochatsdk.activity;

import static com.lantalio.imsdk.XmppTestSupport.open;
import static com.lantalio.imsdk.XmppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.XmppTestSupport;
import com.lantalio.imsdk.core.XmppPlugin.BodyExtension;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.jivesoftware.smack.packet.Message;
import com.lantalio.imsdk.jivesoftware.smack.tcp.XMPPTCPConnection;
import com.lantalio.llama.base.LlamaAppInitHelper;
import com.lantalio.ochatsdk.OchatTestSupport;
import com.lantalio.ochatsdk.database.friend.FriendXManager;
import com.lantalio.ochatsdk.database.group.GroupMemberPojo;
import com.lantalio.ochatsdk.database.group.GroupXManager;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.msgtransfer.IMAction;
import com.lantalio.ochatsdk.msgtransfer.Producer;
import com.lantalio.ochatsdk.net.tcpmodel.MemberInfo;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupBuildNotify;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupChangedInfo;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;
import com.lantalio.standin.ApiServerStandIn;
import com.lantalio.standin.XmppServerStandIn;
import com.lantalio.storage.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ways a signed-in user reaches a chat session after the app's start: the notification of a
 * message pushed while no page is open (under the friend's whole name), and the session link that
 * asks the chat's server for a session; the chat's own loading page asks for it once the user has
 * signed in from the page. The groups the chat's server announces are kept with their members.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class ChatSessionOpeningTest {

    private XmppServerStandIn server;
    private ApiServerStandIn api;
    private XMPPTCPConnection agent;
    /**
     * A new id for each test, such as "me-1a2b3c4d". It is used as the XMPP account, in the UC
     * cookie and as the uId in the session request.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = XmppServerStandIn.start();
        api = ApiServerStandIn.start();
        XmppTestSupport.memorizeCertificate(app, server);
        // imsdk keeps the first Application it is given: an earlier test's, in this JVM.
        ReflectionHelpers.setStaticField(QunarIMApp.class, "instance", null);
        // The init runs once a process; each test here has a new Application to start.
        Field started = LlamaAppInitHelper.class.getDeclaredField("initStarted");
        started.setAccessible(true);
        started.setBoolean(null, false);
        Storage.newStorage(app, "SpiderSplashActivity").putBoolean("isPrivacyShow", false);
        // onCreate begins the app's start, and waitForTheStart blocks until it completes, so
        // sign-in and the test steps act on a started app.
        app.onCreate();
        StartsTheApp.waitForTheStart();

        me = "me-" + UUID.randomUUID().toString().substring(0, 8);
        signInToTheApp();
    }

    /**
     * Builds a UserResult whose user info has uuid "uu-" plus me, with me as both userid and
     * uname, and saves it as the signed-in user's cookie.
     */
    private void signInToTheApp() {
        UserInfo user = new UserInfo();
        user.uuid = "uu-" + me;
        user.userid = me;
        user.uname = me;
        UserResult.UserData data = new UserResult.UserData();
        data.setUinfo(user);
        UserResult result = new UserResult();
        result.data = data;
        UCUtils.getInstance().saveCookie(result);
    }

    @After
    public void tearDown() throws Exception {
        // Only the notification tests create the agent, so it is null elsewhere.
        if (agent != null) {
            agent.disconnect();
        }
        // The app's own connection is closed and the user signed out before the servers stop, so
        // those disconnects still reach a live server.
        IMLogic.disconnetOnPause(true);
        XmppTestSupport.signOut();
        api.stop();
        server.stop();
    }

    @Test
    public void aTappedNotificationOfAPushedMessageOpensItsRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String cs = "cs-" + UUID.randomUUID().toString().substring(0, 8);
        // A CopyOnWriteArrayList lets waitUntil iterate over it while the receiver appends.
        final List<Integer> events = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records the message_what of each MESSAGE_NOTIFIED broadcast, or 0 when the extra
                // is missing.
                events.add(intent.getIntExtra("message_what", 0));
            }
        }, new IntentFilter("android.intent.action.MESSAGE_NOTIFIED"));
        server.addAccount(me, "secret");
        assertEquals(Boolean.TRUE, XmppTestSupport.login(me, "secret"));
        waitUntil(() -> events.contains(7));

        // the customer-service side binds and writes while no page of the app is open
        server.addAccount("agent", "secret");
        agent = new XMPPTCPConnection(XmppTestSupport.otherSide(server, "agent", "secret", "desk"));
        agent.connect();
        agent.login();
        // The first frame carries cs as uId. The second is a text message from cs to me, with st
        // set to the current time in milliseconds.
        sendFrame("{\"t\":1,\"reqid\":1,\"uId\":\"" + cs + "\"}");
        sendFrame("{\"t\":5,\"reqid\":2,\"frm\":\"" + cs + "\",\"to\":\"" + me + "\",\"dId\":1,\"tp\":1,\"st\":"
                + System.currentTimeMillis() + ",\"ctnt\":\"Your seat is 12A\"}");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        waitUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your seat is 12A", shadowOf(notification).getContentText().toString());

        // Sending the notification's PendingIntent and running the looper starts a first page,
        // which finishes itself after starting the room.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Activity jump = open(shadowOf(app).getNextStartedActivity());
        assertTrue(jump.isFinishing());
        QImChatRoomActivity room = (QImChatRoomActivity) open(shadowOf(jump).getNextStartedActivity());
        // The room is opened on the session of the sender, cs.
        assertEquals(cs, room.getIntent().getStringExtra("sid"));
        assertFalse(room.isFinishing());
        // the room lists the session's messages that the chat's server gives it
        ListAdapter list = ((ListView) room.findViewById(R.id.pub_imsdk_message_list)).getAdapter();
        // The list may hold rows that are not QImMessage, so the loop looks for the one that
        // carries the pushed text.
        waitUntil(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItem(i) instanceof QImMessage && "Your seat is 12A".equals(((QImMessage) list.getItem(i)).message)) {
                    return true;
                }
            }
            return false;
        });
        // a user sees the list and the send button whole, within the window
        for (int id : new int[] {R.id.pub_imsdk_message_list, R.id.pub_imsdk_send_btn}) {
            View view = room.findViewById(id);
            // A visible rectangle that matches the view's full width and height, with a height
            // above zero, means no part of the view is clipped by the window.
            Rect seen = new Rect();
            waitUntil(() -> view.getGlobalVisibleRect(seen) && seen.height() > 0
                    && seen.height() == view.getHeight() && seen.width() == view.getWidth());
        }
    }

    @Test
    public void aPushedMessagesNotificationOpensTheRoomUnderTheFriendsWholeName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String cs = "cs-" + UUID.randomUUID().toString().substring(0, 8);
        // the chat knows the other side by a name with an & in it (as it keeps a fetched user info)
        MemberInfo friend = member(cs);
        friend.name = "Ann & Bo";
        FriendXManager.getInstance(app).saveOrUpdate(friend);
        final List<Integer> events = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getIntExtra("message_what", 0));
            }
        }, new IntentFilter("android.intent.action.MESSAGE_NOTIFIED"));
        server.addAccount(me, "secret");
        assertEquals(Boolean.TRUE, XmppTestSupport.login(me, "secret"));
        waitUntil(() -> events.contains(7));

        server.addAccount("agent", "secret");
        agent = new XMPPTCPConnection(XmppTestSupport.otherSide(server, "agent", "secret", "desk"));
        agent.connect();
        agent.login();
        sendFrame("{\"t\":1,\"reqid\":1,\"uId\":\"" + cs + "\"}");
        sendFrame("{\"t\":5,\"reqid\":2,\"frm\":\"" + cs + "\",\"to\":\"" + me + "\",\"dId\":1,\"tp\":1,\"st\":"
                + System.currentTimeMillis() + ",\"ctnt\":\"Platform 3\"}");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        waitUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Activity jump = open(shadowOf(app).getNextStartedActivity());
        Intent room = shadowOf(jump).getNextStartedActivity();
        // The nickname extra carries the whole name, including the &.
        assertEquals("Ann & Bo", room.getStringExtra("nickname"));
    }

    @Test
    public void theSessionLinkOpensTheConversationOfTheSessionTheServerGives() throws Exception {
        QFragmentActivity page = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        String getSid = "/qcadmin/api/getsid?bu=train&line=ticket";
        // The getSid URL is encoded as one parameter value, so its own ? and & stay inside it.
        SchemeDispatcher.sendScheme(page, "qunaraphone://ochat/load?getSidUrl=" + Uri.encode("https://qcadmin.vallalia.com" + getSid));
        // peek leaves the started intent in the queue for getNextStartedActivity to take next.
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Activity loading = open(shadowOf(page).getNextStartedActivity());
        waitUntil(loading::isFinishing);
        Intent conversation = shadowOf(loading).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
        ConversationActivity chat = (ConversationActivity) open(conversation);
        // the session the chat's server keeps for this user on that line
        try (InputStream in = new URL(api.baseUrl() + getSid + "&uId=" + me).openStream()) {
            String session = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("data").getString("bizSesId");
            assertEquals(session, chat.getIntent().getStringExtra(ConversationActivity.KEY_JID));
        }
    }

    @Test
    public void aSessionLinkToAnotherSiteIsAskedWithoutTheUsersId() throws Exception {
        QFragmentActivity page = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        String getSid = "/qcadmin/api/getsid?bu=train&line=ticket";
        SchemeDispatcher.sendScheme(page, "qunaraphone://ochat/load?getSidUrl=" + Uri.encode("https://sessions.other-site.test" + getSid));
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Activity loading = open(shadowOf(page).getNextStartedActivity());
        waitUntil(loading::isFinishing);
        // the session service (the stand-in, through the server setting) heard no user: no session, no chat
        assertTrue(api.requests().contains("/qcadmin/api/getsid"));
        // The loading page finished without starting any activity.
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void aGroupMemberTheServerAddsAgainIsGoneAfterItsRemoval() throws Exception {
        // the chat's connection hands on the server's group frames: a group of u1 and u2, u2
        // joining though already in it, then u2 leaving
        GroupBuildNotify built = new GroupBuildNotify();
        built.sId = "g2";
        built.name = "Trip to Xi'an";
        built.frm = "u1";
        built.members = new ArrayList<>(Arrays.asList(member("u1"), member("u2")));
        Producer.getProducer().sendProduct(IMAction.GROUP_BUILD, built);
        GroupChangedInfo added = new GroupChangedInfo();
        added.sId = "g2";
        added.alter = new GroupChangedInfo.Alter();
        added.alter.addDetail = new ArrayList<>(Arrays.asList(member("u2")));
        Producer.getProducer().sendProduct(IMAction.GOURP_CHANGE, added);
        GroupChangedInfo removed = new GroupChangedInfo();
        removed.sId = "g2";
        removed.alter = new GroupChangedInfo.Alter();
        removed.alter.rmv = new ArrayList<>(Arrays.asList("u2"));
        Producer.getProducer().sendProduct(IMAction.GOURP_CHANGE, removed);
        // Running the main looper and then draining the IM executor applies all three frames, in
        // order, before the database is read.
        shadowOf(Looper.getMainLooper()).idle();
        OchatTestSupport.drainImExecutor();

        List<GroupMemberPojo> members = GroupXManager.getInstance(RuntimeEnvironment.getApplication())
                .getGroupDetail("g2").members.getAllFromDb();
        // Even though u2 was added a second time while already a member, its removal leaves only
        // u1.
        assertEquals(1, members.size());
        assertEquals("u1", members.get(0).sessionId);
    }

    /**
     * Gives each member a default name "name-" plus its id; a test can overwrite it, as the & test
     * does.
     */
    private static MemberInfo member(String id) {
        MemberInfo member = new MemberInfo();
        member.id = id;
        member.name = "name-" + id;
        return member;
    }

    /** The agent's frame to the chat server, as a pass-through message to the domain. */
    private void sendFrame(String json) throws Exception {
        // The frame is addressed to the server's domain as a trans-type message, with the JSON
        // placed in the body extension's extendInfo under a new random id each time.
        Message message = new Message(XmppServerStandIn.DOMAIN);
        message.setType(Message.Type.trans);
        BodyExtension info = new BodyExtension();
        info.setId(UUID.randomUUID().toString());
        info.setMsgType("1");
        info.setExtendInfo(json);
        message.setBodyExtension(info);
        agent.sendStanza(message);
    }
}
