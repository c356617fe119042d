package com.lantalio.imsdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lantalio.imsdk.core.XmppPlugin.MemorizingTrustManager;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.presenter.impl.LoginPresenter;
import com.lantalio.imsdk.core.presenter.view.ILoginView;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.standin.XmppServerStandIn;

import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * What the chat tests share: the app's user on the XMPP stand-in, the other side's client, and
 * opening the screens the app starts.
 */
public final class XmppTestSupport {

    private XmppTestSupport() {
    }

    /** The user accepted the server's certificate once: it is among the memorized ones. */
    public static void memorizeCertificate(Context app, XmppServerStandIn server) throws Exception {
        KeyStore memorized = KeyStore.getInstance("PKCS12");
        memorized.load(null, null);
        memorized.setCertificateEntry("standin", server.certificate());
        try (OutputStream out = new FileOutputStream(new File(app.getFilesDir(), MemorizingTrustManager.KEYSTORE_FILE))) {
            memorized.store(out, new char[0]);
        }
    }

    /** The other side's connection settings: a plain XMPP client that trusts the stand-in's certificate. */
    public static XMPPTCPConnectionConfiguration otherSide(XmppServerStandIn server, String user, String password,
            String resource) throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("standin", server.certificate());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        String[] address = System.getProperty(XmppServerStandIn.SERVER_PROPERTY).split(":");
        return XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user, password).setServiceName(XmppServerStandIn.DOMAIN)
                .setHost(address[0]).setPort(Integer.parseInt(address[1])).setCustomSSLContext(ssl)
                .setHostnameVerifier((hostname, session) -> true).setResource(resource).build();
    }

    /** Signs the stored user in through the app's LoginPresenter; null when no answer came. */
    public static Boolean login(final String user, final String password) throws InterruptedException {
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

    /**
     * Opens the screen an intent names, or else the one the manifest gives for its link, with the
     * window focus that the system gives the screen on top.
     */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        ShadowLooper.shadowMainLooper().idle();
        assertNotNull(intent);
        String screen = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup()
                .windowFocusChanged(true).get();
    }

    /**
     * Signs out as the app does, and runs the main looper so that the sign-out's broadcast reaches
     * the chat now, not in a later test (whose main looper starts empty).
     */
    public static void signOut() {
        UCUtils.getInstance().removeCookie();
        ShadowLooper.idleMainLooper();
    }

    /** Waits (10 s at most) for the condition, running the main looper's tasks meanwhile. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
