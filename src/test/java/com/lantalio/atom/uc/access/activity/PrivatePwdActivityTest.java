/*
 * Drives the two password pages through the dialog each shows once set up, typing whole entries
 * into its input and checking what the finishing page hands back. open builds and sets up a page
 * and finds its password dialog; type sets the input's text and settles; settle moves the paused
 * main-looper clock forward so delayed work posted after an entry runs; returnedPwd reads the
 * result of a page that must already be finishing. The controller leaves open through a
 * one-element array, because open's return value is the dialog.
 */
package com.lantalio.atom.uc.access.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.view.RectangleTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The private-service password: the set page asks for it twice and hands back the password once
 * both entries match; the validate page hands back what was typed; closing hands back none.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivatePwdActivityTest {

    /**
     * Searches the shown dialogs newest first for one holding the password input, and falls back
     * to the latest dialog when none has it.
     */
    private static Dialog open(Class<? extends Activity> page, ActivityController<?>[] out) {
        out[0] = Robolectric.buildActivity(page, new Intent()).setup();
        // The password dialog, not whatever else (a progress or notice dialog) showed last.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the end, since getShownDialogs keeps the dialogs in the order they were
        // shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(R.id.atom_uc_tv_input_pwd) != null) {
                return shown.get(i);
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The whole entry is set in one call, so each call counts as one complete password entry.
     */
    private static void type(Dialog dialog, String text) {
        RectangleTextView input = dialog.findViewById(R.id.atom_uc_tv_input_pwd);
        input.setText(text);
        settle();
    }

    /**
     * Ten steps of 100 ms advance the main-looper clock by one second, running every task that
     * falls due in that span.
     */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Fails unless the page is already finishing with RESULT_OK; the password read from the result
     * may be null, as after a close.
     */
    private static String returnedPwd(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("uc_private_pwd");
    }

    @Test
    public void setPageReturnsThePasswordWhenBothEntriesMatch() {
        ActivityController<?>[] page = new ActivityController<?>[1];
        Dialog dialog = open(UCPrivatePwdSetActivity.class, page);
        type(dialog, "1234");
        // A single entry must not finish the set page, which waits for the second entry to confirm
        // it.
        assertTrue(!page[0].get().isFinishing());
        type(dialog, "1234");
        assertEquals("1234", returnedPwd((Activity) page[0].get()));
    }

    @Test
    public void setPageStartsOverWhenTheSecondEntryDiffers() {
        ActivityController<?>[] page = new ActivityController<?>[1];
        Dialog dialog = open(UCPrivatePwdSetActivity.class, page);
        type(dialog, "1234");
        type(dialog, "4321");
        // The mismatch tip lives in the same dialog, so the dialog stays open after a mismatch.
        TextView tip = dialog.findViewById(R.id.atom_uc_tv_pwd_not_match);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(!page[0].get().isFinishing());
        // The first entry was dropped: the next two entries are compared afresh.
        type(dialog, "4321");
        type(dialog, "4321");
        assertEquals("4321", returnedPwd((Activity) page[0].get()));
    }

    @Test
    public void validatePageReturnsTheEntryAndCloseReturnsNone() {
        ActivityController<?>[] page = new ActivityController<?>[1];
        Dialog dialog = open(UCPrivatePwdValidateActivity.class, page);
        type(dialog, "5678");
        assertEquals("5678", returnedPwd((Activity) page[0].get()));

        // The array is reused, so page[0] now holds the new set page and the close check below
        // reads that page's result.
        dialog = open(UCPrivatePwdSetActivity.class, page);
        dialog.findViewById(R.id.atom_uc_tv_close).performClick();
        // Closing still finishes with RESULT_OK but carries no password, which returnedPwd returns
        // as null.
        settle();
        assertNull(returnedPwd((Activity) page[0].get()));
    }
}
