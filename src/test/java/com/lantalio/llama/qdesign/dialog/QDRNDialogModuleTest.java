/*
 * Shows an alert through QDRNDialogModule, with a resumed activity behind the React context, and
 * reads the dialog it builds. It checks the message text and the positive button's colour, which
 * comes from a hex string. It then taps that button and checks what the second callback receives.
 * The first callback does nothing, so only the second one is observed.
 */
package com.lantalio.llama.qdesign.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.lantalio.llama.qdesign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QDRNDialogModuleTest {

    @Test
    public void theTappedButtonAnswersTheCallOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        // Resuming the host gives the context a current activity, which the dialog is built on.
        context.onHostResume(activity);
        // This is a one-slot holder, because the lambda can only capture effectively final locals.
        // It stays null unless the callback runs.
        final Object[][] answer = new Object[1][];

        new QDRNDialogModule(context).showAlert(JavaOnlyMap.of("title", "Leave the order?",
                "message", "Your seats are kept for 30 minutes", "buttonPositive", "Leave",
                "buttonNegative", "Stay", "buttonPositiveTextColor", "#FF0000"),
                (Object... a) -> { }, (Object... a) -> answer[0] = a);
        // Idling the main looper runs the work posted to the main thread, so the dialog exists
        // before getLatestDialog reads it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your seats are kept for 30 minutes",
                ((TextView) dialog.findViewById(R.id.qd_tv_message)).getText().toString());
        Button leave = dialog.findViewById(R.id.qd_btn_positive);
        // Parsed as ARGB, "#FF0000" is opaque red, 0xFFFF0000.
        assertEquals(0xFFFF0000, leave.getCurrentTextColor());
        leave.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // BUTTON_POSITIVE is the platform's id for the positive button. It arrives after the
        // "buttonClicked" tag.
        assertArrayEquals(new Object[]{"buttonClicked", DialogInterface.BUTTON_POSITIVE}, answer[0]);
    }
}
