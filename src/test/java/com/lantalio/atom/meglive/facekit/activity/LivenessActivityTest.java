/*
 * Drives LivenessActivity into two early exits and reads the returnCode from the JSON result it
 * finishes with. intent builds the extras the screen is started with, with checkFaceUrl aimed at a
 * local port. resultCode waits for the screen to finish and only then parses the result extra, so
 * both checks run on a finished screen.
 */
package com.lantalio.atom.meglive.facekit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivenessActivityTest {

    /** The extras the liveness link gives the screen. */
    private static Intent intent(String token, String ext) {
        return new Intent(RuntimeEnvironment.getApplication(), LivenessActivity.class)
                .putExtra("token", token).putExtra("actions", "1_2").putExtra("skipVerify", "1")
                .putExtra("checkFaceUrl", "http://127.0.0.1:9").putExtra("ext", ext);
    }

    /**
     * Waits at most 100 rounds. Each round advances the paused main looper by 50 ms and sleeps 20
     * ms so work on other threads can post back. The assert after the loop fails the test if the
     * screen never finished.
     */
    private static String resultCode(Activity activity) {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(activity.isFinishing());
        return JSON.parseObject(shadowOf(activity).getResultIntent().getStringExtra("result")).getString("returnCode");
    }

    @Test
    public void missingTokenOrLeavingEndTheCheckWithTheirCodes() {
        Activity noToken = Robolectric.buildActivity(LivenessActivity.class,
                intent(null, "{'hideTips':true}")).setup().get();
        // A null token with a hideTips ext is expected to end at once with code "1".
        assertEquals("1", resultCode(noToken));

        Activity left = Robolectric.buildActivity(LivenessActivity.class, intent("t", null)).setup().get();
        // Leaving by back press after setup is expected to end with code "8", which keeps it apart
        // from the missing-token exit.
        left.onBackPressed();
        assertEquals("8", resultCode(left));
    }
}
