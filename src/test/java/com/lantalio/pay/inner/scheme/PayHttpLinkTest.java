/*
 * Checks that pay links in http form resolve to SchemeActivity, and that SchemeActivity acts on
 * their path. The red-packet path hands on to a hybrid web link and closes, a bare path closes,
 * and findPassword starts the password page for a result while the scheme page stays open. Each
 * test goes through open(), which waits for the app's start and sends the link from a bare page.
 * It then makes sure the package manager resolves the started intent to SchemeActivity and builds
 * that activity from it.
 */
package com.lantalio.pay.inner.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.inner.activity.manager.account.FindPasswordActivity;
import com.lantalio.pay.inner.view.common.EditPayView;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The pay links in http form (`http://mpay.travel.example/…`, as the user centre's pay sender
 * writes them), after the app's start: they reach the pay scheme page, which opens what they name.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class PayHttpLinkTest {

    /** Sends the link as a page of the app does and opens the page that the system picks for it. */
    private static SchemeActivity open(String link) throws Exception {
        StartsTheApp.waitForTheStart();
        // A bare QFragmentActivity sends the link; setup() takes it to resumed, so its shadow
        // records whatever it starts.
        QFragmentActivity page = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(page, link);
        // Runs anything sendScheme posted to the main looper, so the start is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertNotNull(link, intent);
        // Resolving through the package manager checks that some activity declares a filter for
        // this http link; null means none does.
        ComponentName target = intent.resolveActivity(page.getPackageManager());
        assertNotNull(link, target);
        assertEquals(SchemeActivity.class.getName(), target.getClassName());
        // The resolved component is set on the intent, so the built page gets the link's data as a
        // system start would hand it over.
        return Robolectric.buildActivity(SchemeActivity.class, intent.setComponent(target)).setup().get();
    }

    @Test
    public void theRedPacketLinkOpensTheWalletsRedPacketPage() throws Exception {
        SchemeActivity scheme = open("http://mpay.travel.example/redPacket");
        Intent web = shadowOf(scheme).getNextStartedActivity();
        assertNotNull(web);
        assertTrue(web.getDataString(), web.getDataString().startsWith("qunaraphone://hy?url="));
        // getQueryParameter decodes the url parameter, so the check runs on the plain target
        // address.
        assertTrue(web.getDataString(), Uri.parse(web.getDataString()).getQueryParameter("url").endsWith("/wallet/redpackets"));
        assertTrue(scheme.isFinishing());
    }

    @Test
    public void aLinkWithoutAPathClosesThePayPage() throws Exception {
        SchemeActivity scheme = open("http://mpay.travel.example/");
        assertTrue(scheme.isFinishing());
    }

    @Test
    public void theFindPasswordLinkOpensTheCardCheckForTheUsersPhone() throws Exception {
        // The scheme page hands userId and phone on to FindPasswordActivity, which it starts for a
        // result.
        SchemeActivity scheme = open("http://mpay.travel.example/findPassword?userId=u1&phone=13812345678&aim=aim_find_password");
        ShadowActivity.IntentForResult next = shadowOf(scheme).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(FindPasswordActivity.class.getName(), next.intent.getComponent().getClassName());
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, next.intent).setup().get();
        // Runs work the password page posted while it was set up, before its fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(find.isFinishing());
        assertEquals("u1", find.getFindPassword().userId);
        EditPayView phone = find.findViewById(R.id.pub_pay_epv_phone);
        assertNotNull(phone);
        // The phone keeps its first three and last four digits: 13812345678 shows as 138****5678.
        assertEquals("138****5678", phone.getContentText());
        // Unlike the other links, the scheme page stays open while the password page runs.
        assertFalse(scheme.isFinishing());
    }
}
