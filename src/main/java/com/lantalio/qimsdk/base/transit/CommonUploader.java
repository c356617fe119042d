/*
 * Queues each UploadImageRequest on a pool of three threads shared through the single INSTANCE.
 * upload posts the file as form part "file", with its FileType as "type", and reads the reply into
 * an UploadImageResult using the SDK's Gson. run then hands that result to the listener under the
 * request's id. Any null from upload (a missing file, a non-2xx reply or any exception) becomes
 * onError. With no listener, the result is dropped.
 */
package com.lantalio.qimsdk.base.transit;

import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;
import com.lantalio.qimsdk.base.jsonbean.UploadImageResult;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the chat's files to the file server (a multipart form at QtalkNavicationService's
 * address, qim/file/upload), a few at a time, and hands its answer to the request's listener.
 */
public class CommonUploader {

    private static final CommonUploader INSTANCE = new CommonUploader();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService pool = Executors.newFixedThreadPool(3);

    public static CommonUploader getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is called on a pool thread, so callers that touch views must move to the UI
     * thread themselves.
     */
    public void setUploadImageRequest(final UploadImageRequest request) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                UploadImageResult result = upload(request);
                if (request.requestComplete == null) {
                    return;
                }
                if (result == null) {
                    request.requestComplete.onError(request.id);
                } else {
                    request.requestComplete.onRequestComplete(request.id, result);
                }
            }
        });
    }

    private UploadImageResult upload(UploadImageRequest request) {
        File file = new File(request.filePath);
        // A missing path or a directory fails here, before any network call is made.
        if (!file.isFile()) {
            return null;
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", String.valueOf(request.FileType))
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // The server address is read again for each upload, so it follows whatever
        // QtalkNavicationService holds at that moment.
        String url = QtalkNavicationService.getInstance().getHttpUrl() + "/qim/file/upload";
        try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // A body that Gson can't read throws and is caught below, so the caller sees it as
            // onError like any other failure.
            return JsonUtils.getGson().fromJson(response.body().string(), UploadImageResult.class);
        } catch (Exception e) {
            QLog.e(e, "upload failed: " + request.filePath);
            return null;
        }
    }
}
