package com.lantalio.atom.uc.access.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utils for handle 'bitmap' object most of its operations
 *
 */
public final class BitmapUtils {

    /**
     * Crop the bitmap to the specified location and size.
     *
     * @param source bitmap target
     * @param name name for the file which save the bitmap crop from {@param source}
     * @param x coordinate X for the start point which crop from
     * @param y coordinate Y for the start point which crop from
     * @param width width of the bitmap crop from {@param source}
     * @param height height of the bitmap crop from {@param source}
     * @return Return absolute path of the file which save the crop from bitmap
     */
    public static String cropAndSaveBitmap(Bitmap source, String name,
                                           int x, int y, int width, int height) {

        // Rejects empty regions and regions that fall outside the source. Such calls return "" and
        // write nothing.
        if (source == null || x < 0 || y < 0 || width <= 0 || height <= 0
                || x + width > source.getWidth() || y + height > source.getHeight()) {
            return "";
        }

        Bitmap bitmap = Bitmap.createBitmap(source, x, y, width, height);
        // Scales so the saved image is 30dp tall while keeping the aspect ratio: a 60px crop at
        // density 3 (90px) scales by 1.5.
        float scaleFactor = (float) DpUtils.dpToPx(30) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);

        // Files go to a CardScan folder at the external storage root. An existing file of the same
        // name is overwritten.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator
                + "CardScan" + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(file, name);
        String newFilePath = file.getAbsolutePath();
        File newFile = new File(newFilePath);
        // A file that can't be opened for writing gives "", as a rejected region does. Later write
        // errors are only printed.
        try {
            newFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream iStream = null;
        try {
            iStream = new FileOutputStream(newFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        if (iStream != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, iStream);
            try {
                iStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                iStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return newFilePath;
    }

    /**
     * 按方向把图片缩放到固定尺寸，并回收原图
     */
    public static Bitmap scaleBitmap(int align, Bitmap srcBitmap) {
        // align 0 targets 407x100 and any other value 700x131. Width and height scale
        // independently, so the aspect ratio is not kept.
        int sorcWidth = srcBitmap.getWidth();
        int sourceHeight = srcBitmap.getHeight();
        int dstWidth = 0, dstHeight = 0;
        if (align == 0) {//横着
            dstWidth = 407;
            dstHeight = 100;
        } else {
            dstWidth = 700;
            dstHeight = 131;
        }
        float scaleWidth = (float) dstWidth / sorcWidth;
        float scaleHeight = (float) dstHeight / sourceHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, sorcWidth, sourceHeight, matrix, true);
        // The source is recycled here unless it is returned as is, so callers must not use
        // srcBitmap after this call.
        if (scaledBitmap != srcBitmap) {
            srcBitmap.recycle();
        }
        return scaledBitmap;
    }

}
