/*
 * Round-trips a QR code to show that QrMatrixWriter's output is a readable code at the requested
 * size. The writer encodes a short text into a 200 by 200 BitMatrix with a one-module margin. The
 * matrix is then painted into ARGB pixels, and ZXing's QRCodeReader must decode the same text from
 * them.
 */
package com.lantalio.atom.im.qrcode.writer;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QrMatrixWriterTest {

    @Test
    public void encodedQrCodeReadsBackAtTheAskedSize() throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QrMatrixWriter().encode("pay:order=42", BarcodeFormat.QR_CODE, 200, 200, hints);
        assertEquals(200, matrix.getWidth());
        assertEquals(200, matrix.getHeight());

        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Set bits become opaque black and clear bits opaque white, stored row by row, so
                // pixel (x, y) sits at index y * 200 + x; for example (3, 1) lands at 203.
                pixels[y * 200 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
        assertEquals("pay:order=42", new QRCodeReader().decode(image).getText());
    }
}
