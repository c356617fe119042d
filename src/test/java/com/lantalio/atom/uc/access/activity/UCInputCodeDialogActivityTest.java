/*
 * Drives the SMS code confirmation dialog under Robolectric. `open` builds the dialog from a
 * request that holds an area code and a masked phone number. Each test then types into the dialog
 * or clicks it, and polls the main looper until the dialog reacts. The first test checks that a
 * code padded with spaces closes the dialog with RESULT_OK and the user_validated extra set. The
 * second checks that asking for a code disables the send link until just over a minute of looper
 * time has passed.
 */
package com.lantalio.atom.uc.access.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Before masked traveller details are shown in full, the user confirms with an SMS code: the
 * dialog asks the server (the API stand-in) to send one, then checks the typed code there.
 */
@RunWith(RobolectricTestRunner.class)
public class UCInputCodeDialogActivityTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    private static Activity open() {
        UCTravellerParentRequest request = new UCTravellerParentRequest();
        request.loginUserPrenum = "86";
        request.loginUserPhone = "138****0000";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCInputCodeDialogActivity.class)
                .putExtra("request_key", request);
        return Robolectric.buildActivity(UCInputCodeDialogActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to ten seconds of wall-clock time. Each pass moves the paused main looper on by
     * 50 ms so that posted callbacks run, then sleeps 10 ms so that answers from other threads can
     * arrive. On timeout it returns without a sign, so the caller's assertion is what reports the
     * failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void checkedCodeValidatesTheUser() throws InterruptedException {
        Activity dialog = open();
        ((EditText) dialog.findViewById(R.id.atom_uc_et_input_code)).setText(" 123456 ");
        dialog.findViewById(R.id.atom_uc_btn_confirm).performClick();
        waitFor(dialog::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertTrue(shadowOf(dialog).getResultIntent().getBooleanExtra("user_validated", false));
    }

    @Test
    public void sentCodeHoldsTheResendLinkForAMinute() throws InterruptedException {
        Activity dialog = open();
        final android.view.View send = dialog.findViewById(R.id.atom_uc_tv_get_phone_code);
        send.performClick();
        waitFor(() -> !send.isEnabled());
        assertFalse(send.isEnabled());
        assertFalse(dialog.isFinishing());
        // Sixty-one seconds of looper time runs past the one-minute hold, after which the link
        // must be enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
    }
}
