/*
 * Checks QrCodeProducerImpl's two entry points: drawing the content with a logo into an ImageView,
 * which reports success as a boolean, and making a bare bitmap of the requested size. The bitmap
 * check samples only the main diagonal, where every pixel must be pure black or pure white and
 * both colours must occur.
 */
package com.lantalio.pay.inner.outercomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QrCodeProducerImplTest {

    private final QrCodeProducerImpl producer = new QrCodeProducerImpl();

    @Test
    public void aPayCodeIsDrawnAsABlackAndWhiteQrCodeIntoTheView() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xffff0000);

        assertTrue(producer.createQRImageWithLogo("https://pay.example/qr?code=T100", 200, 200, logo, view));

        Bitmap code = producer.createQRImageWithContent("https://pay.example/qr?code=T100", 200, 200);
        assertEquals(200, code.getWidth());
        // Only black modules on white: the diagonal crosses both.
        boolean dark = false;
        boolean light = false;
        // x runs from 0 to 199, which keeps (x, x) inside the 200 by 200 bitmap; 0xff000000 and
        // 0xffffffff are opaque black and opaque white in ARGB.
        for (int x = 0; x < 200; x++) {
            int pixel = code.getPixel(x, x);
            assertTrue(pixel == 0xff000000 || pixel == 0xffffffff);
            dark |= pixel == 0xff000000;
            light |= pixel == 0xffffffff;
        }
        assertTrue(dark);
        assertTrue(light);
    }

    @Test
    public void nothingIsMadeForEmptyContents() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Empty content gives no bitmap, and null content with a null logo makes the logo variant
        // report false.
        assertNull(producer.createQRImageWithContent("", 200, 200));
        assertFalse(producer.createQRImageWithLogo(null, 200, 200, null, view));
    }
}
