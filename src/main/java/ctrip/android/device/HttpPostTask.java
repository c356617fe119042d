/*
 * Sends one JSON POST request when run, so it can be handed to a thread or executor: the
 * constructor stores the URL, body and callback, and run opens the connection, writes the body and
 * passes the body of a 200 response to the callback. Any other status, or any exception, ends the
 * task with no callback and no error report.
 */
package ctrip.android.device;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpPostTask implements Runnable {
    private ResponseCallback callback;
    private String mBody;
    private String mUrl;

    HttpPostTask(String url, String body, ResponseCallback responseCallback) {
        this.mUrl = url;
        this.mBody = body;
        this.callback = responseCallback;
    }

    @Override
    public final void run() {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(this.mUrl).openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            httpURLConnection.setRequestProperty("Accept", "application/json");
            OutputStream outputStream = httpURLConnection.getOutputStream();
            // getBytes with no argument encodes with the platform default charset; a null body
            // throws here and is caught below, so nothing is sent.
            outputStream.write(this.mBody.getBytes());
            outputStream.flush();
            outputStream.close();
            if (httpURLConnection.getResponseCode() == 200) {
                String response = ClientIdPrefs.readStream(httpURLConnection.getInputStream());
                // The callback runs on whichever thread called run.
                if (this.callback != null) {
                    this.callback.onResponse(response);
                }
            }
        } catch (Exception ignored) {
            // request failures are swallowed
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
