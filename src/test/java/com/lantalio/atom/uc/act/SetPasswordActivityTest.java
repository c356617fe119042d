/*
 * Tests the six-digit password pages reached through SchemeContralBackup. SetPasswordActivity's
 * next button either refuses consecutive digits with a toast and clears the entry, or starts
 * EnsurePasswordActivity, which refuses a confirmation that differs. Digits go in two ways: type
 * calls PasswordView.setPwd once per digit, while press sends real touch events to keys that key
 * finds by label in NumKeyboardView's view tree. The main looper is idled after the link page is
 * built and after each key press, so the work those steps post has run before anything is checked.
 */
package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.contral.SchemeContralBackup;
import com.lantalio.atom.uc.keyboard.KeyView;
import com.lantalio.atom.uc.keyboard.NumKeyboardView;
import com.lantalio.atom.uc.keyboard.PasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting the six-digit password from qunaraphone://uc/find_set_spwd: a run of digits is refused
 * on the first page, a good one goes on to the confirmation, which refuses a different entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {

    /**
     * One setPwd call per digit, so "135790" makes six calls and the view builds the password one
     * digit at a time.
     */
    private static void type(PasswordView view, String digits) {
        for (char digit : digits.toCharArray()) {
            view.setPwd(String.valueOf(digit)); // as the number keyboard does
        }
    }

    @Test
    public void aPasswordIsCheckedThenConfirmed() {
        SchemeContralBackup link = Robolectric.buildActivity(SchemeContralBackup.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("qunaraphone://uc/find_set_spwd?phone=13800000000&vcode=123456&type=find_spwd"))).setup().get();
        // Idling runs the work the link page posted, so the Intent it started is there to read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(link).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), opened.getComponent().getClassName());

        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, opened).setup().get();
        PasswordView password = (PasswordView) set.findViewById(R.id.atom_uc_pv_pwd);
        type(password, "123456");
        set.findViewById(R.id.atom_uc_btn_next).performClick();
        assertEquals("请不要使用连续的数字", ShadowToast.getTextOfLatestToast());
        // A refused password is cleared, so the next type call starts from an empty view.
        assertEquals("", password.getPassword());

        // 135790 climbs by two rather than one, so it passes the rule and goes on to confirmation.
        type(password, "135790");
        set.findViewById(R.id.atom_uc_btn_next).performClick();
        Intent confirm = shadowOf(set).getNextStartedActivity();
        assertEquals(EnsurePasswordActivity.class.getName(), confirm.getComponent().getClassName());

        EnsurePasswordActivity ensure = Robolectric.buildActivity(EnsurePasswordActivity.class, confirm).setup().get();
        PasswordView again = (PasswordView) ensure.findViewById(R.id.atom_uc_pv_pwd);
        // Differs from 135790 only in its last digit, which is enough to be refused as a mismatch.
        type(again, "135791");
        ensure.findViewById(R.id.atom_uc_btn_next).performClick();
        assertEquals("密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", again.getPassword());
    }

    /**
     * Walks the view tree depth first and returns the first KeyView whose key code label equals
     * the label, or null when none does; press would then fail with a NullPointerException.
     */
    private static KeyView key(View view, String label) {
        if (view instanceof KeyView && label.equals(((KeyView) view).getKeyCode().getLabel())) {
            return (KeyView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KeyView found = key(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's press and release on the key, which acts on the press. */
    private static void press(View key) {
        // Down and up share one timestamp at point (1,1) inside the key, and the looper is idled
        // so the key's handling has run before the next step.
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The keyboard's confirm key (确定) starts disabled; typed digits enable it, and it hides the keyboard. */
    @Test
    public void typedDigitsEnableTheConfirmKeyWhichHidesTheKeyboard() {
        SchemeContralBackup link = Robolectric.buildActivity(SchemeContralBackup.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("qunaraphone://uc/find_set_spwd?phone=13800000000&vcode=123456&type=find_spwd"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class,
                shadowOf(link).getNextStartedActivity()).setup().get();
        NumKeyboardView keyboard = (NumKeyboardView) set.findViewById(R.id.atom_uc_num_keyboard);
        // Each digit is pressed on the keyboard itself, so this checks the keyboard's link to the
        // password view and not setPwd.
        for (char digit : "135790".toCharArray()) {
            press(key(keyboard, String.valueOf(digit)));
        }
        assertEquals("135790", ((PasswordView) set.findViewById(R.id.atom_uc_pv_pwd)).getPassword());
        // The keyboard stays visible while digits are typed; only the confirm key hides it.
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        // 确定 is the confirm key's label, and pressing it must set the keyboard to GONE, not
        // INVISIBLE.
        press(key(keyboard, "确定"));
        assertEquals(View.GONE, keyboard.getVisibility());
    }
}
