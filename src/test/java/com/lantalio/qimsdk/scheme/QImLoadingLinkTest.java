/*
 * Starts from a bare QFragmentActivity under the full application class, sends the session list
 * link through SchemeDispatcher and runs the main looper so the routing finishes. It then checks
 * that the page started is QImLoadingActivity and builds that page from the very same intent.
 * Since no user is signed in here, the loading page is expected to start the login link next.
 */
package com.lantalio.qimsdk.scheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The chat's session list link goes through the router (its group set up by ImsdkInit) to the loading page. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class QImLoadingLinkTest {

    @Test
    public void theSessionListLinkOpensTheLoadingPageWhichAsksASignedOutUserToLogIn() {
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(from, "qunaraphone://qchat/sessionlist");
        // The dispatch finishes on the main looper, so it is idled before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(QImLoadingActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the routed intent itself, so any extras the router added reach the loading
        // page.
        QImLoadingActivity loading = Robolectric.buildActivity(QImLoadingActivity.class, opened).setup().get();
        assertEquals("qunaraphone://uc/login", String.valueOf(shadowOf(loading).getNextStartedActivity().getData()));
    }
}
