package com.lantalio.qimsdk.views.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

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
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void imageLoadByUrlWithPlaceHolder(final String url, final ImageView view, int placeHolder) {
        view.setImageResource(placeHolder);
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            InputStream in = response.body().byteStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            QLog.e(e, "image load failed: " + url);
            return null;
        }
    }
}
