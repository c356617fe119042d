/*
 * Uploads the regular files of a log folder one by one, in whatever order listFiles returns them.
 * A file is deleted after a successful POST, and the run stops at the first failure so that file
 * and any not yet tried stay on disk for a later call. sendLog reports a single end state to the
 * callback given to setSendCallback. post builds a new client and request for each file, carrying
 * the file's name and getCparam's common parameters as headers.
 */
package com.lantalio.qav.uelog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.tools.send.DefaultFailedStrategy;
import com.lantalio.tools.send.ILogSender;
import com.lantalio.tools.send.ISendCallback;
import com.lantalio.tools.send.ISendFailedStrategy;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the QAV upload files: each file of the upload folder is posted to the log server and
 * deleted once the server has taken it, through the app's HTTP client (so the server setting of
 * QOkHttpClient applies). Subclasses name the server and the common parameters.
 */
public abstract class QAVSender implements ILogSender {

    /**
     * Null until setSendCallback is called; sendLog then finishes without reporting.
     */
    private ISendCallback callback;
    private final ISendFailedStrategy failedStrategy = new DefaultFailedStrategy();

    /**
     * Treats any exception as offline, a missing permission for example, as well as a missing
     * service or no active network.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** The address that takes the upload files. */
    protected abstract String uploadUrl();

    @Override
    public void setSendCallback(ISendCallback callback) {
        this.callback = callback;
    }

    @Override
    public ISendFailedStrategy getSendFailedStrategy() {
        return failedStrategy;
    }

    @Override
    public void sendLog(Context context, File logFileDir) {
        // listFiles gives null when the folder is missing or not a directory, and then nothing is
        // sent.
        File[] files = logFileDir.listFiles();
        // Starts as success, so a missing or empty folder is still reported as success.
        int state = ISendCallback.STATE_SEND_SUC;
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped, not searched.
                if (!file.isFile()) {
                    continue;
                }
                if (post(context, file)) {
                    file.delete();
                } else {
                    state = ISendCallback.STATE_SEND_FAILED;
                    // For files a, b and c where b fails, a is deleted, b and c are kept, and
                    // FAILED is reported.
                    break;
                }
            }
        }
        if (callback != null) {
            callback.onSendEnd(state);
        }
    }

    private boolean post(Context context, File file) {
        // Each attempt waits at most 15 s to connect and 15 s for each read before the call fails
        // with an IOException.
        QOkHttpClient client = new QOkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(uploadUrl())
                .header("X-QAV-File", file.getName())
                .header("X-QAV-C", getCparam(context))
                .post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), file))
                .build();
        // try-with-resources closes the response. Only a 2xx status counts as taken; other
        // statuses, timeouts and network errors give false.
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }
}
