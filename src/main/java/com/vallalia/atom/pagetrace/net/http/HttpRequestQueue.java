/*
 * Runs HTTP requests one at a time on a single background thread. add counts a request as pending
 * and submits a task. The task opens a UrlConnection, sends the request through BaseConnection,
 * parses the reply with the request's callback and then calls its listener. The pending count
 * drops before the listener runs.
 */
package com.vallalia.atom.pagetrace.net.http;

import android.text.TextUtils;

import com.vallalia.atom.pagetrace.net.http.base.BaseConnection;
import com.vallalia.atom.pagetrace.net.http.base.BaseResult;
import com.vallalia.atom.pagetrace.util.ErrorLogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends the requests one after another on its own thread. It is busy while MAX_PENDING requests
 * wait. The system property "lantalio.server" (a base such as http://127.0.0.1:8080), when set,
 * takes the place of the host that a request names.
 */
public final class HttpRequestQueue {

    private static final int MAX_PENDING = 3;
    private static final HttpRequestQueue INSTANCE = new HttpRequestQueue();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicInteger pending = new AtomicInteger();

    public static HttpRequestQueue getInstance() {
        return INSTANCE;
    }

    public boolean isBusy() {
        // With MAX_PENDING at 3, this becomes true once three requests are queued or in flight.
        // add itself never refuses a request.
        return pending.get() >= MAX_PENDING;
    }

    void add(final HttpRequest request) {
        // The request is counted before it is submitted, so isBusy sees it at once, even while
        // earlier tasks still run.
        pending.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BaseResult result = null;
                try {
                    String response = new UrlConnection(request.url).sendRequest(request);
                    if (request.callback != null) {
                        result = request.callback.parse(response, request.resultClass);
                    }
                } catch (Exception e) {
                    // Any failure, such as a bad URL, an I/O error or a parse error, leaves result
                    // null, and the listener is still called below.
                    ErrorLogger.printException(e);
                } finally {
                    // The count drops in finally, so a failed send still frees its slot.
                    pending.decrementAndGet();
                }
                if (request.listener != null) {
                    // The listener is called on the executor's thread, not the caller's.
                    request.listener.onUploadResult(request, result);
                }
            }
        });
    }

    private static final class UrlConnection extends BaseConnection {

        private final HttpURLConnection connection;

        UrlConnection(String url) throws IOException {
            URL target = new URL(url);
            String server = System.getProperty("lantalio.server");
            if (!TextUtils.isEmpty(server)) {
                URL base = new URL(server);
                target = new URL(base.getProtocol(), base.getHost(), base.getPort(), target.getFile());
            }
            connection = (HttpURLConnection) target.openConnection();
            // setDoOutput marks the connection as carrying a body, which HttpURLConnection sends
            // as a POST by default.
            connection.setDoOutput(true);
        }

        @Override
        protected HttpURLConnection getConnection() {
            return connection;
        }
    }
}
