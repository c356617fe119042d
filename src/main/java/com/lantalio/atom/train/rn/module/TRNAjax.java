/*
 * Exposes asynchronous HTTP requests to React Native JavaScript. start turns the JS map into
 * HttpParams, merges default and caller headers, picks one of three HttpManager singletons by the
 * noCookie and noRedirect flags, and sends a POST, GET or HEAD. The returned request tag is stored
 * in a static map under reqId so cancel can find it. ResponseCallbackAdapter removes that entry
 * when the request ends, saves Set-Cookie locally, and resolves the promise with status,
 * Base64-encoded JSON headers and data. Errors are reported through PromiseUtil.resolveFail with
 * code "-1" rather than by rejecting the promise.
 */
package com.lantalio.atom.train.rn.module;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.common.http.HttpManager;
import com.lantalio.atom.train.common.http.HttpManager2;
import com.lantalio.atom.train.common.http.HttpManager3;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.Base64;
import com.lantalio.atom.train.common.utils.CookieHelper;
import com.lantalio.atom.train.common.utils.CookieUtils;
import com.lantalio.atom.train.rn.PromiseUtil;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.tools.log.QLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

@ReactModule(name = TRNAjax.NAME)
public class TRNAjax extends ReactContextBaseJavaModule {

    private static final String TAG = "TRNAjax";

    public static final String NAME = "TRNAjaxRequest";

    /**
     * Overwritten by each start call and read by getHttpManager, so the manager choice follows the
     * flags of the latest start; before any start it is null and getHttpManager falls back to
     * HttpManager.
     */
    private HttpParams httpParams;

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Static, so it is shared by every module instance; it maps reqId to the tag returned by the
     * async call. addTask, cancel and completeTask all synchronize on the map itself before
     * touching it.
     */
    private static HashMap<String, Object> mRequestMap = new HashMap<>();

    public TRNAjax(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void start(ReadableMap readableMap, final Promise promise) {
        // If the map cannot be converted, the call fails the promise and returns.
        JSONObject jsonObject = ArgumentsExtend.fromMapToJson(readableMap);
        if (jsonObject == null) {
            PromiseUtil.resolveFail(promise, "-1", "TRNAjax params convert fail");
            return;
        }
        // Round-trips through a JSON string to bind the map onto HttpParams by field name; fields
        // the map lacks keep their initializers (empty strings, false, 0, empty headers).
        httpParams = JSON.parseObject(jsonObject.toJSONString(), HttpParams.class);
        String method = httpParams.method;
        String url = httpParams.url;
        HashMap<String, String> headers = genDefaultHeaders();
        // Caller headers overwrite defaults only on an exact key match, because HashMap keys are
        // case sensitive; a caller "Origin" would sit beside the default "origin".
        headers = addNewHeaders(headers, httpParams.headers);
        //移除指定gzip压缩的Accept-Encoding头
        String encoding = headers.get("Accept-Encoding");
        // Only the substrings "gzip" and "GZIP" are checked, so "Gzip" survives. When a match is
        // found the whole header is dropped, e.g. "deflate, gzip" loses deflate too.
        if (!TextUtils.isEmpty(encoding) && (encoding.contains("gzip") || encoding.contains("GZIP"))) {
            headers.remove("Accept-Encoding");
        }
        QLog.i(TAG, "startAjax , HttpParams = " + httpParams);

        // httpTimeout wins; the deprecated timeout is used only when httpTimeout is 0 or less.
        // Example: httpTimeout 0 and timeout 5000 sets 5000. If both are 0 nothing is set, so the
        // singleton keeps its earlier value.
        if (httpParams.httpTimeout > 0) {
            getHttpManager().setConnectTimeout(httpParams.httpTimeout);
        } else if (httpParams.timeout > 0) {
            getHttpManager().setConnectTimeout(httpParams.timeout);
        }

        // Called unconditionally, so maxRequests is passed as 0 when JavaScript omits it.
        getHttpManager().setMaxRequests(httpParams.maxRequests);

        recordIpHost(httpParams);

        //post、get和head方法分开处理
        if ("POST".equalsIgnoreCase(method)) {
            Object tag = null;
            try {
                // POST has three body forms. With binaryData, data is Base64 decoded to bytes.
                // With a JSON content type, the raw string is sent. Otherwise data is
                // form-decoded, e.g. "a=1&b=2" becomes {a=1, b=2}.
                if (httpParams.binaryData) {
                    byte[] decode = Base64.decode(httpParams.data);
                    tag = getHttpManager().postAsyn(url, decode, headers, new ResponseCallbackAdapter(promise, httpParams));
                } else {
                    // Tests the caller's headers rather than the merged map; the defaults carry no
                    // content type, so the outcome is the same.
                    if (isJsonContentType(httpParams.headers)) {
                        tag = getHttpManager().postAsyn(url, httpParams.data, headers, new ResponseCallbackAdapter(promise, httpParams));
                    } else {
                        Map<String, String> maps = splitQuery(httpParams.data);
                        tag = getHttpManager().postAsyn(url, maps, headers, new ResponseCallbackAdapter(promise, httpParams));
                    }
                }
                // Reached only if the dispatch did not throw, so a failed send leaves no entry for
                // cancel to find.
                addTask(httpParams, tag);
            } catch (IOException e) {
                e.printStackTrace();
                PromiseUtil.resolveFail(promise, "-1", "TRNAjax post fail: " + e.getMessage());
            }


        } else if ("GET".equalsIgnoreCase(method)) {
            Object tag = null;
            try {
                tag = getHttpManager().getAsyn(url, headers, new ResponseCallbackAdapter(promise, httpParams));
                addTask(httpParams, tag);
            } catch (Exception e) {
                e.printStackTrace();
                PromiseUtil.resolveFail(promise, "-1", "TRNAjax get fail: " + e.getMessage());
            }

        } else if ("HEAD".equalsIgnoreCase(method)) {
            Object tag = null;
            try {
                tag = getHttpManager().headAsyn(url, headers, new ResponseCallbackAdapter(promise, httpParams));
                addTask(httpParams, tag);
            } catch (Exception e) {
                e.printStackTrace();
                PromiseUtil.resolveFail(promise, "-1", "TRNAjax head fail: " + e.getMessage());
            }

        } else {
            // Any method other than POST, GET or HEAD, compared case-insensitively, ends here
            // without sending anything.
            String errorMsg = "UnSupported method for TRNAjax method = " + method;
            QLog.e(TAG, errorMsg);
            PromiseUtil.resolveFail(promise, "-1", errorMsg);
        }
    }

    @ReactMethod
    public void cancel(ReadableMap readableMap, final Promise promise) {
        JSONObject jsonObject = ArgumentsExtend.fromMapToJson(readableMap);
        if (jsonObject == null) {
            return;
        }
        HttpParams httpParams = JSON.parseObject(jsonObject.toJSONString(), HttpParams.class);
        if (!TextUtils.isEmpty(httpParams.reqId)) {
            HttpManager instance = HttpManager.getInstance();
            Object tag;
            synchronized (mRequestMap) {
                // The tag is null when reqId was never stored or its request already completed and
                // was removed.
                tag = mRequestMap.get(httpParams.reqId);
            }
            instance.cancel(tag);

            // Resolves success whether or not a stored tag was found.
            PromiseUtil.resolveSuccess(promise, null);

        } else {
            PromiseUtil.resolveFail(promise, "-1", "reqId is empty !");
        }

    }

    @ReactMethod
    public void cleanCookie(ReadableMap readableMap, final Promise promise) {
        JSONObject jsonObject = ArgumentsExtend.fromMapToJson(readableMap);
        if (jsonObject == null) {
            return;
        }
        /**
         * { 'www.12306.cn': [
         * 'JSESSIONID',
         * 'BIGipServerotn',
         * 'BIGipServerportal',
         * 'RAIL_LOCATION',
         * ], }
         */
        HashMap<String, JSONArray> paramMap = JSON.parseObject(jsonObject.toJSONString(), HashMap.class);
        // Parsing into a raw HashMap leaves JSON lists as JSONArray values, which the loop below
        // reads per domain.
        if (paramMap == null) {
            PromiseUtil.resolveFail(promise, "-1", "paramMap is empty !");
            return;
        }

        Set<String> strings = paramMap.keySet();
        for (String domain : strings) {
            JSONArray jsonArray = paramMap.get(domain);
            if (jsonArray != null) {
                String jsonString = jsonArray.toJSONString();
                // Re-serializes each array and parses it as strings to get a plain list of cookie
                // names for removeCookie.
                ArrayList<String> cookieKeys = new ArrayList<>(JSONArray.parseArray(jsonString, String.class));
                HttpManager.getInstance().removeCookie(domain, cookieKeys);
            }
        }

        PromiseUtil.resolveSuccess(promise, null);

    }

    private boolean isJsonContentType(final HashMap<String, String> headers) {
        // A null or empty header map means no JSON content type.
        if (ArrayUtil.isEmpty(headers)) {
            return false;
        }
        // Only these four spellings of the key are tried; e.g. "Content-TYPE" is not found.
        String[] keys = {"CONTENT-TYPE", "Content-Type", "content-type", "Content-type"};
        for (String key : keys) {
            String contentType = headers.get(key);
            // A prefix match, so "application/json; charset=utf-8" also counts as JSON.
            if (!TextUtils.isEmpty(contentType) && contentType.startsWith("application/json")) {
                return true;
            }
        }
        return false;
    }

    private HttpManager getHttpManager() {
        // noCookie with noRedirect gives HttpManager3, noCookie alone gives HttpManager2, and
        // anything else gives HttpManager; noRedirect without noCookie has no effect here.
        if (httpParams != null && httpParams.noCookie) {
            if (httpParams.noRedirect) {
                return HttpManager3.getInstance();
            } else {
                return HttpManager2.getInstance();
            }
        } else {
            return HttpManager.getInstance();
        }
    }

    /**
     * 解析httpParams中的url链接和host，存储ipHost处理
     */

    private void recordIpHost(HttpParams httpParams) {
        String url = httpParams.url;
        // The lookup uses the exact key "Host". When the caller set it, the URL's own host is
        // registered with HostManager as mapping to that Host value.
        final String host = httpParams.headers.get("Host");
        if (!TextUtils.isEmpty(host)) {
            Uri originUri = Uri.parse(url);
            final String originHost = originUri.getHost();
            CookieHelper.HostManager.getInstance().setIpHost(originHost, host);
        }
    }

    private HashMap<String, String> addNewHeaders(HashMap<String, String> headers, final HashMap<String, String> newHeaders) {

        // Mutates and returns the same map it was given, so the return value and the argument are
        // one object.
        if (newHeaders == null || newHeaders.isEmpty()) {
            return headers;
        }
        Set<Map.Entry<String, String>> entrySet = newHeaders.entrySet();
        for (Map.Entry<String, String> e : entrySet) {
            headers.put(e.getKey(), e.getValue());
        }
        return headers;
    }


    /**
     * 默认请求头
     */
    private HashMap<String, String> genDefaultHeaders() {
        // A fresh map on each call keeps one request's header overrides from reaching the next
        // request.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("origin", "file://");
        headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 4.4.2; HUAWEI P6-C00 Build/HuaweiP6-C00) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36/Worklight/6.0.0");
        return headers;
    }

    /**
     * Example: "a=1&b=x%20y" gives {a=1, b=x y}. A repeated key keeps its last value. A pair
     * without "=" becomes a key with an empty value. Empty data gives null.
     */
    private Map<String, String> splitQuery(String data) throws UnsupportedEncodingException {

        if (TextUtils.isEmpty(data)) {
            return null;
        }

        try {
            Map<String, String> query_pairs = new HashMap<>();
            String[] pairs = data.split("&");
            for (String pair : pairs) {
                // Splits at the first "=" only, so "a=b=c" gives key "a" with value "b=c".
                int idx = pair.indexOf("=");
                if (idx < 0) {
                    query_pairs.put(URLDecoder.decode(pair, "UTF-8"), "");
                    continue;
                }
                query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
            return query_pairs;
        } catch (Exception e) {
            return null;
        }
    }

    private void addTask(HttpParams httpParams, Object tag) {
        QLog.i(TAG, "addTask, tag = " + tag);
        String reqId = httpParams.reqId;
        // The newest request's tag replaces any tag already stored for the same reqId.
        if (!TextUtils.isEmpty(reqId)) {
            synchronized (mRequestMap) {
                mRequestMap.put(reqId, tag);
            }
        }
    }

    /**
     * Copies what it needs from HttpParams at construction, so a later start call that replaces
     * the module's httpParams does not change how this request's response is handled.
     */
    static class ResponseCallbackAdapter implements HttpManager.ResponseCallback {
        public static final String CONTENT_TYPE_IMAGE = "image/";

        private Promise promise;
        private String reqId;
        private String url;
        private boolean responseNeedBase;
        private String decipher;
        private boolean binaryData = false;
        private HashMap<String, String> headers = new HashMap<>();

        public ResponseCallbackAdapter(Promise promise, HttpParams httpParams) {
            this.promise = promise;
            this.reqId = httpParams.reqId;
            this.url = httpParams.url;
            this.responseNeedBase = httpParams.responseNeedBase;
            this.decipher = httpParams.decipher;
            this.binaryData = httpParams.binaryData;
            this.headers = httpParams.headers;
        }

        @Override
        public void onFailure(Exception e) {
            // Removing the entry first means a cancel arriving after completion finds no tag for
            // this reqId.
            completeTask();
            String msg = "train.ajax onFailure : " + e.getMessage();
            PromiseUtil.resolveFail(promise, "-1", msg);
            BuildController.recordLog(url, headers, msg);
        }

        private void completeTask() {
            if (!TextUtils.isEmpty(reqId)) {
                synchronized (mRequestMap) {
                    mRequestMap.remove(reqId);
                }
            }
        }

        @Override
        public void onResponse(HttpManager.Response response) {
            printCookie();
            completeTask();
            HttpResponse httpResponse = new HttpResponse();
            httpResponse.status = response.getCode();
            httpResponse.headers = response.getHeaders();
            // Runs before headerSetCookie, so the local cookie store gets the response's
            // Set-Cookie value rather than the JSON list that headerSetCookie writes later.
            setLocalCookies(httpResponse.headers);
            /**
             * 图片数据需要base64化
             */
            String contentType = response.getHeaders().get("Content-Type");
            // Branch order matters. An image Content-Type wins, then binaryData, then text.
            // responseNeedBase affects only the text branch. The header key must be exactly
            // "Content-Type".
            if (!TextUtils.isEmpty(contentType) && contentType.startsWith(CONTENT_TYPE_IMAGE)) {
                httpResponse.data = Base64.encode(response.getBytes());
                log(response.getRequest(), CONTENT_TYPE_IMAGE + "...", httpResponse, response.getTime());
            } else if (binaryData) {
                httpResponse.data = Base64.encode(response.getBytes());
                log(response.getRequest(), "binaryData...", httpResponse, response.getTime());
            } else {
                String resBody = response.getString();
                //responseNeedBase时data响应为base64字符串
                if (responseNeedBase) {
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    httpResponse.data = Base64.encode(resBody.getBytes());
                } else {
                    httpResponse.data = resBody;
                }
                log(response.getRequest(), resBody, httpResponse, response.getTime());
            }
            // The final request URL and any redirect info are Base64 encoded before they go into
            // the headers map.
            httpResponse.headers.put("requesturl", Base64.encode(response.getRequestUrl().getBytes()));
            String redirect = response.getFollowRedirects();
            if (!TextUtils.isEmpty(redirect)) {
                httpResponse.headers.put("redirectHeaders", Base64.encode(redirect.getBytes()));
            }
            //扩展参数让前端判断data是否需要base64解码
            httpResponse.headers.put("dataIsBase64", (responseNeedBase || binaryData || (!TextUtils.isEmpty(contentType) && contentType.startsWith(CONTENT_TYPE_IMAGE))) + "");
            QLog.i(TAG, "onResponse, responseBody : " + httpResponse.data);

            headerSetCookie(httpResponse.headers, response);
            try {
                /**
                 * 构建响应数据
                 * 除了预定义的status,headers,data,所有的自定义属性都放到headers下面
                 */

                JSONObject js = new JSONObject();
                js.put("status", httpResponse.status);
                // Headers become a JSON string that is then Base64 encoded, so JavaScript must
                // Base64 decode and then JSON parse to read them.
                String s = JSON.toJSONString(httpResponse.headers);
                String encode = Base64.encode(s.getBytes());
                js.put("headers", encode);
                js.put("data", httpResponse.data);

                QLog.i(TAG, "receiveJsMsg -> onResponse, httpResponse = " + httpResponse);
                PromiseUtil.resolveSuccess(promise, ArgumentsExtend.fromJsonToMap(js));
            } catch (Exception e) {
                // The failure message carries the whole HttpResponse text, including its data.
                PromiseUtil.resolveFail(promise, "-1", "JSON parseError: " + httpResponse.toString());
            }
            printCookie();
        }

        private void headerSetCookie(Map<String, String> responseHeaders, HttpManager.Response response) {
            List<String> setCookieList = response.getSetCookieList();
            if (!ArrayUtil.isEmpty(setCookieList)) {
                // The list is stored as a JSON array string, e.g. ["a=1; Path=/","b=2"], under the
                // "Set-Cookie" key.
                String setCookie = JSON.toJSONString(setCookieList);
                responseHeaders.put("Set-Cookie", setCookie);
            }
        }

        private void printCookie() {
            // 只记录cookie是否存在，不输出cookie内容
            QLog.i(TAG, "cookie present : " + !TextUtils.isEmpty(CookieUtils.getCookie("mobile.12306.cn")));
        }

        /**
         * 将响应中的Set-Cookie写到本地
         */
        private void setLocalCookies(final Map<String, String> responseHeaders) {
            // Does nothing unless the headers hold an exact "Set-Cookie" key.
            if (responseHeaders == null || !responseHeaders.containsKey("Set-Cookie")) {
                return;
            }
            String host = getHost();
            if (!TextUtils.isEmpty(host)) {
                CookieUtils.setCookie(host, responseHeaders.get("Set-Cookie"), null);
            }
        }

        private String getHost() {
            // Prefers the caller's Host header and falls back to the host parsed from the request
            // URL, matching the mapping recorded by recordIpHost.
            String host = headers.get("Host");
            if (!TextUtils.isEmpty(host)) {
                return host;
            } else {
                Uri originUri = Uri.parse(url);
                return originUri.getHost();
            }
        }

        /**
         * For image and binary responses, resBody is only a short label rather than the body,
         * which keeps raw bytes out of the log.
         */
        private void log(Request request, String resBody, HttpResponse response, long cost) {
            HttpManager instance = HttpManager.getInstance();
            BuildController.printResultToApiReq(request, resBody, response.headers, response.status, cost, instance);
        }

    }

    /**
     * Carries the three values sent back to JavaScript; data starts as an empty string so an unset
     * body is never null.
     */
    static class HttpResponse {
        public int status;
        public Map<String, String> headers = new HashMap<>();
        public String data = "";
        @Override
        public String toString() {

            // The output includes the full data, and onResponse and the JSON error path log or
            // return it.
            StringBuffer str = new StringBuffer();
            str.append("HttpResponse{");
            str.append("status=").append(status);
            str.append(", headers=").append(headers);
            str.append(", data='").append(data).append('\'');
            str.append('}');
            return str.toString();
        }

    }

    /**
     * Bound by field name from the JavaScript map in start and cancel; each field's initializer is
     * its value when the key is absent.
     */
    public static class HttpParams {
        public String reqId = "";
        public String method = "";
        public String url = "";
        /**
         * 请求的数据
         */
        public String data = "";

        public String decipher = "";
        /**
         * 请求数据是否为base64编码的二进制数据
         */
        public boolean binaryData = false;
        /**
         * 请求成功的返回的数据是否需要base64化,若不需要即为data原始返回信息
         */
        public boolean responseNeedBase = false;
        public boolean noCookie = false;   /**是否不使用cookie */
        public boolean noRedirect = false;   /**是否不跟随跳转 */
        /**
         * Takes precedence over timeout in start whenever it is greater than 0.
         */
        public int httpTimeout;
        @Deprecated
        public int timeout;

        /**
         * Stays 0 when absent and is still passed to setMaxRequests.
         */
        public int maxRequests;


        /**
         * Caller headers merged over the defaults. isJsonContentType and recordIpHost read this
         * map directly, and ResponseCallbackAdapter keeps it for getHost.
         */
        public HashMap<String, String> headers = new HashMap<>();

        @Override
        public String toString() {

            // Omits decipher, binaryData, responseNeedBase and maxRequests, so the start log line
            // does not show them.
            StringBuffer str = new StringBuffer();
            str.append("HttpParams{");
            str.append("reqId='").append(reqId).append('\'');
            str.append(", method='").append(method).append('\'');
            str.append(", url='").append(url).append('\'');
            str.append(", data='").append(data).append('\'');
            str.append(", noCookie=").append(noCookie);
            str.append(", noRedirect=").append(noRedirect);
            str.append(", httpTimeout=").append(httpTimeout);
            str.append(", timeout=").append(timeout);
            str.append(", headers=").append(headers);
            str.append('}');
            return str.toString();
        }

    }


}
