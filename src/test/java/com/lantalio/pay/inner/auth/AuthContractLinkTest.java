/*
 * Follows a password-free authorisation scheme link once the app has started. The dispatcher
 * starts the scheme page, which starts AuthActivity for a result; that page fills in from the API
 * server that setUp starts before each test and tearDown stops. Agreeing sends the authContract
 * request, the refusal shows in a dialog, and confirming it finishes the page with RESULT_OK and a
 * code extra of 1.
 */
package com.lantalio.pay.inner.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.auth.AuthActivity;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The password-free authorisation link, after the app's start: the page shows the pay server's
 * channel, and agreeing ends at the server's refusal, handed back to the scheme page.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class AuthContractLinkTest {

    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theLinkShowsTheChannelAndAgreeingEndsAtTheRefusal() throws Exception {
        // The app's start must be over before any page is built, and the sign-in comes before the
        // pages so that they and their requests run for that user.
        StartsTheApp.waitForTheStart();
        UCAccessTests.signIn("uu-auth");
        QFragmentActivity page = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(page, "qunaraphone://pay/authcontract?source=a&businessType=hotel"
                + "&version=1&merchantCode=m1&token=t1&busiOrderNo=o1");
        // Idling runs whatever sendScheme posted, so the intent it starts is recorded before the
        // shadow is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(page).getNextStartedActivity();
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        // The scheme page must start the next page for a result with request code 725; the intent
        // it used is reused to build AuthActivity.
        ShadowActivity.IntentForResult opened = shadowOf(scheme).getNextStartedActivityForResult();
        assertNotNull(opened);
        assertEquals(725, opened.requestCode);

        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, opened.intent).setup().get();
        View screen = auth.getWindow().getDecorView();
        // The page fills in after the server answers, so the test waits for the balance text, then
        // reads the screen once into shown, which the assertion prints if it fails.
        UCAccessTests.waitFor(() -> UCAccessTests.texts(screen).contains("钱包余额"));
        String shown = UCAccessTests.texts(screen);
        assertTrue(shown, shown.contains("开通免密支付") && shown.contains("钱包余额"));
        // the page's progress is closed once it shows
        assertNull(UCAccessTests.latestDialogText());
        View agree = auth.findViewById(R.id.pub_pay_auth_home_confirm_btn);
        assertTrue(agree.isEnabled());

        // the agree button takes no tap within half a second of the page's start; let that pass
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        auth.findViewById(R.id.pub_pay_auth_home_protocol_checkbox).performClick();
        agree.performClick();
        UCAccessTests.waitFor(() -> String.valueOf(UCAccessTests.latestDialogText()).contains("not authorised"));
        // The server's request log, printed on failure, shows the agree tap reached
        // /protocolAuth/authContract.
        assertTrue(server.requests().toString(), server.requests().toString().contains("/protocolAuth/authContract"));
        UCAccessTests.tapInDialog("确定");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // The default of -1 keeps a missing code extra from passing as the expected 1.
        assertEquals(1, shadowOf(auth).getResultIntent().getIntExtra("code", -1));
    }
}
