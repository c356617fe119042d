/*
 * Runs inside the full app once it has started. The train module's dispatcher asks for the login
 * page on behalf of a plain activity, and the test checks the hop through UCBridgeActivity. The
 * dispatcher starts the bridge with a web URI, and the bridge, built from that same intent, then
 * starts the phone login page.
 */
package com.lantalio.atom.uc.access.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.uc.access.activity.UCLoginByPhoneActivity;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A signed-out user whom a train page sends to log in reaches the user centre's login page through the router. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class UCBridgeActivityTest {

    @Test
    public void trainsLoginLinkOpensTheCodeLoginPage() throws Exception {
        // The router and dispatcher need the app's start-up to have finished before they can
        // resolve pages.
        StartsTheApp.waitForTheStart();
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        VDNSDispatcher.open(new LauncherPageForResultImp(from), VDNSDispatcher.PAGE_QUNAR_LOGIN);
        // Dispatching may be posted to the main looper, so it is idled before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent bridge = shadowOf(from).getNextStartedActivity();
        assertNotNull(bridge);
        // The started intent carries a web URI with the user centre's host, which is what routes
        // it to the bridge.
        assertEquals("mob.uc.vallalia.com", bridge.getData().getHost());
        assertEquals(UCBridgeActivity.class.getName(), bridge.getComponent().getClassName());

        // The bridge is built from the dispatcher's own intent, so it reads the same URI data.
        UCBridgeActivity page = Robolectric.buildActivity(UCBridgeActivity.class, bridge).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge starts the login page itself instead of showing anything of its own.
        Intent login = shadowOf(page).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(UCLoginByPhoneActivity.class.getName(), login.getComponent().getClassName());
    }
}
