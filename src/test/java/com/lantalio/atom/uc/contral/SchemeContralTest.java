/*
 * Tests SchemeContral, the activity that link Intents resolve to. The find-password test checks
 * that the package manager resolves the link to SchemeContral, builds it and polls the main looper
 * until it finishes. It then expects a started hybrid container Intent whose url parameter still
 * ends with onlyLoginUser=true. Unknown or empty links must finish the page without starting
 * anything. The pay user-check test signs in, follows its link and builds whichever activity that
 * link resolved to, by class name.
 */
package com.lantalio.atom.uc.contral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The scheme controller that other parts open with qunaraphone://uc/... links: the find-password
 * link asks the API stand-in for the page and opens it in the hybrid container; a link it doesn't
 * know, or none, just closes it; pay's user check (pcenter/authuser) opens the six-digit password page.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class SchemeContralTest {

    /**
     * As a rule, the API server is set up and torn down around every test here.
     */
    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    private static SchemeContral open(Intent intent) {
        return Robolectric.buildActivity(SchemeContral.class, intent).setup().get();
    }

    @Test
    public void findPasswordLinkOpensTheServersPageInTheHybridContainer() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qunaraphone://uc/findpwd?onlyLoginUser=true"));
        // Resolving through the package manager checks the manifest's intent filter, not only the
        // activity's own handling.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemeContral.class.getName(), target.activityInfo.name);
        SchemeContral activity = open(link);
        // Polls for up to 10 seconds, idling the main looper, since the finish comes only after
        // the server's answer has been handled.
        long until = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // The started Intent's host must be hy, and its url parameter carries the page, which is
        // also the assert message so a failure shows it.
        assertEquals("hy", next.getData().getHost());
        String page = next.getData().getQueryParameter("url");
        assertTrue(page, page.startsWith("https://mob.uc.vallalia.com/"));
        assertTrue(page, page.endsWith("onlyLoginUser=true"));
    }

    /** Pay's user check: a page sends pcenter/authuser, the router hands it to its action, which opens the page. */
    @Test
    @SuppressWarnings("unchecked")
    public void authUserLinkOfPayOpensTheSixDigitPasswordPage() throws Exception {
        UCAccessTests.signIn("uu-pay");
        // The query carries source, businessType and authUserWay; the test needs only that the
        // link resolves to an activity.
        Intent opened = UCAccessTests.follow("qunaraphone://pcenter/authuser?source=finance&businessType=qrcode_pay&authUserWay=1");
        assertNotNull(opened);
        // The class is loaded by name from the resolved Intent, so the test does not fix which
        // class the router picks.
        Activity page = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(opened.getComponent().getClassName()), opened).setup().get();
        View sixDigits = page.findViewById(R.id.atom_pub_pwd_module_sixpwdview);
        // The six-digit view is shown only after setup has gone on, so the test waits for it.
        UCAccessTests.waitFor(() -> sixDigits.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, sixDigits.getVisibility());
        // The pay keyboard must be showing together with the six-digit view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.atom_uc_pay_keyboard).getVisibility());
    }

    @Test
    public void unknownPathOrNoLinkJustCloses() {
        SchemeContral unknown = open(new Intent(Intent.ACTION_VIEW, Uri.parse("qunaraphone://uc/nosuchpage")));
        assertTrue(unknown.isFinishing());
        assertNull(shadowOf(unknown).getNextStartedActivity());

        // An Intent with no data at all must also just finish.
        SchemeContral empty = open(new Intent());
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
