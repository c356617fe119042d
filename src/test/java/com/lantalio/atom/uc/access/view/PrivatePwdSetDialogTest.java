/*
 * Drives the private-password dialog of a Robolectric-built activity. It types a first password,
 * then a different one, then the same password twice, and idles the main looper after each entry
 * so the dialog can react. Between steps it checks the dialog's prompt text. At the end it checks
 * that the page finishes with RESULT_OK and that the password comes back in the uc_private_pwd
 * extra.
 */
package com.lantalio.atom.uc.access.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.activity.UCPrivatePwdSetActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** qunaraphone://uc/privatePwdSet asks for the private password twice and hands back the one entered alike twice. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class PrivatePwdSetDialogTest {

    @Test
    public void aPasswordEnteredTwiceAlikeIsHandedBack() throws Exception {
        StartsTheApp.waitForTheStart();
        UCPrivatePwdSetActivity page = Robolectric.buildActivity(UCPrivatePwdSetActivity.class,
                UCAccessTests.follow("qunaraphone://uc/privatePwdSet")).setup().get();
        assertTrue(UCAccessTests.latestDialogText(), UCAccessTests.latestDialogText().startsWith("请设置隐私密码\n"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.atom_uc_tv_input_pwd);

        input.setText("1234");
        // Idles the main looper so any work posted by the text change runs before the next entry.
        shadowOf(Looper.getMainLooper()).idle();
        input.setText("1243");
        shadowOf(Looper.getMainLooper()).idle();
        // 1234 and 1243 differ in their last two digits, so the mismatch message must show.
        assertTrue(UCAccessTests.latestDialogText(), UCAccessTests.latestDialogText().contains("两次输入的密码不一致"));

        // After the mismatch, 1234 counts as a new first entry, because the next assertion expects
        // the second prompt again.
        input.setText("1234");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UCAccessTests.latestDialogText(), UCAccessTests.latestDialogText().startsWith("请再次输入隐私密码\n"));
        input.setText("1234");
        // idleFor two seconds also runs tasks posted with a delay of up to that long, such as what
        // finishes the page; a plain idle would not run them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("1234", shadowOf(page).getResultIntent().getStringExtra("uc_private_pwd"));
    }
}
