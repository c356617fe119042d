/*
 * Writes scaled, rotated JPEG copies of a batch of images on a new thread. Each successful copy is
 * reported through handlerThumbnailResult, and finish is then called once, even for an empty or
 * fully failed batch. Both callbacks run on the worker thread, not the caller's. The worker reads
 * maxSize and quality as it reaches each image, so changing them mid-batch affects the images not
 * yet processed.
 */
package com.lantalio.hy.media.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.lantalio.hy.media.model.ImageDataInfo;
import com.lantalio.hy.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes smaller JPEG copies of pictures in the background: the longest side at most the maximum
 * size (-1 keeps the size), at the given quality, turned upright. Each copy is reported, then the
 * end of the batch.
 */
public class ThumbnailASyncHelper {
    private final Context context;
    private final OnThumbnailResult result;
    /**
     * Any value of zero or below turns off both the power-of-two sampling and the exact scaling.
     */
    private int maxSize = -1;
    /**
     * Passed straight to Bitmap.compress as the JPEG quality.
     */
    private int quality = 100;

    public interface OnThumbnailResult {
        void handlerThumbnailResult(ImageDataInfo image, String thumbnailPath);

        void finish();
    }

    public ThumbnailASyncHelper(Context context, OnThumbnailResult result) {
        // Falls back to the given context when it has no application context; it is used only for
        // getCacheDir.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.result = result;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void thumbnailImage(List<ImageDataInfo> images) {
        // The worker processes a copy of the list, so later changes by the caller do not affect
        // it; null becomes an empty batch.
        final List<ImageDataInfo> batch = images == null ? new ArrayList<ImageDataInfo>() : new ArrayList<ImageDataInfo>(images);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ImageDataInfo image : batch) {
                    String path = thumbnail(image);
                    if (path != null) {
                        result.handlerThumbnailResult(image, path);
                    }
                }
                // Called once after the loop, whether or not any image succeeded.
                result.finish();
            }
        }, "hy-thumbnail").start();
    }

    private String thumbnail(ImageDataInfo image) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getPath(), bounds);
            // A bounds-only decode fills in the width and height without loading pixels; a file
            // that cannot be read leaves them at zero or below, and that image is skipped.
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            if (longest <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while halving again would still leave the longest side at or
            // above maxSize. For longest 4000 and maxSize 1000: 4000/2=2000 gives 2, 4000/4=1000
            // gives 4, and 4000/8=500 stops, so it decodes at about 1000.
            while (maxSize > 0 && longest / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(image.getPath(), options);
            if (bitmap == null) {
                return null;
            }
            // Scales the sampled bitmap the rest of the way and never enlarges it. For longest
            // 3000 and maxSize 1000, sampling stops at 2 with a 1500-pixel side, and the scale
            // becomes 1000/1500, about 0.667.
            float scale = maxSize > 0 ? Math.min(1f, maxSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight())) : 1f;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(image.getDegree());
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            File dir = new File(context.getCacheDir(), "hy_thumbnail");
            dir.mkdirs();
            // A millisecond prefix separates copies of files with the same name, and ".jpg" is
            // added after the original name, e.g. "<millis>_a.png.jpg".
            File out = new File(dir, System.currentTimeMillis() + "_" + new File(image.getPath()).getName() + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            try {
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            } finally {
                // The stream is closed even when compress throws.
                stream.close();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e("ThumbnailASyncHelper", "thumbnail " + image.getPath(), e);
            return null;
        }
    }
}
