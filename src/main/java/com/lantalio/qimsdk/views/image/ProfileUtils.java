/*
 * Three loaders share this class. imageLoadByUrlWithPlaceHolder downloads with OkHttp on a
 * two-thread pool and posts the decoded bitmap to the main thread, and the view's tag keeps an old
 * result from overwriting a newer address. imageLoadBubble and imageLoadByUrlWithResize pass the
 * address to Fresco views instead. fetch serves only the first loader.
 */
package com.lantalio.qimsdk.views.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lantalio.tools.log.QLog;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads chat pictures (avatars, message images) into image views: the placeholder shows at once,
 * the picture replaces it once fetched, unless the view has been given another address meanwhile.
 */
public class ProfileUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * At most two downloads run at once, and later ones wait in the pool's queue.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    /**
     * Bitmaps are posted here because views may only be changed on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void imageLoadByUrlWithPlaceHolder(final String url, final ImageView view, int placeHolder) {
        view.setImageResource(placeHolder);
        // The tag is set before the empty check, so an empty url still cancels a pending load for
        // an earlier url on the same view.
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null) {
                    // A failed fetch leaves the placeholder, and nothing is retried.
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Suppose a view asks for A and then for B. If A's bitmap arrives later,
                        // the tag is already B, so A's bitmap is dropped.
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** A picture into a chat bubble (a Fresco view) by its address, the placeholder colour until it shows. */
    public static void imageLoadBubble(String url, SimpleDraweeView view, int placeHolder) {
        // A null or empty url becomes a null Uri.
        imageLoadBubble(TextUtils.isEmpty(url) ? null : Uri.parse(url), view, placeHolder);
    }

    public static void imageLoadBubble(Uri uri, SimpleDraweeView view, int placeHolder) {
        view.getHierarchy().setPlaceholderImage(placeHolder);
        view.setImageURI(uri);
    }

    /** A picture into a Fresco view, decoded at most width x height. */
    public static void imageLoadByUrlWithResize(Context context, String url, SimpleDraweeView view, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            view.setController(null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(Math.max(1, width), Math.max(1, height))).build();
        view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setAutoPlayAnimations(true).setOldController(view.getController()).build());
    }

    private static Bitmap fetch(String url) {
        // try-with-resources closes the response on every path, including early returns and
        // exceptions.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            InputStream in = response.body().byteStream();
            // decodeStream returns null for data it can't decode, and the caller treats that like
            // a failed download.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            QLog.e(e, "image load failed: " + url);
            return null;
        }
    }
}
