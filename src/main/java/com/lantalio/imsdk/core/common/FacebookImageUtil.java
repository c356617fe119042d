package com.lantalio.imsdk.core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Shows images in the chat's Fresco views; Fresco keeps what it fetched in its memory and disk
 * caches.
 */
public class FacebookImageUtil {

    /**
     * An empty address clears the view.
     */
    public static void loadWithCache(String url, SimpleDraweeView view) {
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    /** Does nothing with the load's outcome. */
    public static final ControllerListener<ImageInfo> EMPTY_CALLBACK = new BaseControllerListener<ImageInfo>();

    /**
     * A local picture (an emoticon file) in the view, resized to width x height when both are set,
     * animated if it is a GIF and autoPlay is set.
     */
    public static void loadLocalImage(File file, SimpleDraweeView view, int width, int height, boolean autoPlay,
                                      ControllerListener<ImageInfo> listener) {
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file));
        if (width > 0 && height > 0) {
            request.setResizeOptions(new ResizeOptions(width, height));
        }
        view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request.build())
                .setAutoPlayAnimations(autoPlay).setControllerListener(listener)
                .setOldController(view.getController()).build());
    }

    /** Told whether a picture loaded. */
    public interface ImageLoadCallback {
        void onSuccess();

        void onError();
    }

    /**
     * A picture from the net, kept in the given cache of Fresco's (SMALL for avatars), animated if
     * autoPlay is set; the callback hears how the load ended.
     */
    public static void loadWithCache(String url, SimpleDraweeView view, boolean autoPlay,
                                     ImageRequest.CacheChoice cacheChoice, final ImageLoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onError();
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setCacheChoice(cacheChoice).build();
        view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setAutoPlayAnimations(autoPlay).setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, android.graphics.drawable.Animatable animatable) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        callback.onError();
                    }
                }).build());
    }

    /** A picture of the app's resources. */
    public static void loadFromResource(int resId, SimpleDraweeView view) {
        view.setImageURI(new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(resId)).build());
    }

    /** Drops the picture at that address from Fresco's caches, so that it is fetched again. */
    public static void evictCache(String url) {
        if (!TextUtils.isEmpty(url)) {
            Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
        }
    }

    /** Told the picture that was fetched, or that none came. */
    public interface GetBitampCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    /** Fetches and decodes the picture (through the given cache); the callback runs on the main thread. */
    public static void getBitmapByUrl(String url, ImageRequest.CacheChoice cacheChoice, Context context,
                                      final GetBitampCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFailure();
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setCacheChoice(cacheChoice).build();
        Fresco.getImagePipeline().fetchDecodedImage(request, context).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(bitmap);
                }
            }

            @Override
            protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                callback.onFailure();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
