/*
 * Encodes a link as a 240 by 240 QR code with ZXing and paints it into a camera frame.
 * QrScanActivity.decode must return the same link for that frame and null for a frame left all
 * zeros.
 */
package com.lantalio.pay.inner.activity.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QrScanActivityTest {

    /** A camera frame (NV21) whose luminance plane shows the matrix, black on white. */
    private static byte[] frame(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // NV21 holds a full-size luminance plane followed by a chroma plane half its size, so
        // 240*240*3/2 = 86400 bytes; filling with 128 gives neutral chroma before the luminance
        // bytes are overwritten.
        byte[] yuv = new byte[width * height * 3 / 2];
        Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                yuv[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return yuv;
    }

    @Test
    public void aFrameShowingAPayCodeReadsAsItsLinkAndABlankFrameAsNothing() throws Exception {
        String link = "qunaraphone://pay/qr?module=cashier&token=t1";
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);

        assertEquals(link, QrScanActivity.decode(frame(matrix), 240, 240));
        assertNull(QrScanActivity.decode(new byte[240 * 240 * 3 / 2], 240, 240));
    }
}
