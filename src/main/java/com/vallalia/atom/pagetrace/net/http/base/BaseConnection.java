/*
 * Sends a form-encoded POST through the HttpURLConnection a subclass supplies and returns the
 * response body as a string, or "" on any failure. sendRequest sets timeouts and headers, merges
 * any existing Cookie header with the CookieManager cookies for the request URL, builds the body
 * with the request's dataBuilder, and hands the UTF-8 bytes to postBytes. getConnection is called
 * many times, so these settings reach the posted connection only if it returns the same instance
 * on every call.
 */
package com.vallalia.atom.pagetrace.net.http.base;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.vallalia.atom.pagetrace.net.http.HttpRequest;
import com.vallalia.atom.pagetrace.util.ErrorLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

/**
 * 基于 HttpURLConnection 的 POST 请求基类
 */
public abstract class BaseConnection {

    /**
     * 具体的connection实例
     */
    protected abstract HttpURLConnection getConnection();

    /**
     * 发起请求
     */
    public final String sendRequest(HttpRequest request) {
        // Returns "" rather than throwing when no connection is supplied; the later null checks
        // repeat this guard.
        if (getConnection() == null) {
            Log.e("BaseConnection", "URLConnection is null");
            return "";
        }

        HttpURLConnection connection = getConnection();
        if (connection != null) {
            // Both values are milliseconds, giving 5 s to connect and 10 s to read.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }

        String url = request.url;
        String cookieValue = "";
        HttpURLConnection urlConnection = getConnection();
        if (urlConnection != null) {
            String originCookie = urlConnection.getRequestProperty("Cookie");
            if (!TextUtils.isEmpty(originCookie)) {
                // Each part gets a trailing semicolon, so an existing header "a=1" plus a manager
                // cookie "b=2" gives "a=1;b=2;". If both are empty, the header is set to "".
                String combinedCookie = originCookie + ";";
                cookieValue = combinedCookie;
            }
            String cookie = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookie)) {
                cookieValue += (cookie + ";");
            }
            urlConnection.setRequestProperty("Cookie", cookieValue);
        }

        // This check runs after the headers are set, so a missing builder throws only after the
        // connection has been configured.
        if (request.dataBuilder == null) {
            throw new RuntimeException("dataBuilder cont be null");
        }
        String data = request.dataBuilder.buildData(request);

        byte[] paramData = null;
        try {
            // UTF-8 is always supported by Java, so this catch does not run in practice. If it
            // did, the null bytes would make postBytes fail inside its try and return "".
            paramData = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        }

        return postBytes(paramData);
    }

    private String postBytes(final byte[] bytes) {
        OutputStream stream = null;
        InputStream in = null;
        BufferedReader reader = null;
        try {

            HttpURLConnection connection = getConnection();
            if (connection == null) {
                return "";
            }

            // The method and Content-Length must be set before getOutputStream opens the body. The
            // length is the byte count, not the character count.
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            stream = connection.getOutputStream();
            stream.write(bytes);
            stream.flush();
            // Any status other than 200, including other 2xx codes, yields "" without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }

            in = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            // readLine strips line terminators, so a multi-line body comes back joined with no
            // separators.
            String line;
            StringBuffer buffer = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();

        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            // The finally block runs on every exit, including the early returns above, so any
            // stream opened so far is closed.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return "";
    }

    /**
     * Returns "" when there is no connection or when reading the message throws.
     */
    public final String getResponseMessage2() {
        if (getConnection() == null) {
            return "";
        }
        try {
            return getConnection().getResponseMessage();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return "";
    }

    /**
     * Uses -1 both for a missing connection and for an I/O error, so callers cannot tell the two
     * apart.
     */
    public final int getResponseCode2() {
        if (getConnection() == null) {
            return -1;
        }
        try {
            return getConnection().getResponseCode();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return -1;
    }


}
