/*
 * Wraps one shared OkHttp client for synchronous and asynchronous GET, HEAD and POST requests,
 * returning results through the Response wrapper or a ResponseCallback. Requests are assembled by
 * buildRequest or buildPostRequest and sent through mOkHttpClient; asynchronous ones go through
 * call(), which puts the default timeout back once they finish. Cookies live in one CookieManager
 * that the client reads through a JavaNetCookieJar, and its put() adds a dot-prefixed copy of
 * Set-Cookie values whose domain lacks the leading dot. A per-request timeout works by swapping
 * mOkHttpClient for a cached client built for that timeout, so setConnectTimeout must run before
 * the request it is meant for.
 */
package com.lantalio.atom.train.common.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CookieHelper;
import com.lantalio.atom.train.common.utils.ReflectUtil;
import com.lantalio.qapm.network.instrumentation.okhttp3.QOkHttpUtils;
import com.lantalio.tools.log.QLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpManager {
    private static final String TAG = "HttpManager";
    public static final MediaType JSON_2 = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static HttpManager mInstance;

    /**
     * Clients keyed by timeout in milliseconds. They come from newBuilder on the current client,
     * so they share its connection pool, dispatcher and cookie jar.
     */
    private WeakHashMap<Integer, OkHttpClient> mOkHttpClientMap = new WeakHashMap<>();
    /**
     * Volatile because setConnectTimeout replaces it while OkHttp callback threads read it in
     * resetConnectTimeout.
     */
    protected volatile OkHttpClient mOkHttpClient;
    /**
     * 30000 ms. It is used for connect, read and write timeouts, and it is the value that finished
     * async calls restore.
     */
    protected volatile int mDefaultConnectTimeout = 30 * 1000;

    /**
     * A null store makes CookieManager use its own in-memory store. ACCEPT_ALL keeps cookies from
     * any domain.
     */
    protected CookieManager mCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL) {

        @Override
        public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
            List<String> originHeaderList = responseHeaders.get("Set-Cookie");
            List<String> refixHeaderList = new ArrayList<>();
            if (!ArrayUtil.isEmpty(originHeaderList)) {
                for (int i = 0; i < originHeaderList.size(); i++) {
                    String eachCookie = originHeaderList.get(i);
                    String resultCookie = replaceCookie(uri.getHost(), eachCookie);
                    // Only values that replaceCookie actually changed are added, so unchanged
                    // cookies are not stored twice.
                    if (!TextUtils.isEmpty(resultCookie) && !eachCookie.equalsIgnoreCase(resultCookie)) {
                        refixHeaderList.add(resultCookie);
                    }
                }
            }
            if (!ArrayUtil.isEmpty(refixHeaderList)) {
                // Appends to the caller's header list in place. When the response has no
                // Set-Cookie list, refixHeaderList stays empty and this line is never reached.
                originHeaderList.addAll(refixHeaderList);
            }
            super.put(uri, responseHeaders);
        }

        @Override
        public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
            return super.get(uri, requestHeaders);
        }
    };


    /**
     * Returns "" when the header has no lowercase "domain=" attribute. Otherwise it returns the
     * header, possibly with the domain prefixed by a dot.
     */
    private String replaceCookie(String inputHost, String setCookie) {
        if (TextUtils.isEmpty(setCookie) || !(setCookie.contains("domain="))) {
            return "";
        }
        String[] result = setCookie.split(";");
        String domain = "";
        if (result != null && result.length > 0) {
            for (int i = 0; i < result.length; i++) {
                if (result[i].contains("domain=")) {
                    // Takes everything after "domain=" in the first ";" segment that contains it,
                    // including any trailing spaces.
                    domain = result[i].substring(result[i].indexOf("domain=") + "domain=".length());
                    break;
                }
            }
        }

        // Rewrites only when the host is a longer name ending in the domain (a subdomain request)
        // and the domain is not already dot-prefixed.
        if (!TextUtils.isEmpty(domain) && inputHost.length() > domain.length()
                && inputHost.endsWith(domain) && !domain.startsWith(".")) {
            // Needs a dot at index 2 or later that is not the last character. "example.com" passes
            // with index 7; a single label such as "com" is left unchanged.
            int index = domain.indexOf('.', 2);
            if (index != -1 && index < domain.length() - 1) {
                // String.replace changes every occurrence of the domain text in the header, not
                // just the attribute.
                setCookie = setCookie.replace(domain, "." + domain);
            }
        }
        return setCookie;
    }

    /**
     * 请使用getInstance获取单例使用
     */
    protected HttpManager() {
        // The order of this list is the preference order passed to OkHttp.
        List<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        protocols.add(Protocol.HTTP_2);
        OkHttpClient.Builder httpClientBuilder = getTrustAllHttpClient().protocols(protocols);
        mOkHttpClient = httpClientBuilder.build();
        // Limits concurrent async calls to 5 on the dispatcher that getTrustAllHttpClient takes
        // from OkHttpThreadOptimizer.
        mOkHttpClient.dispatcher().setMaxRequests(5);
    }

    /**
     * 获取HttpManager的单例
     */
    public synchronized static HttpManager getInstance() {
        // The class-level lock from synchronized keeps two threads from each creating an instance.
        if (mInstance == null) {
            mInstance = new HttpManager();
        }
        return mInstance;
    }

    /**
     * 获取cookie管理类
     */
    public CookieManager getCookieManager() {
        return mCookieManager;
    }

    /**
     * 根据request中传入的tag，cancel队列中尚未执行 或 执行中的call
     *
     * @param tag
     */
    public void cancel(final Object tag) {
        if (tag == null) {
            return;
        }
        // The scan runs on the dispatcher's executor, so cancel returns at once and matching calls
        // are cancelled shortly after.
        mOkHttpClient.dispatcher().executorService().submit(new Runnable() {
            @Override
            public void run() {
                // Waiting calls are cancelled first, then calls already in flight. Tags are
                // compared with equals against the value getAsyn or postAsyn returned.
                for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
                    if (tag.equals(call.request().tag())) {
                        call.cancel();
                    }
                }
                for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
                    if (tag.equals(call.request().tag())) {
                        call.cancel();
                    }
                }
            }
        });

    }

    /**
     * 删除url下指定名称的cookie
     *
     * @param url
     * @param cookieNameList
     */
    public void removeCookie(String url, List<String> cookieNameList) {
        if (TextUtils.isEmpty(url) || cookieNameList == null || cookieNameList.isEmpty()) {
            return;
        }
        CookieStore store = mCookieManager.getCookieStore();
        // URI.create throws IllegalArgumentException for a malformed url.
        URI uri = URI.create(url);
        QLog.i(TAG, "removeCookie, uri  =  " + uri);
        List<HttpCookie> httpCookieList = store.get(uri);
        if (httpCookieList != null && !httpCookieList.isEmpty()) {
            // Matches are collected first and removed afterwards, so the store is not changed
            // while httpCookieList is being iterated.
            List<HttpCookie> deleteHttpCookieList = new ArrayList<>();
            for (String cookieName : cookieNameList) {
                for (HttpCookie httpCookie : httpCookieList) {
                    if (httpCookie != null && cookieName.equals(httpCookie.getName())) {
                        deleteHttpCookieList.add(httpCookie);
                    }
                }
            }
            QLog.i(TAG, "removeCookie, remove httpCookieList size =  " + deleteHttpCookieList.size());
            for (HttpCookie httpCookie : deleteHttpCookieList) {
                store.remove(uri, httpCookie);
            }
        }

    }

    /**
     * 设置并发请求的最大同时执行数量
     *
     * @param maxRequests
     */
    public void setMaxRequests(int maxRequests) {
        // Non-positive values are ignored. Cached timeout clients share this dispatcher, so the
        // limit applies to all of them.
        if (maxRequests > 0 && maxRequests != mOkHttpClient.dispatcher()
                .getMaxRequests()) {
            mOkHttpClient.dispatcher().setMaxRequests(maxRequests);
        }
    }

    /**
     * 在网络请求前设置，本次请求的超时时间
     *
     * @param connectTimeout
     */
    public synchronized void setConnectTimeout(int connectTimeout) {
        // Non-positive values are ignored. Example: 5000 builds a client with 5000 ms connect,
        // read and write timeouts and caches it; a later 5000 reuses that client.
        if (connectTimeout > 0) {
            OkHttpClient okHttpClient = mOkHttpClientMap.get(connectTimeout);
            if (okHttpClient == null) {
                okHttpClient = mOkHttpClient.newBuilder()
                        .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                        .build();
                mOkHttpClientMap.put(connectTimeout, okHttpClient);
            }
            // The swap affects every later request from any thread, not only the next one. It
            // stays in place until resetConnectTimeout or another call changes it.
            mOkHttpClient = okHttpClient;
        }
    }

    /**
     * 修改全局默认连接时长
     *
     * @param connectTimeout
     */
    public synchronized void setGlobalConnectTimeout(int connectTimeout) {
        setConnectTimeout(connectTimeout);
        // The new default is recorded after the swap, so finished async calls treat this client as
        // the default and leave it in place.
        this.mDefaultConnectTimeout = connectTimeout;
    }


    /**
     * 同步Get访问
     *
     * @param url
     * @param headers
     * @return
     * @throws IOException
     */
    public Response get(String url, Map<String, String> headers) throws IOException {
        Request request = buildRequest(url, headers).build();
        // Synchronous calls do not restore the default timeout; only async completions in call()
        // do.
        okhttp3.Response response = mOkHttpClient.newCall(request).execute();
        return new Response(response);
    }

    /**
     * 异步Get访问
     *
     * @param url
     * @param headers
     * @param responseCallback
     * @return 请求的Tag，用于在合适的地方调用cancel
     */
    public Object getAsyn(String url, Map<String, String> headers, final ResponseCallback responseCallback) {
        Request request = buildRequest(url, headers).build();
        call(responseCallback, request);
        return request.tag();
    }

    public Response post(String url, String json, Map<String, String> headers) throws IOException {
        // The JSON text is sent as "application/json; charset=utf-8".
        Request request = buildPostRequest(RequestBody.create(JSON_2, json), url, headers);
        okhttp3.Response response = mOkHttpClient.newCall(request).execute();
        return new Response(response);
    }

    /**
     * json方式的post请求
     *
     * @param url
     * @param json
     * @param headers
     * @param responseCallback
     * @return
     */
    public Object postAsyn(String url, String json, Map<String, String> headers, final ResponseCallback responseCallback) {
        Request request = buildPostRequest(RequestBody.create(JSON_2, json), url, headers);
        call(responseCallback, request);
        return request.tag();
    }

    /**
     * key-value的post请求
     *
     * @param url
     * @param params
     * @param headers
     * @param responseCallback
     * @return
     */
    public Object postAsyn(String url, Map<String, String> params, Map<String, String> headers, final ResponseCallback responseCallback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                // A "cookie" entry is never sent as a form field. It is written into the cookie
                // manager first, so the cookie jar attaches it to this request and later ones.
                if ("cookie".equals(key)) {  //手动设置cookie
                    URI uri = URI.create(url);
                    Map<String, List<String>> map = new HashMap<>();
                    List<String> list = new ArrayList<String>();
                    String cookie = entry.getValue();

                    // Example: "a=1;b=2" is stored as the two Set-Cookie values "a=1" and "b=2".
                    // Empty pieces are skipped; surrounding spaces are kept.
                    if (cookie.contains(";")) {
                        String[] split = cookie.split(";");
                        for (String str : split) {
                            if (!TextUtils.isEmpty(str))
                                list.add(str);
                        }
                    } else {
                        list.add(cookie);
                    }

                    map.put("Set-Cookie", list);

                    // When a Host header is given, its value is written into the HttpUrl's host
                    // field by reflection. The cookies are then stored for that host instead of
                    // the url's host.
                    String host = headers != null ? headers.get("Host") : null; //指定了Host请求头时，cookie按该Host存储
                    if (!TextUtils.isEmpty(host)) {
                        HttpUrl httpUrl = HttpUrl.get(uri);
                        ReflectUtil.setField(httpUrl, "host", host);
                        uri = httpUrl.uri();
                    }

                    try {
                        // This goes through the overridden put, so the domain rewriting applies
                        // here too. Failures are only logged, and the request is still sent.
                        mCookieManager.put(uri, map);
                    } catch (Exception e) {
                        QLog.e(e);
                    }
                } else {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // A form body is built even when params is empty or held only a cookie entry.
        Request request = buildPostRequest(body.build(), url, headers);
        call(responseCallback, request);
        return request.tag();
    }

    /**
     * 二进制流发起的网络请求
     *
     * @param url
     * @param streamContent
     * @param headers
     * @param responseCallback
     * @return
     */
    public Object postAsyn(String url, byte[] streamContent, Map<String, String> headers, final ResponseCallback responseCallback) {
        // The bytes go out with media type "application/json", without a charset.
        Request request = buildPostRequest(RequestBody.create(MediaType.parse("application/json"), streamContent), url, headers);
        call(responseCallback, request);
        return request.tag();
    }

    public Response head(String url, Map<String, String> headers) throws IOException {
        Request request = buildRequest(url, headers).head().build();
        okhttp3.Response response = mOkHttpClient.newCall(request).execute();
        return new Response(response);
    }

    public Object headAsyn(String url, Map<String, String> headers, final ResponseCallback responseCallback) {
        Request request = buildRequest(url, headers).head().build();
        call(responseCallback, request);
        return request.tag();
    }

    /**
     * The callback must be non-null. It is invoked on an OkHttp dispatcher thread, not on the
     * Android main thread.
     */
    private void call(final ResponseCallback callback, Request request) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The timeout is restored before the caller's callback runs, on both the failure
                // and the success path.
                resetConnectTimeout();
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                resetConnectTimeout(); //在返回完成时总是将connect时长计时归为默认
                callback.onResponse(new Response(response));
            }

            private void resetConnectTimeout() {
                // Compares against whichever client is current. If a temporary timeout is active,
                // setConnectTimeout switches back to the cached default client.
                if (mDefaultConnectTimeout != mOkHttpClient.connectTimeoutMillis()) {
                    setConnectTimeout(mDefaultConnectTimeout);
                }
            }
        });
    }


    /**
     * Returns the builder, not a Request, so head() can change the method before build. Without
     * that, the method defaults to GET.
     */
    protected Request.Builder buildRequest(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // addHeader appends rather than replaces, so a header also set elsewhere can
                // appear twice.
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    protected Request buildPostRequest(RequestBody requestBody, String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(requestBody);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * When called from the constructor, mDefaultConnectTimeout is already 30000 because field
     * initializers run before the constructor body.
     */
    protected OkHttpClient.Builder getTrustAllHttpClient() {
        OkHttpClient.Builder builder = QOkHttpUtils.getOkHttpClientBuilder();
        builder.connectionPool(
                OkHttpThreadOptimizer.getInstance().getConnectionPool())
                .dispatcher(OkHttpThreadOptimizer.getInstance().getDispatcher())
                .connectTimeout(mDefaultConnectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(mDefaultConnectTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(mDefaultConnectTimeout, TimeUnit.MILLISECONDS);
        // Goes through JavaNetCookieJar so responses reach the overridden put of mCookieManager
        // and requests read from the same store.
        builder.cookieJar(new CookieHelper(new JavaNetCookieJar(mCookieManager)));
        BuildController.trustAllCerts(builder);
        BuildController.httpNoProxy(builder);
        return builder;
    }

    /********************************************************************************************
     * Response
     ********************************************************************************************/
    public static class Response {
        /**
         * OkHttp lets a body be read once, so only one of getString, getBytes or getStream can
         * succeed per response.
         */
        private okhttp3.Response mOkResponse;

        public Response(okhttp3.Response response) {
            mOkResponse = response;
        }

        public int getCode() {
            return mOkResponse.code();
        }

        public void close() {
            mOkResponse.close();
        }

        public long getContentLength() {
            // OkHttp reports -1 when the length is unknown.
            return mOkResponse.body().contentLength();
        }

        public long getTime() {
            // Milliseconds between sending the request and receiving the response headers.
            return mOkResponse.receivedResponseAtMillis() - mOkResponse.sentRequestAtMillis();
        }

        public String getUrlHost() {
            return mOkResponse.request().url().host();
        }

        public String getString() {
            try {
                // string() reads and closes the body. Any failure is logged and yields "".
                return mOkResponse.body().string();
            } catch (Exception e) {
                QLog.e(e);
            }
            return "";
        }

        public byte[] getBytes() {
            try {
                return mOkResponse.body().bytes();
            } catch (Exception e) {
                QLog.e(e);
            }
            return null;
        }

        public InputStream getStream() {
            try {
                return mOkResponse.body().byteStream();
            } catch (Exception e) {
                QLog.e(e);
            }
            return null;
        }

        /**
         * For a repeated header name, the later value overwrites the earlier one in the map.
         */
        public Map<String, String> getHeaders() {
            Headers oriHeaders = mOkResponse.headers();
            Map<String, String> headers = new HashMap<>();
            for (int i = 0; i < oriHeaders.size(); i++) {
                headers.put(oriHeaders.name(i), oriHeaders.value(i));
            }
            return headers;
        }

        /**
         * 单独获取所有的Set-Cookie
         */
        public List<String> getSetCookieList() {
            // Returns every Set-Cookie value, unlike getHeaders, which keeps only one.
            return mOkResponse.headers().values("Set-Cookie");
        }

        /**
         * 通过request获取请求url，失败时返回空字符串
         */
        public String getRequestUrl() {
            try {
                return getRequest().url().toString();
            } catch (Exception e) {
                return "";
            }
        }

        public String getFollowRedirects() {
            // "" when there was no redirect or retry, since then there is no chain to report.
            if (mOkResponse.priorResponse() == null) {
                return "";
            }
            try {
                List<JSONObject> jsonObjectList = new ArrayList<>();
                okhttp3.Response response = mOkResponse;
                // Walks from the final response back to the first. Each entry records the url and
                // both header sets.
                while (response != null) {
                    Request request = response.request();

                    Headers oriHeaders = request.headers();
                    Set<String> headersSet = oriHeaders.names();
                    JSONObject requestHeaders = new JSONObject();
                    for (String key : headersSet) {
                        // Headers.get returns only the last value for a repeated name.
                        requestHeaders.put(key, oriHeaders.get(key));
                    }

                    Headers responseHeaders = response.headers();
                    Set<String> keys = responseHeaders.names();
                    JSONObject responseHeadersObj = new JSONObject();
                    for (String key : keys) {
                        responseHeadersObj.put(key, responseHeaders.get(key));
                    }
                    // Replaces the single collapsed Set-Cookie value with a JSON array string of
                    // all of them.
                    fixSetCookie(response, responseHeadersObj);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", request.url().toString());
                    jsonObject.put("requestHeader", requestHeaders);
                    jsonObject.put("responseHeader", responseHeadersObj);

                    //获取前一个请求响应
                    response = response.priorResponse();
                    jsonObjectList.add(jsonObject);
                }
                JSONArray jsonArray = new JSONArray();
                // Reverses the list so the array runs from first to last. Example: A redirecting
                // to B is collected as [B, A] and emitted as [A, B].
                for (int i = jsonObjectList.size() - 1; i >= 0; i--) {
                    jsonArray.add(jsonObjectList.get(i));
                }
                return jsonArray.toJSONString();
            } catch (Exception e) {
                // Any failure while building the chain yields "", the same as having no chain.
                return "";
            }
        }

        private void fixSetCookie(okhttp3.Response response, JSONObject jsonObject) {
            List<String> setCookies = response.headers().values("Set-Cookie");
            if (!ArrayUtil.isEmpty(setCookies)) {
                jsonObject.put("Set-Cookie", JSON.toJSONString(setCookies));
            }
        }


        public Request getRequest() {
            return mOkResponse.request();
        }

        public Map<String, String> getRequestHeaders() {
            Headers oriHeaders = getRequest().headers();
            Map<String, String> headers = new HashMap<>();
            for (int i = 0; i < oriHeaders.size(); i++) {
                headers.put(oriHeaders.name(i), oriHeaders.value(i));
            }
            return headers;
        }
    }


    /********************************************************************************************
     * call Callback
     ********************************************************************************************/
    public interface ResponseCallback {

        /**
         * Receives the IOException passed to OkHttp's onFailure.
         */
        void onFailure(Exception e);

        /**
         * Receives the wrapped response, whose body the callee must read or close.
         */
        void onResponse(Response response);

    }


}
