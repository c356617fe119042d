/*
 * Grants camera and storage permissions, follows the scan route and checks that it lands on
 * ScanNoFrameActivity, then builds that page. It then works on the last dialog that ShadowDialog
 * recorded, which setup shows as the tips.
 */
package com.lantalio.atom.uc.access.ctscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.ctscan.act.ScanNoFrameActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** qunaraphone://uc/scan: the scanner opens with its tips dialog, which a tap on its button closes. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class ScanPromptTest {

    @Test
    public void scanLinkShowsTheTipsOverThePreview() {
        // Granted before the page is built, so setup runs with both permissions already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent opened = UCAccessTests.follow("qunaraphone://uc/scan?source=pp&IDType=1");
        assertEquals(ScanNoFrameActivity.class.getName(), opened.getComponent().getClassName());

        Robolectric.buildActivity(ScanNoFrameActivity.class, opened).setup();
        // getLatestDialog returns the most recently shown dialog, so it must be read straight
        // after setup, before anything else opens one.
        Dialog tips = ShadowDialog.getLatestDialog();
        // the dialog holds its tip and button, not a second camera preview over the page's own
        assertNull(tips.findViewById(R.id.preview_view));
        assertFalse(((TextView) tips.findViewById(R.id.cp_card_scan_prpmpt_text)).getText().toString().isEmpty());
        tips.findViewById(R.id.cp_card_scan_prpmpt_btn).performClick();
        // The tips close on the button's click alone; no further looper work is run before the
        // check.
        assertFalse(tips.isShowing());
    }
}
