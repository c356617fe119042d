package com.lantalio.network.okhttp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client. Every request goes through the server setting: when the system property
 * "lantalio.server" names a base such as http://127.0.0.1:8080, requests keep their path and query
 * and go to that host instead of the one the code names (runs and tests point it at the stand-in
 * server).
 */
public class QOkHttpClient {

    public static final String SERVER_PROPERTY = "lantalio.server";

    private static final OkHttpClient BASE = new OkHttpClient.Builder()
            .addInterceptor(new ServerSettingInterceptor())
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    private final OkHttpClient client;

    public QOkHttpClient() {
        this(BASE);
    }

    private QOkHttpClient(OkHttpClient client) {
        this.client = client;
    }

    /** Drops the pooled idle connections, which belong to the network the device has left. */
    public static void evictIdleConnections() {
        BASE.connectionPool().evictAll();
    }

    public Call newCall(Request request) {
        return client.newCall(request);
    }

    static HttpUrl redirect(HttpUrl url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return url;
        }
        HttpUrl base = HttpUrl.parse(server);
        if (base == null) {
            return url;
        }
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    /** Sends a request where the server setting points. */
    public static class ServerSettingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = redirect(request.url());
            if (url != request.url()) {
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }

    public static class Builder {

        private final OkHttpClient.Builder builder = BASE.newBuilder();

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public Builder cookieJar(CookieJar cookieJar) {
            builder.cookieJar(cookieJar);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        public QOkHttpClient build() {
            return new QOkHttpClient(builder.build());
        }
    }
}
