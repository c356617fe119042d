package com.lantalio.imsdk.core.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.XmppPlugin.MemorizingTrustManager;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.presenter.view.ILoginView;
import com.lantalio.imsdk.env.ImEnv;
import com.lantalio.imsdk.sdkimpl.EnvUtils;
import com.lantalio.imsdk.sdkimpl.UCUtils;
import com.lantalio.standin.XmppServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Signing in to the XMPP chat server (the stand-in) with the stored user and password. */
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
