/*
 * Starts QrScanPassportActivity under Robolectric, creates its preview surface and feeds one
 * all-zero preview frame sized from getFrameRect(). It then waits up to 5 s, idling the main
 * looper, for an AlertDialog. The dialog must show R.string.idscan_camera_framework_bug, and its
 * positive button must finish the activity.
 */
package com.lantalio.idscan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;

import com.lantalio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The passport scanner: without its native engine it says the scan can't be done, and closes. */
@RunWith(RobolectricTestRunner.class)
public class QrScanPassportActivityTest {

    @Test
    public void withoutItsEngineTheScannerSaysSoAndCloses() throws Exception {
        QrScanPassportActivity scanner = Robolectric.buildActivity(QrScanPassportActivity.class).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.idscan_preview_view);
        // The surface callback is called by hand, since Robolectric creates no real surface for
        // the preview view.
        scanner.surfaceCreated(preview.getHolder());

        int[] frame = scanner.getFrameRect();
        // Width is frame[2] and height is frame[1]+frame[3]; the buffer holds width*height*3/2
        // bytes, the size of a YUV 4:2:0 frame, e.g. 640 by 480 gives 460800.
        int width = frame[2];
        int height = frame[1] + frame[3];
        scanner.onPreviewFrame(new byte[width * height * 3 / 2], null);

        AlertDialog dialog = null;
        // The dialog appears after work the frame starts, so the loop idles the main looper every
        // 10 ms until a dialog is found or 5 s pass.
        long end = System.currentTimeMillis() + 5000;
        while (dialog == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // the scanner's own alert: a dialog that another test's late task shows may come after it
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof AlertDialog) {
                    dialog = (AlertDialog) shown;
                }
            }
        }
        assertNotNull(dialog);
        assertEquals(scanner.getString(R.string.idscan_camera_framework_bug),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The positive button's click only takes effect once the looper runs, hence the idle
        // before isFinishing is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
    }
}
