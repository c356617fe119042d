package com.lantalio.imsdk.core.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.XmppPlugin.MemorizingTrustManager;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.presenter.view.ILoginView;
import com.lantalio.imsdk.core.XmppPlugin.BodyExtension;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.model.impl.MessageRecordDataModel;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.env.ImEnv;
import com.lantalio.imsdk.sdkimpl.EnvUtils;
import com.lantalio.imsdk.sdkimpl.UCUtils;
import com.lantalio.standin.XmppServerStandIn;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

/** The XMPP chat against its server (the stand-in): signing in with the stored user, sending and receiving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginPresenterTest {

    private XmppServerStandIn server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = XmppServerStandIn.start();
        // The user accepted the server's certificate once: it is among the memorized ones.
        KeyStore memorized = KeyStore.getInstance("PKCS12");
        memorized.load(null, null);
        memorized.setCertificateEntry("standin", server.certificate());
        try (OutputStream out = new FileOutputStream(new File(app.getFilesDir(), MemorizingTrustManager.KEYSTORE_FILE))) {
            memorized.store(out, new char[0]);
        }
        // QunarIMApp keeps the first context of the process: this test's app is that of a new one.
        ReflectionHelpers.setStaticField(QunarIMApp.class, "instance", null);
        ImEnv.getInstance().init(app, EnvUtils.getEnv(), new UCUtils(), true);
    }

    @After
    public void tearDown() throws Exception {
        IMLogic.disconnetOnPause(true);
        server.stop();
    }

    @Test
    public void theStoredUserSignsInAndAWrongPasswordIsRefused() throws Exception {
        server.addAccount("alice", "secret");
        assertEquals(Boolean.TRUE, login("alice", "secret"));
        assertTrue(IMLogic.instance().isConnected());

        IMLogic.disconnetOnPause(true);
        assertEquals(Boolean.FALSE, login("alice", "wrong"));
    }

    @Test
    public void aMessageSentReachesTheOtherSideAndOneReceivedIsStored() throws Exception {
        server.addAccount("alice", "secret");
        server.addAccount("bob", "secret");
        assertEquals(Boolean.TRUE, login("alice", "secret"));
        XMPPTCPConnection bob = connect("bob", "secret");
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
            out.setConversationID("bob@" + XmppServerStandIn.DOMAIN);
            out.setToID("bob@" + XmppServerStandIn.DOMAIN);
            out.setBody("hello bob");
            out.setType(0);
            BodyExtension extension = new BodyExtension();
            extension.setId(out.getId());
            extension.setMsgType("1");
            assertTrue(IMLogic.instance().sendMessage(out, extension));
            org.jivesoftware.smack.packet.Message got = bobGot.poll(10, TimeUnit.SECONDS);
            assertEquals("hello bob", got.getBody());

            org.jivesoftware.smack.packet.Message reply = new org.jivesoftware.smack.packet.Message(
                    "alice@" + XmppServerStandIn.DOMAIN, "hello alice");
            reply.setType(org.jivesoftware.smack.packet.Message.Type.chat);
            BodyExtension replyInfo = new BodyExtension();
            replyInfo.setId("m-from-bob");
            replyInfo.setMsgType("1");
            reply.addExtension(replyInfo);
            bob.sendStanza(reply);
            IMMessage stored = null;
            for (int i = 0; i < 100 && stored == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
                stored = new MessageRecordDataModel().getMessageById("m-from-bob");
            }
            assertEquals("hello alice", stored.getBody());
        } finally {
            bob.disconnect();
        }
    }

    /** The other side: a plain XMPP client that trusts the stand-in's certificate. */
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
                .setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                }).setResource("test").build());
        connection.connect();
        connection.login();
        return connection;
    }

    private Boolean login(final String user, final String password) throws InterruptedException {
        CurrentPreference.getInstance().setUserId(user);
        CurrentPreference.getInstance().setPassword(password);
        final BlockingQueue<Boolean> results = new ArrayBlockingQueue<>(1);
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
