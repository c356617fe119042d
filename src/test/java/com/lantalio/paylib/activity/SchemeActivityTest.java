/*
 * Opens SchemeActivity with a QR-pay deep link while PayLibManager holds a HostController test
 * double in place of the host app. The double reports login state from a flag and records the
 * request code given to gotoLoginPage. Each test can therefore steer whether the page asks for a
 * login or goes on to a request answered by the local server. setUp installs the controller before
 * every test; only the test that needs the server starts it.
 */
package com.lantalio.paylib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.paylib.core.PayLibManager;
import com.lantalio.paylib.core.UnionPayQRController;
import com.lantalio.paylib.data.PwdAuthResult;
import com.lantalio.paylib.utils.PLDataUtils;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.device.DeviceProfileClient;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    /**
     * The query's type value, "scan", is what the login test later finds saved under
     * statisticsType.
     */
    private static final String QR_PAY_LINK = "com.lantalio.spider.qunarqrcode://paylib/qrcodepay?type=scan";

    /** The host app's side of the pay library: login state and the pages it opens. */
    static class HostController extends UnionPayQRController {
        boolean loggedIn;
        /**
         * Stays -1 as long as gotoLoginPage is never called.
         */
        int loginRequest = -1;

        @Override public boolean isUserValidate() { return loggedIn; }
        @Override public void gotoLoginPage(Activity activity, int requestCode) { loginRequest = requestCode; }
        @Override public void gotoAuthPwdPage(Activity activity, int requestCode) { }
        @Override public PwdAuthResult getPwdAuthResult(int resultCode, Intent data) { return null; }
        @Override public String getUserId() { return "u1"; }
        @Override public String getUserName() { return "traveller"; }
        @Override
        public QProgressDialogFragment createProgressDialog(String msg, boolean cancelable,
                DialogInterface.OnCancelListener onCancelListener) {
            // Returns a real progress dialog so that pages showing progress get a usable one.
            return QProgressDialogFragment.newInstance(msg, cancelable, onCancelListener);
        }
    }

    private final HostController controller = new HostController();
    private ApiServerStandIn server;

    @Before
    public void setUp() {
        // Setting the host's controller starts the QR-code pay init (QRCodeInit), which stops at
        // the native codec library that this machine lacks, after the device is registered.
        try {
            // UnsatisfiedLinkError is a LinkageError, so catching it lets setUp finish with the
            // controller already in place for the tests.
            PayLibManager.getInstance().setUnionPayQRController(controller);
        } catch (LinkageError expected) {
        }
    }

    @After
    public void tearDown() {
        // Only the conversion test starts a server, so the other tests have none to stop.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void settingTheControllerRegistersTheDeviceForTheAppsChannel() {
        // getChannelCode is not overridden, so "5125" comes from UnionPayQRController itself once
        // the controller is set.
        assertEquals("5125", controller.getChannelCode());
        assertFalse(DeviceProfileClient.Instance().getToken().isEmpty());
    }

    @Test
    public void qrPayLinkAsksALoggedOutUserToLogIn() {
        Activity activity = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(QR_PAY_LINK))).setup().get();

        // Logged out, the page asks for a login with request code 146, saves the link's type, and
        // stays open.
        assertEquals(146, controller.loginRequest);
        assertEquals("scan", PLDataUtils.getPreferences("statisticsType", null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unreadableAnswerToTheUserIdConversionClosesThePage() throws Exception {
        server = ApiServerStandIn.start();
        controller.loggedIn = true;
        Activity activity = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(QR_PAY_LINK))).setup().get();

        // The stand-in answers the signed form without the conversion's success code.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // The user is logged in, so no login was ever requested.
        assertEquals(-1, controller.loginRequest);
    }
}
