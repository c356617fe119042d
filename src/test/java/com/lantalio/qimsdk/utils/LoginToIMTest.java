/*
 * Runs Utils.loginToIM against the server that ChatServerStandIn starts for each test, once for a
 * user whose cookie UCUtils holds and once as a visitor. While the asynchronous login runs, both
 * tests pump the main looper for up to 10 seconds, then read the login state from ConnectionUtil
 * and the user id that was stored. tearDown logs out of QtalkSDK, signs out through
 * XmppTestSupport and then stops the server, so each test begins logged out.
 */
package com.lantalio.qimsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.XmppTestSupport;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qimsdk.base.common.CurrentPreference;
import com.lantalio.qimsdk.base.utils.IMUserDefaults;
import com.lantalio.standin.ChatServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;

@RunWith(RobolectricTestRunner.class)
public class LoginToIMTest {

    private ChatServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ChatServerStandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        QtalkSDK.getInstance().logout("");
        XmppTestSupport.signOut();
        server.stop();
    }

    /**
     * Waits until list holds an entry, which the login callback adds, using the same 10 s limit
     * and 20 ms step as the visitor test's inline loop.
     */
    private static void waitFor(List<?> list) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (list.isEmpty()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void signedInUserLogsInToTheChatWithTheAppCookies() throws Exception {
        UserInfo user = new UserInfo();
        user.uuid = "uu1";
        user.uname = "carol";
        user.ucookie = new UserInfo.UCookie();
        user.ucookie.qcookie = "q1";
        UserResult.UserData data = new UserResult.UserData();
        data.setUinfo(user);
        UserResult result = new UserResult();
        result.data = data;
        // The cookie saved here is what the signed-in login uses; the checks below expect uname
        // carol to come back as carol@ejabhost2.
        UCUtils.getInstance().saveCookie(result);

        final List<Boolean> results = new ArrayList<>();
        // false asks for the signed-in login, and the callback records its outcome for waitFor and
        // the assertions.
        Utils.loginToIM(false, new Utils.LoginCallback() {
            @Override
            public void loginResult(boolean success) {
                results.add(success);
            }
        });
        waitFor(results);
        assertTrue(results.get(0));
        assertTrue(ConnectionUtil.getInstance().isLoginStatus());
        // The stored LastUserId is the user name with the chat domain added.
        assertEquals("carol@ejabhost2", IMUserDefaults.getStandardUserDefaults().getStringValue(QApplication.getContext(), "LastUserId"));
    }

    @Test
    public void visitorChatsUnderAnAnonymousAccount() throws Exception {
        // the install's id, made at its first use
        String gid = GlobalEnv.getInstance().getGid();
        // true logs in as a visitor with no callback, so the loop below polls ConnectionUtil
        // instead. It stops on login or after 10 s, and the assertion then fails if time ran out.
        Utils.loginToIM(true, null);
        long end = System.currentTimeMillis() + 10000;
        while (!ConnectionUtil.getInstance().isLoginStatus() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(ConnectionUtil.getInstance().isLoginStatus());
        // The anonymous id is anony- plus the gid read above, so reading gid first fixes the value
        // to expect.
        assertEquals("anony-" + gid + "@ejabhost2", CurrentPreference.getInstance().getPreferenceUserId());
    }
}
