package com.lantalio.qimsdk.base.protocol;

import android.os.Handler;
import android.os.Looper;

import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;
import com.lantalio.qimsdk.base.jsonbean.AnonyLoginResult;
import com.lantalio.qimsdk.base.utils.JsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The chat server's account requests over HTTP (QtalkNavicationService's address); answers reach
 * the callback on the main thread.
 */
public class Protocol {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** An anonymous chat account (user and token) for the device's gid. */
    public static void getAnonymousToken(String gid, final ProtocolCallback.UnitCallback callback) {
        HttpUrl url = HttpUrl.get(QtalkNavicationService.getInstance().getHttpUrl()).newBuilder()
                .addPathSegments("qim/anony/token").addQueryParameter("gid", gid == null ? "" : gid).build();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                AnonyLoginResult result = null;
                try {
                    if (response.isSuccessful()) {
                        result = JsonUtils.getGson().fromJson(response.body().string(), AnonyLoginResult.class);
                    }
                } catch (Exception e) {
                    result = null;
                } finally {
                    response.close();
                }
                final AnonyLoginResult answer = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            callback.onFailure("no anonymous account");
                        } else {
                            callback.onCompleted(answer);
                        }
                    }
                });
            }
        });
    }
}
