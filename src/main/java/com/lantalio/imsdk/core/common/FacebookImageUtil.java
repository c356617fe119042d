package com.lantalio.imsdk.core.common;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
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
}
