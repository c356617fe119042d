package com.lantalio.atom.uc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.view.InputView;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.UCLoginRequest;
import com.lantalio.atom.uc.sdk.SdkLoginFactory;
import com.lantalio.atom.uc.sdk.SdkParam;
import com.lantalio.atom.uc.verify.LoginVerifyPresenter2;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Login as a caller opens it: UCLoginActivity hands the request on to the fast-login page; there
 * the user types a phone and taps next, the page asks the API stand-in whether the phone is known,
 * and an unknown phone is offered registration under its full number.
 */
@RunWith(RobolectricTestRunner.class)
public class UCLoginActivityTest {

    /**
     * The server's log of requests is what the second test counts.
     */
    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
        // SoLoader's test mode lets Fresco initialize on the test application without loading
        // native libraries; both run before any page is built.
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stopping the server here means the next test's start begins a fresh server.
        server.stop();
    }

    @Test
    public void unknownPhoneTypedOnTheLoginPageIsOfferedRegistration() throws Exception {
        UCLoginRequest request = new UCLoginRequest();
        request.activityTip = "Log in to book";
        Bundle extras = new Bundle();
        // The request travels as a Serializable extra under the key "UCLoginRequest".
        extras.putSerializable("UCLoginRequest", request);
        UCLoginActivity host = Robolectric.buildActivity(UCLoginActivity.class,
                new Intent().putExtras(extras)).setup().get();
        // The host only forwards the request, so the intent it started is reused as it is to build
        // the fast-login page.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UCFastLoginActivity.class.getName(), next.getComponent().getClassName());

        UCFastLoginActivity login = Robolectric.buildActivity(UCFastLoginActivity.class, next).setup().get();
        assertEquals("下一步", String.valueOf(((TextView) login.findViewById(R.id.atom_uc_btn_next)).getText()));
        ((InputView) login.findViewById(R.id.atom_uc_phone_inputview)).getInputEditText().setText("13800000000");
        login.findViewById(R.id.atom_uc_btn_next).performClick();

        // The check's answer arrives asynchronously, so the loop idles the looper every 10 ms
        // until the latest dialog is an AlertDialog or 10 seconds pass; on a timeout the assertion
        // below fails.
        long until = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        String message = String.valueOf(((TextView) offer.findViewById(android.R.id.message)).getText());
        // The message is passed as the assertion text, so a failure shows what the dialog actually
        // said.
        assertTrue(message, message.contains("+86-13800000000"));
    }

    /**
     * A WeChat sign-in as the page's WeChat button starts it: one refused (an empty code), one
     * left without an answer, then one answered; only the last asks the server, once.
     */
    @Test
    public void onlyTheLatestWechatSignInActsOnWechatsAnswer() throws Exception {
        // The page is built without an intent; the factory takes the page's presenter and request
        // fields.
        UCFastLoginActivity login = Robolectric.buildActivity(UCFastLoginActivity.class).setup().get();
        SdkParam wechat = new SdkParam();
        wechat.mSdkCode = "wechat$$$pay";
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // There are three rounds: an empty code, then null, which sends no broadcast and leaves
        // that sign-in waiting, then a real code.
        for (String code : new String[]{"", null, "wx-code"}) {
            // Each round creates a new sign-in and starts it before its answer is sent, so each
            // later sign-in starts after the earlier ones.
            SdkLoginFactory.create((LoginVerifyPresenter2) login.mPresenter, (LoginVerifyRequest) login.mRequest, wechat).start();
            if (code != null) {
                // The answer reaches the sign-ins as a local broadcast; LocalBroadcastManager
                // delivers it through the main looper, so idling delivers it before the next round
                // starts.
                broadcasts.sendBroadcast(new Intent("com.vallalia.share.wxauth2.response").putExtra("share.wx.response.code", code));
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // The looper keeps being idled for 3 fixed seconds rather than until a condition holds,
        // because the test checks that no extra server call arrives in that time.
        long until = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        int asked = 0;
        // Each request whose log entry ends in " p_ucUnionLogin" adds one, and exactly one is
        // expected.
        for (String request : server.requests()) {
            asked += request.endsWith(" p_ucUnionLogin") ? 1 : 0;
        }
        assertEquals(1, asked);
    }
}
