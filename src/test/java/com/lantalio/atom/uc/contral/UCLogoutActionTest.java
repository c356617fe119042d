/*
 * Drives a sign-out through the app's scheme dispatcher, after waiting for the app to finish
 * starting. A user is signed in and the chat SDK is given an IM uid and token, then a bare
 * QFragmentActivity sends the logout link. The main looper is drained before the checks so that
 * work the link posts there has run. The test expects the user session to be invalid and both IM
 * values to be cleared.
 */
package com.lantalio.atom.uc.contral;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** qunaraphone://uc/logout signs the user out, and the chat SDK forgets its IM login. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class UCLogoutActionTest {

    @Test
    public void logoutLinkSignsTheUserOut() throws Exception {
        StartsTheApp.waitForTheStart();
        UCAccessTests.signIn("uu-logout");
        assertTrue(UCUtils.getInstance().userValidate());
        // Both IM values are stored after sign-in, so the null checks at the end test the logout
        // link rather than an empty store.
        LocalStore.saveUid("im-uu-logout");
        LocalStore.saveImToken("im-token-logout");
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(from, "qunaraphone://uc/logout");
        // Without this idle, anything the dispatcher posts to the main thread would still be
        // pending when the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UCUtils.getInstance().userValidate());
        assertNull(LocalStore.getUid());
        assertNull(LocalStore.getImToken());
    }
}
