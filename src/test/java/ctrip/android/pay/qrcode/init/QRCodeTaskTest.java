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

import ctrip.android.basebusiness.sotp.SotpConfigHolder;
import ctrip.android.basebusiness.sotp.SotpListener;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;
import ctrip.android.pay.base.activity.CtripPayActivity;
import ctrip.android.pay.qrcode.fragment.QRCodeFragment;
import ctrip.business.BusinessRequest;
import ctrip.business.BusinessResponse;
import ctrip.business.ErrorMessages;
import ctrip.foundation.AppContext;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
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

    /**
     * The page and the pay events send their tasks through the SOTP layer, which the pay init
     * joins to its router; that init stops at the native codec here, so this listener refuses
     * every task, and each one ends. Without a listener a task fails without an outcome, and its
     * exception log is a new task that fails the same way. The listener stays for later tasks.
     */
    @Before
    public void refuseEveryTask() {
        SotpConfigHolder.getInstance().setListener(new SotpListener() {
            @Override
            public boolean isAllowed() {
                return false;
            }

            @Override
            public List<String> getWhiteList() {
                return Collections.emptyList();
            }

            @Override
            public List<String> getBlackList() {
                return Collections.emptyList();
            }

            @Override
            public BusinessResponse send(BusinessRequest businessRequest) {
                BusinessResponse refused = BusinessResponse.create();
                refused.setResponseState("1");
                refused.setErrorCode(90004);
                refused.setErrorInfo(ErrorMessages.getErrorMessage(90004));
                return refused;
            }

            @Override
            public void onError(String token, ErrorInfo errorInfo) {
            }
        });
    }

    @Test
    public void aValidRequestOpensTheQrCodePage() throws InterruptedException {
        // a start within 500 ms of the last one counts as a double tap
        Thread.sleep(600);
        AppContext.setContext(RuntimeEnvironment.getApplication());
        AppContext.registerApplication(RuntimeEnvironment.getApplication());
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(new QRCodeTask().start(merchant, request("sig")));

        Intent opened = shadowOf(merchant).getNextStartedActivity();
        assertEquals(CtripPayActivity.class.getName(), opened.getComponent().getClassName());
        CtripPayActivity page = Robolectric.buildActivity(CtripPayActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag(QRCodeFragment.class.getName()));
        page.finish();
        merchant.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRequestWithoutSignatureIsRefused() throws InterruptedException {
        Thread.sleep(600);
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(new QRCodeTask().start(merchant, request("")));
        assertEquals(null, shadowOf(merchant).getNextStartedActivity());
        merchant.finish();
    }
}
