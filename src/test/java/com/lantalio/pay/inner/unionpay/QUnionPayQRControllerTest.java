/*
 * Exercises both halves of the controller's password check. gotoAuthPwdPage starts an activity for
 * a result, and getPwdAuthResult turns the result code and extras that come back into a
 * PwdAuthResult. Robolectric's activity shadow records the started intent, so its request code and
 * data link can be inspected.
 */
package com.lantalio.pay.inner.unionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lantalio.paylib.data.PwdAuthResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The app's side of QR-code pay: the pay password check is the user centre's, and its answer is read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QUnionPayQRControllerTest {

    @Test
    public void passwordCheckOpensTheUserCentresAuthPageForAResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The request code passed in, 7, has to return on the started intent so the caller can
        // match the result to its request.
        new QUnionPayQRController().gotoAuthPwdPage(activity, 7);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(7, started.requestCode);
        String link = String.valueOf(started.intent.getData());
        // Only the part after the scheme is checked: host pcenter, path authuser, and the source
        // and businessType query parameters.
        assertTrue(link, link.contains("://pcenter/authuser?source=finance&businessType=qrcode_pay"));
    }

    @Test
    public void theAuthPagesAnswerMapsToTheQrPayStatus() {
        QUnionPayQRController controller = new QUnionPayQRController();

        // With RESULT_OK, auth_result 1 maps to status 0 and carries pwdToken and tokenType.
        // Further down, 2 maps to 1 and 3 maps to 2.
        Intent passed = new Intent().putExtra("auth_result", 1).putExtra("pwdToken", "tk").putExtra("tokenType", "6");
        PwdAuthResult ok = controller.getPwdAuthResult(Activity.RESULT_OK, passed);
        assertEquals(0, ok.status);
        assertEquals("tk", ok.pwdToken);
        assertEquals("6", ok.tokenType);

        assertEquals(1, controller.getPwdAuthResult(Activity.RESULT_OK, new Intent().putExtra("auth_result", 2)).status);
        assertEquals(2, controller.getPwdAuthResult(Activity.RESULT_OK, new Intent().putExtra("auth_result", 3)).status);

        // Under RESULT_CANCELED the same extras yield the default status of a fresh PwdAuthResult
        // and no token.
        PwdAuthResult cancelled = controller.getPwdAuthResult(Activity.RESULT_CANCELED, passed);
        assertEquals(new PwdAuthResult().status, cancelled.status);
        assertNull(cancelled.pwdToken);
    }
}
