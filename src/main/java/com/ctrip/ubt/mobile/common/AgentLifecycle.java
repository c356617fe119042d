/*
 * Holds a one-way terminated flag and posts single or batched packages to the collector, each on
 * its own HTTP connection. postSingle and postBatch both go through post and differ only in the
 * X-UBT-Package header value. The target address is read from HTTPSendData.getDispatchUrl on every
 * call.
 */
package com.ctrip.ubt.mobile.common;

import com.ctrip.ubt.mobile.service.HTTPSendData;
import com.ctrip.ubt.mobile.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The agent's running state and its short-connection sends: each package is posted to the
 * collector on its own connection. After terminate the send cycle stops.
 */
public class AgentLifecycle {
    private static final AgentLifecycle instance = new AgentLifecycle();
    /**
     * Volatile so that a send thread sees a terminate made on another thread; nothing here ever
     * clears it again.
     */
    private volatile boolean terminated;

    public static AgentLifecycle getInstance() {
        return instance;
    }

    public boolean isTerminated() {
        return terminated;
    }

    public void terminate() {
        terminated = true;
    }

    /**
     * A realtime package; the answer's bytes, or null when the collector can't be reached.
     */
    public byte[] postSingle(byte[] payload) {
        return post(payload, "single");
    }

    public byte[] postBatch(byte[] payload) {
        return post(payload, "batch");
    }

    /**
     * Returns null when there is no dispatch address, when the answer is not 200, or when any
     * exception occurs, which is logged as a warning. Otherwise it returns the whole answer body
     * as bytes.
     */
    private byte[] post(byte[] payload, String kind) {
        String url = new HTTPSendData().getDispatchUrl();
        // Both null and empty addresses skip the post without opening a connection.
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("X-UBT-Package", kind);
            try {
                OutputStream out = connection.getOutputStream();
                out.write(payload);
                out.close();
                // A non-200 answer returns null without its body being read; the finally block
                // still disconnects.
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
                return answer.toByteArray();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger.warn("UBTMobileAgent-Lifecycle", "post " + kind + " failed: " + e);
            return null;
        }
    }
}
