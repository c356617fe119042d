/*
 * Sets the keyguard's restricted-input state before starting TrainTransparentActivityE with create
 * and start. When the state is true, the page must stay open with a 1 by 1 window and finish once
 * ACTION_USER_PRESENT is broadcast. When it is false, the page finishes at once.
 */
package com.lantalio.atom.train.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The one-pixel window that the train part keeps over the lock screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrainTransparentActivityETest {

    private ActivityController<TrainTransparentActivityE> start() {
        // Only create and start are driven, and resume is not.
        return Robolectric.buildActivity(TrainTransparentActivityE.class).create().start();
    }

    @Test
    public void overTheLockScreenItStaysAsOnePixelUntilTheUserUnlocks() {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // This shadow setter controls what inKeyguardRestrictedInputMode reports. It is set before
        // start so the page reads the locked state while it is being created.
        Shadows.shadowOf(keyguard).setinRestrictedInputMode(true);
        TrainTransparentActivityE activity = start().get();
        assertFalse(activity.isFinishing());
        // Both window dimensions are expected to be exactly 1.
        assertEquals(1, activity.getWindow().getAttributes().width);
        assertEquals(1, activity.getWindow().getAttributes().height);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // finish can be seen.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutALockScreenItClosesAtOnce() {
        Shadows.shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
                .setinRestrictedInputMode(false);
        assertTrue(start().get().isFinishing());
    }
}
