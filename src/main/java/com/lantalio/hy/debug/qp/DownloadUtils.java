package com.lantalio.hy.debug.qp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches files from a developer's debug servers, waiting for them.
 */
public class DownloadUtils {
    private static final DownloadUtils INSTANCE = new DownloadUtils();

    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).build();

    public static DownloadUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The body of the address, or null when it cannot be had.
     */
    public byte[] getContentByteSync(String url) {
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().bytes();
        } catch (Exception e) {
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
