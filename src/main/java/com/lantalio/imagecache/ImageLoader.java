package com.lantalio.imagecache;

import android.content.Context;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lantalio.largeimage.aop.fresco.ImageInfoCallBack;

/**
 * The app's image loading and caching: Fresco's pipeline, started once by the first getInstance.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static volatile ImageLoader instance;

    private ImageInfoCallBack imageInfoCallBack;

    private ImageLoader(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            try {
                Fresco.initialize(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            } catch (Throwable e) {
                Log.e(TAG, "image pipeline could not start", e);
            }
        }
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts the pipeline off the calling thread.
     */
    public static void initInBgThread(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getInstance(context);
            }
        }, "ImageLoader-init").start();
    }

    /**
     * @return bytes held by the disk cache
     */
    public long getUsedDiskCacheSize() {
        if (!Fresco.hasBeenInitialized()) {
            return 0;
        }
        return Fresco.getImagePipelineFactory().getMainFileCache().getSize()
                + Fresco.getImagePipelineFactory().getSmallImageFileCache().getSize();
    }

    public void clearDiskCaches() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearDiskCaches();
        }
    }

    /**
     * @return who is told of images decoded much larger than their views; none unless one is set
     */
    public ImageInfoCallBack getImageInfoCallBack() {
        return imageInfoCallBack;
    }
}
