/*
 * Checks that the settings link opens SettingsActivity and that tapping its two switches flips
 * flags on the shared SwitchEnv instance. The flags are set to push on and recommendations on
 * before the page is built, so the page reads those starting values. Each tap must then move its
 * flag to the other value.
 */
package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** qunaraphone://uc/setting opens the settings, whose switches turn push and recommendations off. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class SettingsActivityTest {

    /**
     * Sends down then up at the same instant without idling the looper, so each switch must act
     * within its own touch handling.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void settingsLinkOpensTheSwitchesThatTurnPushAndRecommendationsOff() {
        Intent opened = UCAccessTests.follow("qunaraphone://uc/setting");
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        SwitchEnv.getInstance().setPushClose(false);
        SwitchEnv.getInstance().setPersonalizedRecommend(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        // Lets the page's posted work finish before the switches are tapped.
        shadowOf(Looper.getMainLooper()).idle();

        // atom_uc_oo_btn4 must close push and atom_uc_oo_guess_like must turn recommendations off,
        // as the two checks below require.
        tap(settings.findViewById(R.id.atom_uc_oo_btn4));
        tap(settings.findViewById(R.id.atom_uc_oo_guess_like));
        assertTrue(SwitchEnv.getInstance().isPushClose());
        assertFalse(SwitchEnv.getInstance().isPersonalizedRecommend());
    }
}
