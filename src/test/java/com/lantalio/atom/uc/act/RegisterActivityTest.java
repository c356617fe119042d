/*
 * Tests the registration page against an ApiServerStandIn that is started before each test and
 * stopped after it, with Fresco initialised while SoLoader is in test mode. One test types a full
 * phone number, asks for a code and polls until a non-progress AlertDialog shows; it expects the
 * unsafe-connection warning and no started activity. The other test taps the login link and
 * expects the page to finish with RESULT_OK and the uc_bind_card_login flag set.
 */
package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.common.view.InputView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registration from qunaraphone://uc/userregister: a whole phone number enables getting a code (no
 * picture code is asked for until the server asks), and the phone's code is asked of the API stand-in,
 * whose answer carries no signed key, so the page warns of an unsafe connection and opens no code
 * page.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class RegisterActivityTest {

    /**
     * Started and stopped by hand in setUp and tearDown rather than through the ApiStandIn rule
     * the other tests use.
     */
    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
        // SoLoader goes into test mode before Fresco.initialize so that no native libraries are
        // loaded.
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AlertDialog shownWarning() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it is excluded explicitly; a loading dialog
            // that is still showing would otherwise be taken for the warning.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void aCodeAnswerWithoutASignedKeyIsRefused() throws Exception {
        Intent opened = UCAccessTests.follow("qunaraphone://uc/userregister");
        assertEquals(RegisterActivity.class.getName(), opened.getComponent().getClassName());

        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class, opened).setup().get();
        // no picture code is asked for until the server asks for one
        assertEquals(View.GONE, page.findViewById(R.id.atom_uc_pic_verify_ll).getVisibility());
        Button getCode = page.findViewById(R.id.atom_uc_btn_get_vcode);
        assertEquals(page.getString(R.string.atom_uc_get_verify_code), getCode.getText().toString());
        ((InputView) page.findViewById(R.id.atom_uc_phone_inputview)).getInputEditText().setText("13800000000");
        // An eleven-digit number counts as whole and enables the button.
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // The progress dialog may come up after a quick answer, so look past it for the warning.
        long until = System.currentTimeMillis() + 10000;
        while (shownWarning() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AlertDialog warning = shownWarning();
        assertNotNull(warning);
        assertEquals(page.getString(R.string.atom_uc_secure_dangous_tip),
                String.valueOf(((TextView) warning.findViewById(android.R.id.message)).getText()));
        // Nothing was started: the code page is not opened when the answer has no signed key.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void tappingLoginGoesBackToSignIn() throws Exception {
        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class,
                UCAccessTests.follow("qunaraphone://uc/userregister")).setup().get();
        TextView login = page.findViewById(R.id.atom_uc_tv_login);
        assertEquals(page.getString(R.string.atom_uc_login), login.getText().toString());
        login.performClick();
        // Idles so the click's work finishes before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The extra defaults to false when it is read, so only a flag that was actually set
        // passes.
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("uc_bind_card_login", false));
    }
}
