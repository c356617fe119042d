package com.lantalio.react.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a resource of React Native pages (an icon font, for one) by GET, off the calling
 * thread; the callback gets the whole body, or the failure with the HTTP status (-1 when no answer
 * came).
 */
public class QHyNetWorkUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void request(final String url, final Callback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(url, -1, e);
            return;
        }
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(url, -1, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        callback.onFailure(url, response.code(), new IOException("HTTP " + response.code()));
                        return;
                    }
                    callback.onSuccess(url, new QResponse(response.body().bytes()));
                } finally {
                    response.close();
                }
            }
        });
    }

    public interface Callback {
        void onSuccess(String url, QResponse response);

        void onFailure(String url, int requestCode, Exception e);
    }

    /** A fetched body. */
    public static class QResponse {
        private final byte[] mBody;

        QResponse(byte[] body) {
            mBody = body;
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(mBody);
        }
    }
}
