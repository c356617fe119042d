/*
 * Builds the shared OkHttpClient with long fixed timeouts, a connection pool and an interceptor
 * that starts per-request timeout timers, and also parses SOA service paths. A request registered
 * in pendingRequests with a TimeoutTask has its delayed message sent when the interceptor runs; if
 * the message fires, TimeoutHandler reports a timeout failure to the callback carried in the
 * message and cancels the call. When logging is enabled, the client's TLS layer uses trustManager,
 * which defers each server check to the platform's default trust manager.
 */
package ctrip.android.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.qapm.network.instrumentation.okhttp3.QOkHttpUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds one OkHttpClient. getInstance is synchronized, so concurrent first calls build only one
 * client.
 */
public class CtripHttpClient {
    private OkHttpClient okHttpClient;
    private static CtripHttpClient instance;

    /**
     * One exception instance is shared by every timeout report, so its stack trace reflects when
     * the class was loaded, not the failing call.
     */
    private static final IOException TIMEOUT_EXCEPTION = new IOException("网络请求超时,超过设定timeout(-110)");

    private final static LooperThread thread = new LooperThread("CtripHTTPClient");

    /**
     * This map is keyed by Request and read by the interceptor; an entry must be present before
     * the call executes for its timer to start.
     */
    private static HashMap<Request, TimeoutTask> pendingRequests = new HashMap<>();

    public static synchronized CtripHttpClient getInstance() {
        if (instance == null) {
            instance = new CtripHttpClient();
        }
        return instance;
    }


    private CtripHttpClient() {
        OkHttpClient.Builder builder = QOkHttpUtils.getOkHttpClientBuilder();
        // Each OkHttp phase is allowed 120 s, so per-request limits set through TimeoutTask can
        // end a call earlier than these settings would.
        builder.connectTimeout(120000, TimeUnit.MILLISECONDS);
        builder.readTimeout(120000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(120000, TimeUnit.MILLISECONDS);
        // Keeps up to 5 idle connections, each for up to 60 s.
        builder.connectionPool(new ConnectionPool(5, 60 * 1000, TimeUnit.MILLISECONDS));
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                TimeoutTask timeoutTask = pendingRequests.get(chain.request());
                if (timeoutTask != null) {
                    // The timer starts when the interceptor runs, so time the call spent queued
                    // before execution does not count toward delayMillis.
                    timeoutTask.startTime = System.currentTimeMillis();
                    timeoutTask.handler.sendMessageDelayed(timeoutTask.message, timeoutTask.delayMillis);
                }
                try {
                    return chain.proceed(chain.request());
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IOException("Other Exception:" + e.getMessage());
                }
            }
        });
        if (HttpConfig.getInstance().isLoggingEnabled()) {
            HttpLog.logError("canShowLog https ignore open");
            SSLContext sslContext;
            try {
                sslContext = SSLContext.getInstance("TLS");
                // trustManager is an instance field initialized before this constructor body runs,
                // so it is ready here; if TLS setup fails, the exception is dropped and the
                // builder keeps its default socket factory.
                sslContext.init(null, new TrustManager[]{trustManager}, null);

                builder.sslSocketFactory(sslContext.getSocketFactory());
            } catch (Exception e) {
            }
        }

        okHttpClient = builder.build();
        // The looper thread is static, so only the first construction starts it; the state check
        // stops a second start on the same thread.
        if (thread.getState() == Thread.State.NEW) {
            try {
                thread.start();
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static class TimeoutTask {
        public TimeoutHandler handler;
        public Message message;
        public long startTime;
        public int delayMillis;
    }

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");

    public static JSONObject sendJson(Map<String, Object> params) {
        return HttpConfig.getInstance().jsonSender.send(params);
    }

    public Pair<String, String> parseSoaPath(String url) {
        try {
            Uri u = Uri.parse(url);
            String methodName = "";
            String serviceCode = "";
            String path = u.getPath();
            if (path.startsWith("/restapi/soa2")) {
                List<String> paths = u.getPathSegments();
                serviceCode = paths.get(2);
                // For /restapi/soa2/12345/json/getFoo the segments are restapi, soa2, 12345, json
                // and getFoo, giving (12345, getFoo); /restapi/soa2/12345/getFoo.json gives the
                // same pair.
                if (paths.get(3).equals("json")) {
                    methodName = paths.get(4);
                } else if (paths.get(3).contains(".json")) {
                    methodName = paths.get(3).replace(".json", "");
                } else {
                    // Otherwise the method name is everything after the first occurrence of the
                    // service code in the full url, up to any query, so
                    // /restapi/soa2/12345/getFoo?x=1 gives /getFoo with its slash. Too few
                    // segments or a null path throw and are caught, returning null.
                    int startIndex = url.indexOf(serviceCode) + serviceCode.length();
                    methodName = url.substring(startIndex, url.length());
                    if (!TextUtils.isEmpty(methodName)) {
                        if (methodName.contains("?")) {
                            methodName = methodName.substring(0, methodName.indexOf("?"));
                        }
                    }
                }
                if (TextUtils.isEmpty(serviceCode) || TextUtils.isEmpty(methodName))
                    return null;
                return new Pair<>(serviceCode, methodName);
            }
        } catch (Exception e) {
            HttpLog.logError("error when parse soa code", e.getMessage(), e);
        }
        return null;
    }

    private static class TimeoutHandler extends Handler {
        public Call call;

        @Override
        public void handleMessage(Message msg) {
            // The message must carry a BaseCallback as obj; the failure is reported before the
            // call is cancelled.
            BaseCallback callback = (BaseCallback) msg.obj;
            callback.onFailure(call,
                    TIMEOUT_EXCEPTION);
            if (call != null) {
                call.cancel();
            }
        }
    }


    private static class BaseCallback implements okhttp3.Callback {
        protected boolean canceled = false;

        @Override
        public void onResponse(Call call, Response response) {
        }

        @Override
        public void onFailure(Call call, IOException e) {
        }
    }

    /**
     * Returns the first X509TrustManager from the default factory over the system key store, or
     * null if none is found or setup fails.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    X509TrustManager trustManager = new X509TrustManager() {
        private final X509TrustManager platform = platformTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            // Any failure, including a null platform manager, becomes a generic
            // CertificateException, so the handshake is rejected.
            try {
                platform.checkServerTrusted(x509Certificates, s);
            } catch (Exception e) {
                HttpLog.logError("checkServerTrusted", "-------Certificate not valid or trusted----=" + e.getMessage());
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platform != null ? platform.getAcceptedIssuers() : new X509Certificate[0];
        }
    };

}
