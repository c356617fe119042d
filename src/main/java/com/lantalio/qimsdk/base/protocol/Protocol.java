/*
 * Holds one OkHttpClient and one main-looper Handler for the whole process. getAnonymousToken
 * enqueues its request on OkHttp's threads and posts the outcome through that Handler, so callers
 * get onCompleted or onFailure on the main thread. The other methods run synchronously: the cookie
 * header, the scheme fix for links and reading a stream into text.
 */
package com.lantalio.qimsdk.base.protocol;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lantalio.qimsdk.base.common.CommonConfig;
import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;
import com.lantalio.qimsdk.base.jsonbean.AnonyLoginResult;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.env.ImEnv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
                        // The IOException's message can be null, so onFailure may receive null.
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                AnonyLoginResult result = null;
                try {
                    // A non-2xx answer, unreadable JSON or a body Gson maps to null all leave
                    // result null, which reaches the callback as the "no anonymous account"
                    // failure. The response is closed in every case.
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

    /** The signed-in user's cookies (_q, _v, _t), for requests that need the user. */
    public static String makeQVTHeader() {
        ImEnv env = ImEnv.getInstance();
        // Values are joined with ';' and no spaces, e.g. _q=a;_v=b;_t=c; a null cookie appears as
        // the text null.
        return "_q=" + env.getQcookie() + ";_v=" + env.getVcookie() + ";_t=" + env.getTcookie();
    }

    /** A link with the app's scheme: "://x" and "x" become "qunaraphone://x". */
    public static String makesureAdrSchema(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            if (uri.startsWith("://")) {
                uri = CommonConfig.currentPlat + uri;
            } else if (!uri.contains("://")) {
                uri = CommonConfig.currentPlat + "://" + uri;
            }
        }
        return uri;
    }

    /** The whole stream as UTF-8 text; it is closed afterwards. */
    public static String parseStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read returns -1 (or 0); the finally closes the
            // stream even when reading or decoding fails.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
