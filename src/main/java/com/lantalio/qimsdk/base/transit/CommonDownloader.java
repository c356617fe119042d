/*
 * Runs each DownloadRequest on a pool of three threads shared by every caller through the single
 * INSTANCE. setDownloadRequest queues the work. download streams the HTTP body to savePath plus
 * ".part", then renames it onto savePath. The request's listener then gets a DownloadImageResult
 * holding savePath and whether the download succeeded. At most three downloads run at once, and
 * the listener is called on a pool thread, not on the caller's thread.
 */
package com.lantalio.qimsdk.base.transit;

import com.lantalio.qimsdk.base.jsonbean.DownloadImageResult;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the chat's files (voice messages, pictures) to their save path, a few at a time; a file
 * is written under a temporary name and renamed when complete, so a broken download leaves no file.
 */
public class CommonDownloader {

    private static final CommonDownloader INSTANCE = new CommonDownloader();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService pool = Executors.newFixedThreadPool(3);

    public static CommonDownloader getInsatnce() {
        return INSTANCE;
    }

    public void setDownloadRequest(final DownloadRequest request) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                DownloadImageResult result = new DownloadImageResult();
                result.localPath = request.savePath;
                // download blocks this pool thread until the transfer ends; the result carries
                // savePath even when the download failed.
                result.setDownloadComplete(download(request));
                if (request.requestComplete != null) {
                    request.requestComplete.onRequestComplete(result);
                }
            }
        });
    }

    /**
     * True only when the server answered 2xx with a body, every byte was written and the rename
     * succeeded; an unsuccessful response returns before any file is created.
     */
    private boolean download(DownloadRequest request) {
        File target = new File(request.savePath);
        File part = new File(request.savePath + ".part");
        try (Response response = client.newCall(new Request.Builder().url(request.url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            // Missing folders on the save path are made first, so the partial file can be opened.
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(target);
        } catch (Exception e) {
            QLog.e(e, "download failed: " + request.url);
            // Any exception, from the call, the stream or the write, lands here; the partial file
            // is deleted and false is reported.
            part.delete();
            return false;
        }
    }
}
