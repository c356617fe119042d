package com.lantalio.qav.uelog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantalio.tools.send.DefaultFailedStrategy;
import com.lantalio.tools.send.ILogSender;
import com.lantalio.tools.send.ISendCallback;
import com.lantalio.tools.send.ISendFailedStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the QAV upload files: each file of the upload folder is posted to the log server and
 * deleted once the server has taken it. Subclasses name the server and the common parameters.
 */
public abstract class QAVSender implements ILogSender {

    private ISendCallback callback;
    private final ISendFailedStrategy failedStrategy = new DefaultFailedStrategy();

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
        File[] files = logFileDir.listFiles();
        int state = ISendCallback.STATE_SEND_SUC;
        if (files != null) {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                if (post(context, file)) {
                    file.delete();
                } else {
                    state = ISendCallback.STATE_SEND_FAILED;
                    break;
                }
            }
        }
        if (callback != null) {
            callback.onSendEnd(state);
        }
    }

    private boolean post(Context context, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uploadUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            connection.setRequestProperty("X-QAV-File", file.getName());
            connection.setRequestProperty("X-QAV-C", getCparam(context));
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return connection.getResponseCode() / 100 == 2;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
