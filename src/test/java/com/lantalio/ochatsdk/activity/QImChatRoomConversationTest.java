package com.lantalio.ochatsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.XmppPlugin.BodyExtension;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.XmppPlugin.MemorizingTrustManager;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.presenter.impl.LoginPresenter;
import com.lantalio.imsdk.core.presenter.view.ILoginView;
import com.lantalio.imsdk.jivesoftware.smack.packet.Message;
import com.lantalio.imsdk.jivesoftware.smack.tcp.XMPPTCPConnection;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.net.OneKeyCremationOchat;
import com.lantalio.ochatsdk.net.tcpmodel.TcpResult;
import com.lantalio.ochatsdk.net.tcpmodel.send.QuitQueneMessage;
import com.lantalio.ochatsdk.sdkimpl.EnvUtils;
import com.lantalio.ochatsdk.sdkimpl.UCUtils;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.standin.ApiServerStandIn;
import com.lantalio.standin.XmppServerStandIn;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The customer-service room talking to the chat server: its frames ride imsdk's XMPP connection
 * (the stand-in answers them), messages reach the other side and its reply shows in the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QImChatRoomConversationTest {

    private XmppServerStandIn server;
    private ApiServerStandIn api;
    private XMPPTCPConnection agent;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = XmppServerStandIn.start();
        api = ApiServerStandIn.start();
        // The user accepted the server's certificate once: it is among the memorized ones.
        KeyStore memorized = KeyStore.getInstance("PKCS12");
        memorized.load(null, null);
        memorized.setCertificateEntry("standin", server.certificate());
        try (OutputStream out = new FileOutputStream(new File(app.getFilesDir(), MemorizingTrustManager.KEYSTORE_FILE))) {
            memorized.store(out, new char[0]);
        }
        ReflectionHelpers.setStaticField(QunarIMApp.class, "instance", null);
        ImageLoader.getInstance(app);
        com.lantalio.imsdk.env.ImEnv.getInstance().init(app, com.lantalio.imsdk.sdkimpl.EnvUtils.getEnv(),
                new com.lantalio.imsdk.sdkimpl.UCUtils(), true);
        ImEnv.getInstance().init(app, EnvUtils.getEnv(), new UCUtils(), true);
    }

    @After
    public void tearDown() throws Exception {
        if (agent != null) {
            agent.disconnect();
        }
        IMLogic.disconnetOnPause(true);
        com.lantalio.patch.util.UCUtils.getInstance().removeCookie();
        api.stop();
        server.stop();
    }

    @Test
    public void theRoomSendsTwoMessagesGetsTheReplyAndTheTypingAndQueueAnswers() throws Exception {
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

        // the user's chat connection comes up, and the room's channel binds the user
        server.addAccount(me, "secret");
        assertEquals(Boolean.TRUE, login(me, "secret"));
        waitUntil(() -> events.contains(7));

        // the customer-service side, bound to the session's id
        server.addAccount("agent", "secret");
        final BlockingQueue<JSONObject> agentGot = new LinkedBlockingQueue<>();
        agent = connect("agent", "secret");
        agent.addAsyncStanzaListener(packet -> {
            BodyExtension info = packet.getExtension(BodyExtension.ELEMENT, BodyExtension.NAMESPACE);
            agentGot.add(JSON.parseObject(info.getExtendInfo()));
        }, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                return stanza instanceof Message && stanza.hasExtension(BodyExtension.ELEMENT, BodyExtension.NAMESPACE);
            }
        });
        sendFrame("{\"t\":1,\"reqid\":1,\"uId\":\"" + cs + "\"}");
        assertEquals(2, agentGot.poll(10, TimeUnit.SECONDS).getIntValue("t"));

        Bundle args = new Bundle();
        args.putString("sid", cs);
        args.putInt("sessiontype", 1);
        QImChatRoomActivity room = Robolectric.buildActivity(QImChatRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QImChatRoomActivity.class).putExtras(args)).setup().get();

        EditText input = room.findViewById(R.id.pub_imsdk_msgbox);
        input.setText("Where is my ticket?");
        room.findViewById(R.id.pub_imsdk_send_btn).performClick();
        input.setText("Order 42");
        room.findViewById(R.id.pub_imsdk_send_btn).performClick();

        // typing was acknowledged, and the other side was told
        waitUntil(() -> events.contains(28));
        JSONObject first = null;
        JSONObject second = null;
        for (int i = 0; i < 5 && second == null; i++) {
            JSONObject frame = agentGot.poll(10, TimeUnit.SECONDS);
            assertNotNull(frame);
            if (frame.getIntValue("t") == 63) {
                assertEquals(me, frame.getString("uid"));
            } else if (first == null) {
                first = frame;
            } else {
                second = frame;
            }
        }
        assertEquals(7, first.getIntValue("t"));
        assertEquals(me, first.getString("frm"));
        assertEquals("Where is my ticket?", first.getString("ctnt"));
        assertEquals("Order 42", second.getString("ctnt"));
        // both were confirmed in the room
        waitUntil(() -> {
            List<QImMessage> shown = shown(room);
            return shown.size() == 2 && shown.get(0).status == 3 && shown.get(1).status == 3;
        });

        sendFrame("{\"t\":5,\"reqid\":2,\"frm\":\"" + cs + "\",\"to\":\"" + me + "\",\"dId\":1,\"tp\":1,\"st\":"
                + System.currentTimeMillis() + ",\"ctnt\":\"It leaves at nine\"}");
        waitUntil(() -> {
            List<QImMessage> shown = shown(room);
            return !shown.isEmpty() && "It leaves at nine".equals(shown.get(shown.size() - 1).message);
        });

        // leaving the queue, as the room asks it, is answered
        QuitQueneMessage queue = new QuitQueneMessage();
        queue.t = 65;
        queue.sId = cs;
        queue.uId = me;
        FutureTask<TcpResult> request = new FutureTask<>(() -> OneKeyCremationOchat.getInstance().sendRequest(queue));
        new Thread(request).start();
        TcpResult answer = request.get(20, TimeUnit.SECONDS);
        assertEquals(OneKeyCremationOchat.TCP_RESULT_CODE_RECEIPT, answer.resultcode);
        assertEquals(58, answer.message.t);

        room.onBackPressed();
        waitUntil(room::isFinishing);
    }

    /** The messages the room's list shows. */
    private static List<QImMessage> shown(QImChatRoomActivity room) {
        ListAdapter list = ((ListView) room.findViewById(R.id.pub_imsdk_message_list)).getAdapter();
        List<QImMessage> messages = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItem(i) instanceof QImMessage) {
                messages.add((QImMessage) list.getItem(i));
            }
        }
        return messages;
    }

    private void signInToTheApp(String userId) {
        UserInfo user = new UserInfo();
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
        Message message = new Message(XmppServerStandIn.DOMAIN);
        message.setType(Message.Type.trans);
        BodyExtension info = new BodyExtension();
        info.setId(UUID.randomUUID().toString());
        info.setMsgType("1");
        info.setExtendInfo(json);
        message.setBodyExtension(info);
        agent.sendStanza(message);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private XMPPTCPConnection connect(String user, String password) throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("standin", server.certificate());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        String[] address = System.getProperty(XmppServerStandIn.SERVER_PROPERTY).split(":");
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user, password).setServiceName(XmppServerStandIn.DOMAIN)
                .setHost(address[0]).setPort(Integer.parseInt(address[1])).setCustomSSLContext(ssl)
                .setHostnameVerifier((hostname, session) -> true).setResource("desk").build());
        connection.connect();
        connection.login();
        return connection;
    }

    private static Boolean login(final String user, final String password) throws InterruptedException {
        CurrentPreference.getInstance().setUserId(user);
        CurrentPreference.getInstance().setPassword(password);
        final BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
        LoginPresenter presenter = new LoginPresenter();
        presenter.setLoginView(new ILoginView() {
            @Override
            public String getUserName() {
                return user;
            }

            @Override
            public String getPassword() {
                return password;
            }

            @Override
            public void setLoginResult(boolean success) {
                results.add(success);
            }
        });
        presenter.autoLogin();
        return results.poll(20, TimeUnit.SECONDS);
    }
}
