/*
 * Opens the card scanner through ScanHelper's two entry points and leaves it with its back arrow.
 * The test checks the result each caller gets: the passenger form entry gets a plain cancel, and
 * the scheme entry also gets code 1 under EXTRA_CODE. The cancelScan helper takes the intent the
 * host started, builds the scanner from it and taps back.
 */
package com.lantalio.atom.uc.access.ctscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.ctscan.act.ScanNoFrameActivity;
import com.lantalio.atom.uc.access.model.UCScanArgs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The passenger form and the scan scheme open the card scanner; leaving it with its back arrow
 * hands a cancel back to whoever asked, in that caller's own form.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanHelperTest {

    /**
     * Camera and storage are granted before each test, so the scanner's setup is not held up by a
     * permission request.
     */
    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the scanner the caller asked for and taps its back arrow. */
    private static Activity cancelScan(Activity host) {
        // The intent the host just started is the scanner request that ScanHelper made.
        Intent asked = shadowOf(host).getNextStartedActivity();
        assertEquals(ScanNoFrameActivity.class.getName(), asked.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(ScanNoFrameActivity.class, asked).setup().get();
        // The back arrow finishes the scanner; the asserted result is whatever it set before
        // finishing.
        scanner.findViewById(R.id.scan_back_image).performClick();
        assertTrue(scanner.isFinishing());
        return scanner;
    }

    @Test
    public void passengerFormHearsACancelledScan() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The two-argument form is the passenger form's entry, which gets only the cancel code
        // back.
        ScanHelper.startScan(host, false);
        Activity scanner = cancelScan(host);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    @Test
    public void schemeCallerGetsCodeOneOnCancel() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UCScanArgs args = new UCScanArgs();
        args.IDType = "2";
        // The scheme entry takes scan arguments and a request code, here IDType "2" and 7.
        ScanHelper.startScan(host, args, 7);
        Activity scanner = cancelScan(host);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        // The -1 default shows a missing extra apart from the expected code 1.
        assertEquals(1, shadowOf(scanner).getResultIntent().getIntExtra(ScanHelper.EXTRA_CODE, -1));
    }
}
