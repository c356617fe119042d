/*
 * Checks the close branch of the fingerprint switch link against a local HTTP server.
 * UCAccessTests.answering starts that server before each test, and it is closed after each one; it
 * answers success with an empty fpToken. The test plants a storage entry keyed on the encoded text
 * "fpToken" plus the user id, and follows the link. It then builds whatever activity class the
 * resolved intent names and waits until that page finishes. The entry must then be gone for that
 * user.
 */
package com.lantalio.atom.uc.fingerprint.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atom.uc.fingerprint.support.FingerprintHelper;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** qunaraphone://uc/fingerprintSwitch turns fingerprint login on or off for the signed-in user. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class FingerprintSwitchFragmentTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // the server's answer to a close: success, and no token
        server = UCAccessTests.answering(0, "ok", JSON.parse("{\"fpToken\":\"\"}"));
    }

    @After
    public void tearDown() {
        UCAccessTests.close(server);
    }

    @Test
    public void closingFingerprintForgetsTheUsersToken() throws Exception {
        UCAccessTests.signIn("u1");
        String user = UCUtils.getInstance().getUserid();
        // the token that an earlier opening left
        UcStorage.putString(CryptoUtils.encodeText("fpToken" + user), "token1");
        // Passing this assertion confirms that the encoded key written above is the one
        // FingerprintHelper.hasFingerprintToken looks up, so the later false result cannot come
        // from a mismatched key.
        assertTrue(FingerprintHelper.hasFingerprintToken(user));

        Intent opened = UCAccessTests.follow("qunaraphone://uc/fingerprintSwitch?switch=close");
        // The host class is read from the intent's component rather than fixed, so the test builds
        // whichever activity the dispatcher resolved the link to.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(opened.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(host, opened).setup().get();
        // The wait gives the close request time to reach the local server and the page time to
        // react before finishing is checked.
        UCAccessTests.waitFor(page::isFinishing);

        assertTrue(page.isFinishing());
        assertFalse(FingerprintHelper.hasFingerprintToken(user));
    }
}
