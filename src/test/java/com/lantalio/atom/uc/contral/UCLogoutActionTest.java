package com.lantalio.atom.uc.contral;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** qunaraphone://uc/logout signs the user out. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class UCLogoutActionTest {

    @Test
    public void logoutLinkSignsTheUserOut() throws Exception {
        StartsTheApp.waitForTheStart();
        UCAccessTests.signIn("uu-logout");
        assertTrue(UCUtils.getInstance().userValidate());
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(from, "qunaraphone://uc/logout");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UCUtils.getInstance().userValidate());
    }
}
