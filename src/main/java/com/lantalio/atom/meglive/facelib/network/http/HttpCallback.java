/*
 * Turns an HttpResponse into a model on the caller's thread and posts the result to the main
 * thread. onSucceed parses the response and posts a SuccessNotifier. onError first fills
 * res.message from the best available source, then parses and posts an ErrorNotifier. Subclasses
 * supply the parsing and the two result hooks.
 */
package com.lantalio.atom.meglive.facelib.network.http;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class HttpCallback<T> {
    /**
     * A single static handler bound to the main looper is shared by every instance, so only the
     * notification crosses threads.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void onSucceed(HttpResponse res) {
        T model = onParseResponse(res);
        mMainHandler.post(new SuccessNotifier(this, model));
    }

    public abstract void onMsgSearchComplete(T model);

    public abstract T onParseResponse(HttpResponse res);

    /**
     * Joins the UTF-8 lines with a trailing "\n" after each, so "a\nb" becomes "a\nb\n". Any read
     * failure returns null, and the stream is closed in every case.
     */
    String getRetString(InputStream is) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder builder = new StringBuilder();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                builder.append(line).append("\n");
            }
            is.close();
            return builder.toString();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                is.close();
            } catch (Exception ignored) {
            }
        }
    }

    public abstract void onNetError(T err);

    public void onError(HttpResponse res) {
        // The body stream wins, then the error stream, then the exception text, and "" if none is
        // set.
        res.message = res.stream != null ? this.getRetString(res.stream)
                : res.errorStream != null ? this.getRetString(res.errorStream) :
                res.exception != null ? res.exception.getMessage() : "";

        T model = onParseResponse(res);
        mMainHandler.post(new ErrorNotifier(this, model));
    }
}
