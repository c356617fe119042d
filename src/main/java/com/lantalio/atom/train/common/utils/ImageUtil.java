/*
 * loadImage fetches a decoded bitmap through Fresco's pipeline and passes a copy, or null, to the
 * callback.
 */
package com.lantalio.atom.train.common.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.tools.log.QLog;

/**
 * Loads a picture by its address through the app's image pipeline (Fresco).
 */
public class ImageUtil {

    public interface BitmapCallback {
        /** On the main thread; null when the picture could not be had. */
        void onResult(Bitmap bitmap);
    }

    public static void loadImage(String url, final BitmapCallback callback) {
        // An empty or null url answers at once, on the caller's thread rather than the main
        // thread.
        if (TextUtils.isEmpty(url)) {
            callback.onResult(null);
            return;
        }
        try {
            ImageLoader.getInstance(QApplication.getContext());
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                    .fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)), null);
            // UiThreadImmediateExecutorService runs the callbacks on the main thread, and right
            // away when the result arrives there.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    // The pipeline recycles its bitmap once the data source closes: hand on a copy.
                    callback.onResult(bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false));
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // A failed fetch gives null, as do an empty url and an exception, so callers
                    // handle one null case.
                    callback.onResult(null);
                }
            }, UiThreadImmediateExecutorService.getInstance());
        } catch (Exception e) {
            // An exception while building or subscribing the request is logged, and the callback
            // gets null on the caller's thread.
            QLog.e(e);
            callback.onResult(null);
        }
    }
}
