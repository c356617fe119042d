/*
 * Reads a two-line machine-readable zone from a region of a camera frame and returns it as one
 * string, or null when any stage rejects it. recognizeFrame converts the YUV region to color
 * pixels, desaturates them to gray through a Canvas, thresholds the result, locates the text block
 * and segments glyph bitmaps per line. buildMrzString then classifies each glyph with CNN, and the
 * text is corrected and must pass a chain of checks. Working buffers live on a lazily created
 * static instance and are reused across calls until destroy releases them after a successful read.
 */
package com.lantalio.idscan.algo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.lantalio.idscan.image.ImageNativeLibrary;
import com.lantalio.tools.log.QLog;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.Iterator;
import java.util.List;

public final class IdCardScanner {
    /**
     * Shared by every call of recognizeFrame and created on first use.
     */
    public static IdCardScanner instance;
    private PixelProcessor pixelProcessor;
    private IntBuffer pixelIntBuffer;
    private Bitmap grayBitmap;
    private Paint grayPaint;
    private MrzValidator mrzValidator;
    private SurnameChecker surnameChecker;
    private CountryCodeChecker countryCodeChecker;
    private PinyinNameChecker pinyinNameChecker;
    /**
     * Holds the converted color pixels, then is overwritten with the gray pixels that segmentation
     * reads.
     */
    private int[] pixelBuffer;
    private int[] thresholdTemp;
    private int[] thresholdOutput;
    private Bitmap colorBitmap;

    public IdCardScanner() {
        super();
        this.pixelProcessor=new PixelProcessor();
        this.pixelBuffer = null;
        this.pixelIntBuffer = null;
        this.grayBitmap = null;
        this.grayPaint = null;
        this.thresholdTemp = null;
        this.thresholdOutput = null;
        this.colorBitmap = null;
        this.countryCodeChecker=new CountryCodeChecker();
        this.pinyinNameChecker=new PinyinNameChecker();
        this.mrzValidator=new MrzValidator(MrzConstants.LABELS);
        this.surnameChecker=new SurnameChecker(this.pinyinNameChecker);
    }

    /**
     * Returns "-200" when either native library is not loaded, null on any rejection or exception,
     * otherwise the MRZ text. Buffers are sized width*height when first allocated, so later calls
     * must pass the same width and height until destroy clears them.
     */
    public static String recognizeFrame(final byte[] frame, final int frameWidth, final int frameHeight, final int left, final int top, final int width, final int height) {
        if(!CNN.loaded || !ImageNativeLibrary.loaded) {
            return "-200";
        }
        String string = null;

        List[] array2 = null;
        try {
            if (IdCardScanner.instance == null) {
                IdCardScanner.instance = new IdCardScanner();
            }
            final IdCardScanner instance = IdCardScanner.instance;

            //颜色转灰度
            byte[] array3 = frame;
            IdCardScanner instance3 = IdCardScanner.instance;
            if (instance3.pixelBuffer == null) {
                instance3.pixelBuffer = new int[width * height];
            }
            if (instance.pixelIntBuffer == null) {
                instance.pixelIntBuffer = IntBuffer.allocate(width * height);
            }
            if (instance.grayBitmap == null) {
                instance.grayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            ImageNativeLibrary.RegionYUVtoRBGA(array3, frameWidth, frameHeight, left, top, width, height, instance.pixelBuffer);
            int[] array4 = instance.pixelBuffer;
            IdCardScanner instance4 = IdCardScanner.instance;
            if (instance4.colorBitmap == null) {
                instance4.colorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            instance4.colorBitmap.copyPixelsFromBuffer(IntBuffer.wrap(array4));
            Bitmap colorBitmap = instance4.colorBitmap;
            IdCardScanner instance5 = IdCardScanner.instance;
            if (instance5.grayPaint == null) {
                instance5.grayPaint = new Paint();
                final ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0.0f);
                instance5.grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            }
            new Canvas(instance5.grayBitmap).drawBitmap(colorBitmap, 0.0f, 0.0f, instance5.grayPaint);
            // Reads the gray result back into pixelBuffer, replacing the color pixels.
            instance.grayBitmap.copyPixelsToBuffer((Buffer)IntBuffer.wrap(instance.pixelBuffer));
            final int[] array5 = instance.pixelBuffer;
            //二值化

            int[] array6 = array5;
            int n7 = width;
            int n8 = height;
            IdCardScanner instance6 = IdCardScanner.instance;
            if (instance6.thresholdTemp == null) {
                instance6.thresholdTemp = new int[n7 * n8];
            }
            if (instance6.thresholdOutput == null) {
                instance6.thresholdOutput = new int[n7 * n8];
            }
            // thresholdTemp is scratch space, and thresholdOutput receives the binary image used
            // for both detection and segmentation.
            ImageNativeLibrary.AdaptiveThreshold(array6, n7, n8, instance6.thresholdTemp, instance6.thresholdOutput);
            final int[] region = com.lantalio.idscan.image.RegionDetector.detect(instance.thresholdOutput, width, height);
            if (region == null) {
                return null;
            }
            //区域过小则放弃
            if (region[1] - region[0] < 20 || region[3] - region[2] < 400) {
                return null;
            }
            array2=com.lantalio.idscan.image.CharSegmenter.segment(instance.thresholdOutput, instance.pixelBuffer, region, width);
            // Exactly two glyph lists are required, one per MRZ line.
            if (array2 == null || array2.length != 2) {
                return null;
            }//识别每行
            string = buildMrzString(array2);
            string = OcrCorrector.correctOcrErrors(string);
            boolean b = false;
            // The first character must be an allowed document code; for a string starting "POCHN",
            // the first character of the second line (index 44) must also be 'E' or 'G'.
            if (MrzConstants.FIRST_CHARS.contains(string.charAt(0))) {
                b = true;
                if (string.charAt(0) == 'P' && string.charAt(1) == 'O' && string.charAt(2) == 'C' && string.charAt(3) == 'H' && string.charAt(4) == 'N') {
                    b = (string.charAt(44) == 'E' || string.charAt(44) == 'G');
                }
            }
            if (!(b = b)) {
                return null;
            }
            // The remaining checks run in order, and the first failure returns null.
            b = CountryCodeChecker.checkCountryCodes(string);
            if (!b) {
                return null;
            }
            b = instance.mrzValidator.isValid(string);
            if (!b) {
                return null;
            }
            b = instance.surnameChecker.checkSurname(string);
            if (!b) {
                return null;
            }
            b = instance.pinyinNameChecker.checkNameField(string);
            if (!b) {
                return null;
            }
            // Index 64 is position 20 of the second 44-character line and must be 'M' or 'F'. A
            // string shorter than 65 characters throws here, and the catch returns null.
            b = (string.charAt(64) == 'M' || string.charAt(64) == 'F');
            if (!b) {
                return null;
            }
            // Only a fully accepted read releases the buffers, so the next call reallocates them.
            instance.destroy();
        } catch (final Exception ex) {
            QLog.e(ex);
            return null;
        } finally {
            // Recycles every glyph bitmap on each exit after segmentation, including rejections
            // and exceptions.
            if (array2 != null) {
                for (final List list : array2) {
                    final Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        ((Bitmap) iterator.next()).recycle();
                    }
                }
            }
        }
        return string;
    }

    /**
     * Builds the text from glyph lists with a 1-based position counter n, where 1–44 is the first
     * line and 45 onward the second. Each 28x28 glyph is read into 784 pixels, and its green
     * channel is fed to CNN.predict, whose index selects a label. Breaking out of the inner loop
     * ends the current line and moves to the next list.
     */
    private static String buildMrzString(final List[] array) {
        final StringBuilder sb = new StringBuilder();
        final int[] array2 = new int[784];
        boolean b = false;
        int n = 1;
        for (final List list : array) {
            for (final Object item : list) {
                final Bitmap bitmap = (Bitmap) item;
                // Once b has been set at position 1, the first line keeps five classified
                // characters and is padded with 39 fillers to reach 44.
                if (b) {
                    if (n == 6) {
                        for (int i = 0; i < 39; ++i) {
                            sb.append("<");
                        }
                        //下一行从第45位开始
                        n = 45;
                        break;
                    }
                }
                else if (n < 45) {
                    // Two distinct "<<" occurrences end the first line, which is then padded to
                    // 44; for example, after "P<CHNLI<<WEI<<" (length 14), thirty fillers are
                    // added. Three fillers in a row also match, since indexOf and lastIndexOf then
                    // differ by one.
                    if (sb.indexOf("<<") != sb.lastIndexOf("<<")) {
                        final int length = sb.length();
                        for (int i = 0; i < 44 - length; ++i) {
                            sb.append("<");
                        }
                        n = 45;
                        break;
                    }
                }
                // Positions 73 to 88 (second-line indices 28 to 43) are written as '<' without
                // classification, though the glyph still advances n.
                if (n >= 73 && n <= 88) {
                    sb.append("<");
                }
                else {
                    int n2;
                    for (bitmap.getPixels(array2, 0, 28, 0, 0, 28, 28), n2 = 0; n2 < 784; ++n2) {
                        // Only the green channel is kept as the glyph's intensity input.
                        array2[n2] = Color.green(array2[n2]);
                    }
                    final int predict = CNN.predict(array2);
                    //字符识别
                    final String s = MrzConstants.LABELS.get(predict);
                    if (n == 1 && (s == "" || s == "" || s == "")) {
                        b = true;
                    }
                    sb.append(s);
                }
                ++n;
            }
        }
        return sb.toString();
    }
    /**
     * Releases the shared instance's buffers and bitmaps; recognizeFrame reallocates them lazily
     * on its next call.
     */
    private void destroy(){
        instance.pixelBuffer = null;
        instance.pixelIntBuffer.clear();
        instance.pixelIntBuffer = null;
        instance.grayBitmap.recycle();
        instance.grayBitmap = null;
        instance.grayPaint = null;
        instance.thresholdTemp = null;
        instance.thresholdOutput = null;
        instance.colorBitmap.recycle();
        instance.colorBitmap = null;
    }
}
