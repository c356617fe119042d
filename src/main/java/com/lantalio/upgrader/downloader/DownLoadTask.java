/*
 * Streams an HTTP response body into a ".part" file beside the target on whatever thread runs it,
 * then renames it into place. Every outcome (start, progress, cancel, completion, error) is posted
 * to the main thread's Handler, so the callback never runs on the download thread. Cancellation is
 * a volatile flag set from another thread and checked before each buffer is written.
 */
package com.lantalio.upgrader.downloader;

import android.os.Handler;
import android.os.Looper;

import com.lantalio.network.okhttp.QOkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one address into one file, on its own thread, through the app's HTTP client. The file
 * is written under a temporary name and takes its own name only when complete.
 */
public class DownLoadTask implements Runnable {

    /**
     * One static client serves every task, so all downloads share it.
     */
    private static final QOkHttpClient CLIENT = new QOkHttpClient();

    private final String url;
    private final File file;
    private final DownLoadCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a cancel() call from another thread is seen by the read loop.
     */
    private volatile boolean cancelled;

    DownLoadTask(String url, File file, DownLoadCallback callback) {
        this.url = url;
        this.file = file;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        // A half-written file never carries the final name; only the rename after a full read
        // produces it.
        File part = new File(file.getPath() + ".part");
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes an IOException, so it takes the same path
            // as a network failure: the part file is deleted and onDownloadError is posted.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength() is -1 when the server sends no length.
            final long total = body.contentLength();
            file.getParentFile().mkdirs();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16384];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked only after a read returns, so a cancel during a stalled read takes
                    // effect once the next buffer arrives; returning here still closes both
                    // streams and the response.
                    if (cancelled) {
                        part.delete();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCancel();
                            }
                        });
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // With total 200,000 and done 16,384: 1,638,400 / 200,000 = 8 percent. An
                    // unknown length reports 0 throughout.
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posting only on a change keeps a known-length download to at most 101
                    // progress posts, however many buffers it reads.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // The running count is copied into a final local because the posted
                        // Runnable may run after done has moved on.
                        final long size = done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDownloadProgressUpdate(size, percent);
                            }
                        });
                    }
                }
            }
            // A failed rename is thrown so the catch below deletes the part file and reports an
            // error.
            if (!part.renameTo(file)) {
                throw new IOException("can't write " + file);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onDownloadComplete(url, DownLoadTask.this);
                }
            });
        } catch (IOException e) {
            part.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onDownloadError();
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
