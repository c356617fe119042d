/*
 * Follows links through SchemeActivity to the screens they start. The liveness link must start
 * LivenessActivity with its step parameter passed on as the actions extra. That screen, built from
 * the same intent, must finish with returnCode "3" after the start tip is tapped. The camera link
 * must start IDCameraActivity with its query values copied into extras, and an unknown path must
 * leave the scheme page finishing.
 */
package com.lantalio.atom.meglive.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.meglive.facekit.activity.LivenessActivity;
import com.lantalio.atom.meglive.facelib.R;
import com.lantalio.atom.meglive.qmpcamera.activity.IDCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaceLivenessTest {

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void livenessLinkOpensTheCheckWhichStopsAtTheLicence() {
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                link("qunaraphone://finance/facelivenessdetector?token=train_u1&step=1_2&skipVerify=1")).setup().get();
        // The shadow only records the started intent and does not launch it, so the next screen is
        // built by hand from that intent.
        Intent started = shadowOf(scheme).getNextStartedActivity();
        assertEquals(LivenessActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1_2", started.getStringExtra("actions"));

        Application app = RuntimeEnvironment.getApplication();
        // Only the camera permission is granted, so the liveness screen can get past its
        // permission check.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class, started).setup().get();
        liveness.findViewById(R.id.facelib_tips_start).performClick();
        // This uses the same bounded wait as the liveness screen test: at most 100 rounds of 50 ms
        // of main-looper time plus a 20 ms sleep for background work.
        for (int i = 0; i < 100 && !liveness.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(liveness.isFinishing());
        String result = shadowOf(liveness).getResultIntent().getStringExtra("result");
        assertEquals("3", JSON.parseObject(result).getString("returnCode"));
    }

    @Test
    public void cameraLinkOpensTheIdCardCameraAndOtherPagesClose() {
        SchemeActivity camera = Robolectric.buildActivity(SchemeActivity.class,
                link("qunaraphone://finance/opencustomcamera?imageType=clip&pageType=front&tipMsg=hi")).setup().get();
        Intent started = shadowOf(camera).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(IDCameraActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("clip", started.getStringExtra("imageType"));

        // For a path the scheme does not handle, the page is expected to be finishing right after
        // setup.
        Activity unknown = Robolectric.buildActivity(SchemeActivity.class, link("qunaraphone://finance/nothing")).setup().get();
        assertTrue(unknown.isFinishing());
    }
}
