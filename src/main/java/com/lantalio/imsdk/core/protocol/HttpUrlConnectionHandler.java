/*
 * Runs HTTP requests off the caller's thread: every public method funnels into execute, which
 * queues a task on BackgroundExecutor. That task calls request synchronously and then exactly one
 * of onComplete or onFailure. request buffers the whole body in memory, so the returned stream
 * outlives the disconnected connection.
 */
package com.lantalio.imsdk.core.protocol;

import com.lantalio.imsdk.core.common.BackgroundExecutor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The chat's HTTP calls. Each runs on the background executor; a 2xx answer's body reaches
 * onComplete, anything else (a failed connection, another status) onFailure.
 */
public class HttpUrlConnectionHandler {
    /**
     * Milliseconds, applied to connecting and to each read: 15 seconds apiece.
     */
    private static final int TIMEOUT = 15000;

    public static void executeGet(String url, HttpRequestCallback callback) {
        execute("GET", url, null, null, null, callback);
    }

    /** headers: names and values in turn. */
    public static void executeGetWithHeader(String url, String[] headers, HttpRequestCallback callback) {
        execute("GET", url, headers, null, null, callback);
    }

    public static void executePostJson(String url, String json, HttpRequestCallback callback) {
        execute("POST", url, null, "application/json; charset=utf-8", json, callback);
    }

    public static void executePostJson(String url, Map<String, String> headers, String json, HttpRequestCallback callback) {
        // Flattens the map into alternating names and values, so {A=1, B=2} becomes [A, 1, B, 2];
        // a null map sends no headers.
        String[] pairs = null;
        if (headers != null) {
            pairs = new String[headers.size() * 2];
            int i = 0;
            for (Map.Entry<String, String> header : headers.entrySet()) {
                pairs[i++] = header.getKey();
                pairs[i++] = header.getValue();
            }
        }
        execute("POST", url, pairs, "application/json; charset=utf-8", json, callback);
    }

    public static void executePostForm(String url, Map<String, String> params, HttpRequestCallback callback) {
        StringBuilder form = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // A null value is sent empty, so {q=null, r=a b} encodes as 'q=&r=a+b' in map
                    // order, with '&' between pairs and none trailing.
                    form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                }
            }
        } catch (IOException e) {
            // Reported on the caller's thread before anything is queued, and nothing is sent.
            callback.onFailure(e);
            return;
        }
        // A null or empty map still posts, with an empty body rather than none.
        execute("POST", url, null, "application/x-www-form-urlencoded; charset=utf-8", form.toString(), callback);
    }

    private static void execute(final String method, final String url, final String[] headers,
                                final String contentType, final String body, final HttpRequestCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream answer;
                try {
                    // Every exception, including the IOException for a non-2xx status, becomes
                    // onFailure; onComplete sits outside the try, so an exception from the
                    // callback itself is not reported as a failure.
                    answer = request(method, url, headers, contentType, body);
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onComplete(answer);
            }
        });
    }

    private static InputStream request(String method, String url, String[] headers, String contentType,
                                       String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (headers != null) {
                // The i + 1 bound skips an unpaired trailing name, so [A, 1, B] adds only A.
                for (int i = 0; i + 1 < headers.length; i += 2) {
                    connection.addRequestProperty(headers[i], headers[i + 1]);
                }
            }
            // Only a non-null body enables output and sets Content-Type; it must be written before
            // getResponseCode sends the request.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // A 404, for example, throws 'HTTP 404 from <url>', and its body is never read.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new ByteArrayInputStream(bytes.toByteArray());
        } finally {
            // Runs on success and on every throw; the caller already holds the buffered copy.
            connection.disconnect();
        }
    }
}
