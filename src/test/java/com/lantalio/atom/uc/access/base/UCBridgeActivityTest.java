/*
 * Two tests follow the login route from a blank QFragmentActivity: one enters through
 * VDNSDispatcher, the other through SchemeDispatcher. Each test builds UCBridgeActivity from the
 * intent the blank page started, then reads the login intent the bridge starts in turn. Both wait
 * for the app's start first, and both destroy the bridge as soon as its login intent is taken. The
 * second test runs an ApiServerStandIn for its length, asks for a code, and checks the request
 * log, the warning dialog and that the user is still not validated.
 */
package com.lantalio.atom.uc.access.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.activity.UCLoginByPhoneActivity;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A signed-out user whom a train page sends to log in reaches the user centre's login page through
 * the router; a code asked for there comes with a key that the account server didn't sign, so the
 * page ends at the security warning.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class UCBridgeActivityTest {

    @Test
    public void trainsLoginLinkOpensTheCodeLoginPage() throws Exception {
        // Blocks until the QunarApp start has finished, so routing runs in a started app.
        StartsTheApp.waitForTheStart();
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        // The launcher wraps the blank page, so whatever the dispatcher starts is recorded on that
        // page's shadow.
        VDNSDispatcher.open(new LauncherPageForResultImp(from), VDNSDispatcher.PAGE_QUNAR_LOGIN);
        // Runs posted work so that a deferred start is recorded before the next started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent bridge = shadowOf(from).getNextStartedActivity();
        assertNotNull(bridge);
        // The link must carry the user-centre host as well as resolve to the bridge activity.
        assertEquals("mob.uc.vallalia.com", bridge.getData().getHost());
        assertEquals(UCBridgeActivity.class.getName(), bridge.getComponent().getClassName());

        ActivityController<UCBridgeActivity> page = Robolectric.buildActivity(UCBridgeActivity.class, bridge).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge does not show the login itself: it starts UCLoginByPhoneActivity, whose
        // intent is taken from the bridge's shadow.
        Intent login = shadowOf(page.get()).getNextStartedActivity();
        page.destroy(); // an open bridge would turn the next test's login away
        assertNotNull(login);
        assertEquals(UCLoginByPhoneActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aCodeAskedForOnTheLoginPageEndsAtTheSecurityWarning() throws Exception {
        StartsTheApp.waitForTheStart();
        ApiServerStandIn server = ApiServerStandIn.start();
        // try/finally so that the server stops even when a wait or assertion fails.
        try {
            QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
            SchemeDispatcher.sendScheme(from, "qunaraphone://uc/login");
            shadowOf(Looper.getMainLooper()).idle();
            ActivityController<UCBridgeActivity> bridge = Robolectric.buildActivity(UCBridgeActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Intent login = shadowOf(bridge.get()).getNextStartedActivity();
            bridge.destroy(); // an open bridge would turn the next test's login away
            UCLoginByPhoneActivity page = Robolectric.buildActivity(UCLoginByPhoneActivity.class, login).setup().get();
            ((EditText) page.findViewById(R.id.atom_uc_et_input_phone)).setText("13812345678");
            ((CheckBox) page.findViewById(R.id.atom_uc_iv_protocol_checkbox)).setChecked(true);
            // The phone number and protocol checkbox are set first, so the click gets past the
            // form's checks and sends the code request.
            page.findViewById(R.id.atom_uc_btn_get_code).performClick();
            String warning = page.getString(R.string.atom_uc_secure_dangous_tip);
            // latestDialogText can be null before any dialog appears, hence the null check before
            // contains. The warning is taken from the string resource rather than written out.
            UCAccessTests.waitFor(() -> UCAccessTests.latestDialogText() != null && UCAccessTests.latestDialogText().contains(warning));
            // Once seen failing here in a fresh-clone run and not reproduced: the message names what showed instead.
            assertTrue("dialog: " + UCAccessTests.latestDialogText() + "; toast: " + UCAccessTests.latestToast()
                    + "; requests: " + server.requests(), String.valueOf(UCAccessTests.latestDialogText()).contains(warning));
            // Each logged request ends with a space and the service name, so endsWith picks out
            // the code request.
            assertTrue(server.requests().stream().anyMatch(r -> r.endsWith(" p_ucGetVcodeV2")));
            // The warned-about code request must leave the user signed out.
            assertFalse(UCUtils.getInstance().userValidate());
        } finally {
            server.stop();
        }
    }
}
