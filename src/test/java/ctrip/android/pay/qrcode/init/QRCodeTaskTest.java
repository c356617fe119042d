/*
 * Builds a QRCodeReq as a merchant app would send it and starts a QRCodeTask from a plain
 * activity. A signed request returns true and starts CtripPayActivity, which, once built from that
 * intent, shows QRCodeFragment. An empty signature returns false and starts nothing. Each test
 * sleeps first to clear the double-tap window.
 */
package ctrip.android.pay.qrcode.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import ctrip.android.pay.base.activity.CtripPayActivity;
import ctrip.android.pay.qrcode.fragment.QRCodeFragment;
import ctrip.foundation.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A merchant app's request opens the QR-code payment page; a request without its signature is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeTaskTest {

    /**
     * Every field but the signature is the same in both tests, so the signature alone decides the
     * outcome.
     */
    private static QRCodeReq request(String sign) {
        QRCodeReq req = new QRCodeReq();
        req.setSource("11");
        req.setSchemeHeader("lantalio");
        req.setRequestId("req-1");
        req.setOpenId("open-1");
        req.setTimeStamp("20261217");
        req.setSign(sign);
        req.setClientId("client-1");
        return req;
    }

    @Test
    public void aValidRequestOpensTheQrCodePage() throws InterruptedException {
        // a start within 500 ms of the last one counts as a double tap
        Thread.sleep(600);
        // The task and the pay page read the global context, so both calls run before the start.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        AppContext.registerApplication(RuntimeEnvironment.getApplication());
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();

        // start returns whether it opened the page.
        assertTrue(new QRCodeTask().start(merchant, request("sig")));

        // Robolectric records the started intent instead of launching it, so the test builds the
        // page from it below.
        Intent opened = shadowOf(merchant).getNextStartedActivity();
        assertEquals(CtripPayActivity.class.getName(), opened.getComponent().getClassName());
        CtripPayActivity page = Robolectric.buildActivity(CtripPayActivity.class, opened).setup().get();
        // Idles so the fragment commit runs before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag(QRCodeFragment.class.getName()));
    }

    @Test
    public void aRequestWithoutSignatureIsRefused() throws InterruptedException {
        // Waits the same 600 ms, past the 500 ms double-tap window, so a refusal here cannot come
        // from that guard.
        Thread.sleep(600);
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();

        // An empty signature makes start return false.
        assertFalse(new QRCodeTask().start(merchant, request("")));
        assertEquals(null, shadowOf(merchant).getNextStartedActivity());
    }
}
