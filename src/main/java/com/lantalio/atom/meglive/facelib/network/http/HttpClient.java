/*
 * Sends one form-encoded POST and packs the status, content length and streams into an
 * HttpResponse without reading the body. The callback later consumes those streams, so on success
 * the connection is left open. Any exception instead yields a response that carries only that
 * exception.
 */
package com.lantalio.atom.meglive.facelib.network.http;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class HttpClient {
    public static HttpResponse post(String url, SignedRequest req) {
        HttpURLConnection connection = null;

        HttpResponse response;
        try {
            URL urlObj = new URL(url);
            HttpURLConnection opened;
            if (url.startsWith("https")) {
                opened = (HttpsURLConnection) urlObj.openConnection();
                opened.setConnectTimeout(10000);
                opened.setReadTimeout(15000);
                opened.setRequestMethod("POST");
            } else {
                opened = (HttpURLConnection) urlObj.openConnection();
                opened.setConnectTimeout(10000);
                opened.setReadTimeout(15000);
                opened.setRequestMethod("POST");
            }
            connection = opened;

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.connect();
            // The body is written only when the signed query is non-empty. Closing the writer
            // completes the request before the response is read.
            if (!TextUtils.isEmpty(req.toSignedQuery())) {
                BufferedWriter bwt = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                bwt.write(req.toSignedQuery());
                bwt.close();
            }

            HttpResponse result = new HttpResponse();
            result.statusCode = connection.getResponseCode();
            result.contentLength = (long) connection.getContentLength();
            // HttpURLConnection.getInputStream throws for error status codes. Such a response
            // therefore keeps its status and only the error stream is read.
            if (result.statusCode < 400) {
                // A status of 400 or higher leaves stream null, which makes HttpCallback.onError
                // fall back to errorStream.
                result.stream = new BufferedInputStream(connection.getInputStream());
            }
            result.errorStream = new BufferedInputStream(connection.getErrorStream());
            response = result;
        } catch (Exception e) {
            if (connection != null) {
                connection.disconnect();
            }
            e.printStackTrace();
            response = new HttpResponse();
            response.exception = e;
        }

        return response;
    }
}
