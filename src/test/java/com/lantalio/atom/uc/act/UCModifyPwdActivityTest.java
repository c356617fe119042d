/*
 * Tests UCModifyPwdActivity. The finish button is enabled only once the fields are filled, and a
 * good change is sent through the ApiStandIn rule's server. The page finishes with RESULT_OK after
 * the success dialog's negative button is pressed. A letters-only password is refused on the
 * new-password field, and a mismatched confirmation on the confirm field. fill sets the old, new
 * and confirm fields in that order for both tests.
 */
package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Changing the login password: the page checks the three fields, sends the change (p_modifyPwd)
 * to the API stand-in and ends with RESULT_OK once the success is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class UCModifyPwdActivityTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    private static void fill(Activity page, String oldPwd, String newPwd, String confirm) {
        ((EditText) page.findViewById(R.id.atom_pub_et_oldpwd)).setText(oldPwd);
        ((EditText) page.findViewById(R.id.atom_pub_et_newpwd)).setText(newPwd);
        ((EditText) page.findViewById(R.id.atom_pub_et_surepwd)).setText(confirm);
    }

    @Test
    public void newPasswordIsSentAndThePageEndsOnTheConfirmedSuccess() throws Exception {
        UCModifyPwdActivity page = Robolectric.buildActivity(UCModifyPwdActivity.class).setup().get();
        Button finish = page.findViewById(R.id.atom_pub_btn_finish);
        // With every field empty, finish starts disabled.
        assertFalse(finish.isEnabled());
        fill(page, "oldpass1", "newpass123", "newpass123");
        assertTrue(finish.isEnabled());
        finish.performClick();

        // Polls for up to 10 seconds, idling the main looper, until an AlertDialog is showing;
        // that dialog confirms the success.
        long until = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing())
                && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void weakOrMismatchedPasswordsAreRefusedOnTheirField() {
        UCModifyPwdActivity page = Robolectric.buildActivity(UCModifyPwdActivity.class).setup().get();
        EditText newPwd = page.findViewById(R.id.atom_pub_et_newpwd);
        EditText confirm = page.findViewById(R.id.atom_pub_et_surepwd);
        Button finish = page.findViewById(R.id.atom_pub_btn_finish);

        // A letters-only password fails the new-password rule, so the error lands on that field
        // and the confirm field stays clear.
        fill(page, "oldpass1", "onlyletters", "onlyletters");
        finish.performClick();
        assertEquals(page.getString(R.string.atom_uc_pwd_error), String.valueOf(newPwd.getError()));
        assertNull(confirm.getError());

        // New and confirm differ only in their last digit, which passes the rule but fails the
        // match.
        fill(page, "oldpass1", "newpass123", "newpass124");
        finish.performClick();
        assertEquals(page.getString(R.string.atom_uc_pwd_notequal), String.valueOf(confirm.getError()));
        assertFalse(page.isFinishing());
    }
}
