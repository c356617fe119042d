/*
 * Runs the chat client's sign-in and messaging against an in-process XmppServerStandIn server.
 * setUp starts the server and stores its certificate, then resets QunarIMApp and initialises
 * ImEnv. tearDown ends the client session before it stops the server. The tests cover signing in
 * with a right and a wrong password, and a message round trip with bob, a second plain Smack
 * client that sends his reply through the server. They also cover a token sign-in in which a local
 * HTTP server answers the client's token request. Asynchronous results reach the test thread
 * through blocking queues that are polled with a timeout.
 */
package com.lantalio.imsdk.core.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lantalio.imsdk.XmppTestSupport;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.XmppPlugin.BodyExtension;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.config.IMConfiguration;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.model.impl.MessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.view.ILoginView;
import com.lantalio.imsdk.core.util.Constants;
import com.lantalio.imsdk.core.util.PhoneInfoUtils;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.env.ImEnv;
import com.lantalio.imsdk.sdkimpl.EnvUtils;
import com.lantalio.imsdk.sdkimpl.UCUtils;
import com.lantalio.standin.XmppServerStandIn;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The XMPP chat against its server (the stand-in): signing in with the stored user, sending and receiving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginPresenterTest {

    private XmppServerStandIn server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = XmppServerStandIn.start();
        // This comes before ImEnv is initialised, so the client can use the certificate when it
        // connects.
        XmppTestSupport.memorizeCertificate(app, server);
        // QunarIMApp keeps the first context of the process: this test's app is that of a new one.
        ReflectionHelpers.setStaticField(QunarIMApp.class, "instance", null);
        ImEnv.getInstance().init(app, EnvUtils.getEnv(), new UCUtils(), true);
    }

    @After
    public void tearDown() throws Exception {
        // The session is ended before server.stop, so the next test starts signed out.
        IMLogic.disconnetOnPause(true);
        server.stop();
    }

    @Test
    public void theStoredUserSignsInAndAWrongPasswordIsRefused() throws Exception {
        // The account must exist on the server before login is attempted.
        server.addAccount("alice", "secret");
        // login reports its result as a Boolean, so TRUE is compared rather than checked for
        // truth.
        assertEquals(Boolean.TRUE, XmppTestSupport.login("alice", "secret"));
        assertTrue(IMLogic.instance().isConnected());

        // The first session is closed so that the wrong password goes through a fresh sign-in;
        // FALSE is the refusal.
        IMLogic.disconnetOnPause(true);
        assertEquals(Boolean.FALSE, XmppTestSupport.login("alice", "wrong"));
    }

    @Test
    public void aMessageSentReachesTheOtherSideAndOneReceivedIsStored() throws Exception {
        server.addAccount("alice", "secret");
        server.addAccount("bob", "secret");
        assertEquals(Boolean.TRUE, XmppTestSupport.login("alice", "secret"));
        XMPPTCPConnection bob = connect("bob", "secret");
        // The listener runs on Smack's thread and hands messages over to the test thread.
        // ArrayBlockingQueue.add throws when full, and four slots leave room for the one message
        // expected.
        final BlockingQueue<org.jivesoftware.smack.packet.Message> bobGot = new ArrayBlockingQueue<>(4);
        bob.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
                bobGot.add((org.jivesoftware.smack.packet.Message) packet);
            }
        }, StanzaTypeFilter.MESSAGE);
        try {
            IMMessage out = new IMMessage();
            out.setId(UUID.randomUUID().toString());
            // Conversation and recipient are both bob's bare JID on the server's domain.
            out.setConversationID("bob@" + XmppServerStandIn.DOMAIN);
            out.setToID("bob@" + XmppServerStandIn.DOMAIN);
            out.setBody("hello bob");
            out.setType(0);
            BodyExtension extension = new BodyExtension();
            extension.setId(out.getId());
            extension.setMsgType("1");
            assertTrue(IMLogic.instance().sendMessage(out, extension));
            // poll returns null after 10 seconds, and getBody then throws, which fails the test.
            org.jivesoftware.smack.packet.Message got = bobGot.poll(10, TimeUnit.SECONDS);
            assertEquals("hello bob", got.getBody());

            org.jivesoftware.smack.packet.Message reply = new org.jivesoftware.smack.packet.Message(
                    "alice@" + XmppServerStandIn.DOMAIN, "hello alice");
            reply.setType(org.jivesoftware.smack.packet.Message.Type.chat);
            BodyExtension replyInfo = new BodyExtension();
            // This id is the one looked up below in the stored messages.
            replyInfo.setId("m-from-bob");
            replyInfo.setMsgType("1");
            reply.addExtension(replyInfo);
            bob.sendStanza(reply);
            IMMessage stored = null;
            // The loop allows up to 100 rounds of 100 ms, about 10 s. Under Robolectric, work
            // posted to the main looper runs only when the test idles the looper, so each round
            // idles it before checking.
            for (int i = 0; i < 100 && stored == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
                stored = new MessageRecordDataModel().getMessageById("m-from-bob");
            }
            // If the message never arrived, stored is still null and this throws.
            assertEquals("hello alice", stored.getBody());
        } finally {
            // Bob disconnects even when an assert fails, so his session does not outlive the test.
            bob.disconnect();
        }
    }

    @Test
    public void aTokenAnswerWithoutARollbackSectionSignsTheUserIn() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back below to build the base URL.
        HttpServer tokens = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler answers the token request with ret true and the username and token; the
        // answer has no rollback section.
        tokens.createContext("/nck/get_seat_token.qunar", exchange -> {
            byte[] answer = "{\"ret\":true,\"data\":{\"username\":\"alice\",\"token\":\"t1\"}}".getBytes("UTF-8");
            // The declared length is the exact byte length of the UTF-8 answer.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        tokens.start();
        // This property points the client's HTTP calls at the local server; it is cleared in
        // finally.
        System.setProperty(IMConfiguration.HTTP_PROPERTY, "http://127.0.0.1:" + tokens.getAddress().getPort());
        try {
            // The account's password is the token JSON the client must present: the login
            // platform, the IMEI from PhoneInfoUtils and the token t1 from the HTTP answer.
            server.addAccount("alice", "{\"token\":{\"plat\":\"" + Constants.LOGIN_PLAT + "\", \"macCode\":\""
                    + PhoneInfoUtils.getIMEI() + "\", \"token\":\"t1\"}}");
            // Stores the cookie answer in CurrentPreference before login starts.
            CurrentPreference.getInstance().setQvt("{\"ret\":true,\"data\":{\"qcookie\":\"q\",\"vcookie\":\"v\",\"tcookie\":\"t\"}}");
            final BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
            LoginPresenter presenter = new LoginPresenter();
            // The view reads the name and password from CurrentPreference and queues the result,
            // because setLoginResult is called asynchronously.
            presenter.setLoginView(new ILoginView() {
                @Override
                public String getUserName() {
                    return CurrentPreference.getInstance().getUserId();
                }

                @Override
                public String getPassword() {
                    return CurrentPreference.getInstance().getPassword();
                }

                @Override
                public void setLoginResult(boolean success) {
                    results.add(success);
                }
            });
            presenter.login();
            // poll returns null after 20 s without a result, which fails against TRUE.
            assertEquals(Boolean.TRUE, results.poll(20, TimeUnit.SECONDS));
            // The user id comes from the username in the token answer.
            assertEquals("alice", CurrentPreference.getInstance().getUserId());
        } finally {
            // Clearing the property keeps later tests from using the base URL of a server that is
            // stopped.
            System.clearProperty(IMConfiguration.HTTP_PROPERTY);
            tokens.stop(0);
        }
    }

    /** The other side: a plain XMPP client that trusts the stand-in's certificate. */
    private XMPPTCPConnection connect(String user, String password) throws Exception {
        // Bob's connection is configured from the same server as the client's, with resource
        // "test".
        XMPPTCPConnection connection = new XMPPTCPConnection(XmppTestSupport.otherSide(server, user, password, "test"));
        connection.connect();
        connection.login();
        return connection;
    }

}
