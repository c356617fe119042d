/*
 * Builds the SMS-code page straight from a filled login-verify request and checks the two timers
 * of its buttons: the next-step button follows the code length, and the resend button waits out
 * the countdown on Robolectric's clock.
 */
package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The SMS-code page as the code-send step opens it for a login by code (VerifyVCodeNode): the next
 * step unlocks at four characters, and resending waits for the minute's countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class UCVerifyActivityTest {

    @Test
    public void theCodeUnlocksNextAndResendWaitsForTheCountdown() {
        // The same request the code-send step would pass on under the key uc_key_request; these
        // fields describe a login by code.
        LoginVerifyRequest request = new LoginVerifyRequest();
        request.vcodeFrom = 0;
        request.getVCodeType = "1";
        request.prenum = "86";
        request.phone = "13800000000";
        UCVerifyActivity page = Robolectric.buildActivity(UCVerifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UCVerifyActivity.class).putExtra("uc_key_request", request))
                .setup().get();
        EditText code = (EditText) page.findViewById(R.id.atom_uc_verify_inputview);
        // Three characters keep next-step off; the fourth turns it on.
        code.setText("123");
        assertFalse(page.findViewById(R.id.atom_uc_btn_next_step).isEnabled());
        code.setText("1234");
        assertTrue(page.findViewById(R.id.atom_uc_btn_next_step).isEnabled());

        assertFalse(page.findViewById(R.id.atom_uc_sendagain_btn).isEnabled());
        // Moves the paused main looper's clock 61 seconds ahead, a second past the minute's
        // countdown, so the resend button's re-enable runs without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(page.findViewById(R.id.atom_uc_sendagain_btn).isEnabled());
    }
}
