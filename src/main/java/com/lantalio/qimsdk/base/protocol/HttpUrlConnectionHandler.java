/*
 * Funnels the three public calls into one private execute. It opens an HttpURLConnection on the
 * background executor, adds any headers, and turns the request into a URL-encoded POST when form
 * fields are given. It then checks the status and hands the open body stream to the callback. Any
 * exception on the way, including one thrown from onComplete itself, ends in onFailure.
 */
package com.lantalio.qimsdk.base.protocol;

import com.lantalio.qimsdk.base.common.BackgroundExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Plain HTTP requests of the chat SDK (logging addresses of clickable messages, robot feedback), off the caller's
 * thread; the callback runs on that background thread.
 */
public class HttpUrlConnectionHandler {

    /** POSTs the fields as a form; an answer other than 2xx is a failure. */
    public static void executePostForm(final String url, final Map<String, String> fields, final HttpRequestCallback callback) {
        execute(url, null, fields, callback);
    }

    /**
     * With neither headers nor fields, the connection stays a default GET.
     */
    public static void executeGet(String url, HttpRequestCallback callback) {
        execute(url, null, null, callback);
    }

    /** GETs url with the given headers; an answer other than 2xx is a failure. */
    public static void executeGet(String url, Map<String, String> headers, HttpRequestCallback callback) {
        execute(url, headers, null, callback);
    }

    private static void execute(final String url, final Map<String, String> headers, final Map<String, String> fields,
                                final HttpRequestCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // Order matters: the method, doOutput and content type must be set before
                    // getOutputStream, since HttpURLConnection rejects such changes once it has
                    // connected.
                    if (fields != null) {
                        StringBuilder form = new StringBuilder();
                        for (Map.Entry<String, String> field : fields.entrySet()) {
                            if (form.length() > 0) {
                                form.append('&');
                            }
                            // Keys and values are encoded as UTF-8 in the map's iteration order,
                            // so an ordered map of q to "a b" and n to "1" gives q=a+b&n=1. A null
                            // key or value makes encode throw, which lands in onFailure.
                            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
                        }
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // getResponseCode sends the request if it hasn't gone yet. Any status outside
                    // 2xx becomes an IOException, so the callback never gets an error body.
                    int code = connection.getResponseCode();
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                    try (InputStream in = connection.getInputStream()) {
                        callback.onComplete(in);
                    }
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
