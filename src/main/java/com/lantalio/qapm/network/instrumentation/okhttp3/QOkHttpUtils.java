/*
 * Builds OkHttp clients that report every call to QAPM and apply QOkHttpClient's server setting.
 * The recording interceptor is added first, so it wraps the server-setting interceptor. Its time
 * therefore covers that interceptor and the network, while the address it records is the request
 * as it stood before the later interceptor ran.
 */
package com.lantalio.qapm.network.instrumentation.okhttp3;

import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.qapm.QAPM;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp clients whose calls QAPM watches: each call's address, status (or failure) and time go to
 * QAPM's network records. Their calls follow QOkHttpClient's server setting.
 */
public class QOkHttpUtils {

    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                long start = System.currentTimeMillis();
                Map<String, String> record = new HashMap<>();
                record.put("url", request.url().scheme() + "://" + request.url().host() + request.url().encodedPath());
                record.put("method", request.method());
                try {
                    Response response = chain.proceed(request);
                    record.put("code", String.valueOf(response.code()));
                    return response;
                } catch (IOException e) {
                    // A failed call is stored with code "-1" and the exception's simple name, then
                    // rethrown unchanged to the caller.
                    record.put("code", "-1");
                    record.put("error", e.getClass().getSimpleName());
                    throw e;
                } finally {
                    // The finally block sends the record on success and on failure alike; the time
                    // is wall-clock milliseconds.
                    record.put("time", String.valueOf(System.currentTimeMillis() - start));
                    QAPM.addNetMonitor(record);
                }
            }
        }).addInterceptor(new QOkHttpClient.ServerSettingInterceptor());
    }
}
