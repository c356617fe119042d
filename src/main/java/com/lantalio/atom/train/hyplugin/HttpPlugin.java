/*
 * Bridges the "train.ajax" call from hybrid web pages to native HTTP. receiveJsMsg binds the
 * page's JSON arguments to HttpParams, tweaks headers and timeouts, and picks one of three
 * HttpManager singletons from the noCookie and noRedirect flags. It then starts an asynchronous
 * POST, GET or HEAD and keeps the returned handle in a static map keyed by reqId, so cancelRequest
 * can reach it. ResponseCallbackAdapter takes the outcome, drops the reqId entry and syncs
 * cookies. It answers the page through the same JSResponse with status, Base64-encoded JSON
 * headers and the body, Base64-encoded when it is binary, an image or requested that way.
 */
package com.lantalio.atom.train.hyplugin;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.common.http.HttpManager;
import com.lantalio.atom.train.common.http.HttpManager2;
import com.lantalio.atom.train.common.http.HttpManager3;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.Base64;
import com.lantalio.atom.train.common.utils.CookieHelper;
import com.lantalio.atom.train.common.utils.CookieUtils;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * The same plugin class serves all three hybrid ids listed here.
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class HttpPlugin extends BaseHyPlugin {
    private static final String TAG = "HttpPlugin";
    // Overwritten on every call and read by getHttpManager, so it must be assigned before any
    // manager is chosen.
    private HttpParams httpParams;
    // Static, so it is shared by every plugin instance. It maps reqId to the handle an HttpManager
    // returned; addTask adds entries and completeTask removes them on response or failure.
    private static HashMap<String, Object> mRequestMap = new HashMap<>();

    @PluginAnnotation(name = "train.ajax")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String uri) {
        super.receiveJsMsg(jsResponse, uri);
        ContextParam param = jsResponse.getContextParam();
        // With no data there is nothing to bind, and the page receives neither success nor error.
        if (param == null || param.data == null) {
            return;
        }

        //参数解析
        httpParams = JSON.parseObject(param.data.toJSONString(), HttpParams.class);
        // Keys the page omits keep HttpParams defaults: empty strings, false flags and zero
        // timeouts.
        String method = httpParams.method;
        String url = httpParams.url;
        Map<String, String> headers = httpParams.headers;
        // A page that sends headers as null gets an empty local map, so the lookups below cannot
        // fail on it.
        if (headers == null) {
            headers = new HashMap<>();
        }
        String encoding = headers.get("Accept-Encoding");
        // Any value mentioning gzip drops the whole header. For example, "gzip, deflate" removes
        // Accept-Encoding entirely, while "deflate" alone is kept.
        if (!TextUtils.isEmpty(encoding) && (encoding.contains("gzip") || encoding.contains("GZIP"))) {
            headers.remove("Accept-Encoding");
        }

        QLog.i(TAG, "receiveJsMsg , HttpParams = " + httpParams);
        //set timeout
        if (httpParams.httpTimeout > 0) {
            // httpTimeout wins, and timeout is used only when httpTimeout is zero or negative. If
            // neither is positive, the singleton keeps whatever timeout an earlier call set.
            getHttpManager().setConnectTimeout(httpParams.httpTimeout);
        } else if (httpParams.timeout > 0) {
            getHttpManager().setConnectTimeout(httpParams.timeout);
        }
        // Applied on every call, even the default 0, and it changes the shared manager for later
        // requests as well.
        getHttpManager().setMaxRequests(httpParams.maxRequests);

        // record the host to ip map
        recordIpHost(httpParams);


        //开起请求
        if ("POST".equalsIgnoreCase(method)) {
            // The POST body comes from the first matching branch: binaryData gives Base64-decoded
            // bytes, a JSON content type sends the raw string, and anything else is parsed as form
            // pairs.
            try {
                Object tag;
                if (httpParams.binaryData) {
                    byte[] bytes = Base64.decode(httpParams.data);
                    tag = getHttpManager().postAsyn(url, bytes, headers, new ResponseCallbackAdapter(jsResponse, httpParams));
                } else if (isJsonContentType(httpParams.headers)) {
                    tag = getHttpManager().postAsyn(url, httpParams.data,
                            headers, new ResponseCallbackAdapter(jsResponse, httpParams));
                } else {
                    // This is null when data is empty or fails to decode, and the null map is
                    // passed on as it is.
                    Map<String, String> params = splitQuery(httpParams.data);
                    tag = getHttpManager().postAsyn(url, params, headers,
                            new ResponseCallbackAdapter(jsResponse, httpParams));
                }
                // Registration happens after the request has started, so the handle is always the
                // manager's real tag.
                addTask(httpParams, tag);
            } catch (IOException e) {
                e.printStackTrace();
                // Every failure path reports code -1, and only the message tells them apart.
                jsResponse.error(-1, "train.ajax post fail: " + e.getMessage(), null);
            }
        } else if ("GET".equalsIgnoreCase(method)) {
            try {
                Object tag = getHttpManager().getAsyn(url, headers,
                        new ResponseCallbackAdapter(jsResponse, httpParams));
                addTask(httpParams, tag);
            } catch (Exception e) {
                e.printStackTrace();
                jsResponse.error(-1, "train.ajax get fail: " + e.getMessage(), null);
            }
        } else if ("HEAD".equalsIgnoreCase(method)) {
            try {
                Object tag = getHttpManager().headAsyn(url, headers,
                        new ResponseCallbackAdapter(jsResponse, httpParams));
                addTask(httpParams, tag);
            } catch (Exception e) {
                e.printStackTrace();
                jsResponse.error(-1, "train.ajax head fail: " + e.getMessage(), null);
            }
        } else {
            // Any other verb, including the empty default, is rejected without a request being
            // made.
            String msg = "UnSupported method for train.ajax, method = " + method;
            QLog.e(TAG, msg);
            jsResponse.error(-1, msg, null);
        }
    }

    // Only the four listed spellings of the key are tried, so "CONTENT-type" would not match. The
    // value must start with "application/json": "application/json; charset=utf-8" passes,
    // "text/json" does not.
    private boolean isJsonContentType(HashMap<String, String> headers) {
        if (ArrayUtil.isEmpty(headers)) {
            return false;
        }
        String[] contentTypes = new String[]{"CONTENT-TYPE", "Content-Type", "content-type", "Content-type"};
        for (String key : contentTypes) {
            String value = headers.get(key);
            if (!TextUtils.isEmpty(value) && value.startsWith("application/json")) {
                return true;
            }
        }
        return false;
    }

    // noCookie false uses HttpManager whatever noRedirect is. noCookie with noRedirect uses
    // HttpManager3, and noCookie alone uses HttpManager2.
    private HttpManager getHttpManager() {
        if (httpParams != null && httpParams.noCookie) {
            return httpParams.noRedirect ? HttpManager3.getInstance() : HttpManager2.getInstance();
        }
        return HttpManager.getInstance();
    }

    private void recordIpHost(HttpParams httpParams) {
        String url = httpParams.url;
        String hostInHeader = httpParams.headers.get("Host");
        if (!TextUtils.isEmpty(hostInHeader)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            CookieHelper.HostManager.getInstance().setIpHost(host, hostInHeader);
        }
    }

    /**
     * 解析post参数
     */
    private Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        // Null or empty data yields null, not an empty map.
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        try {
            Map<String, String> query_pairs = new HashMap<String, String>();
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                // Each pair splits at its first "=" and both sides are URL-decoded, so "+" becomes
                // a space. A pair without "=" maps to an empty value. "a&b=1=2" gives a→"" and
                // b→"1=2", and for a repeated key the last pair wins.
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

    private void addTask(HttpParams httpjParams, Object tag) {
        QLog.i(TAG, "addTask, tag = " + tag);
        String reqId = httpjParams.reqId;
        // The first handle stored for a reqId is kept. A second request reusing that id while the
        // first is pending is not registered and cannot be cancelled by id.
        if (!TextUtils.isEmpty(reqId) && !mRequestMap.containsKey(reqId)) {
            mRequestMap.put(reqId, tag);
        }
    }

    // Static, so code holding only a reqId can cancel. Empty or unknown ids do nothing, and the
    // entry itself is removed only by completeTask.
    public static void cancelRequest(String reqId) {
        if (!TextUtils.isEmpty(reqId) && mRequestMap.containsKey(reqId)) {
            HttpManager.getInstance().cancel(mRequestMap.get(reqId));
        }
    }

    // The constructor copies everything it needs from HttpParams, so a later call that overwrites
    // the plugin's httpParams does not change how a pending response is handled.
    static class ResponseCallbackAdapter implements HttpManager.ResponseCallback {

        private JSResponse jsResponse;
        private boolean responseNeedBase;
        private boolean binaryData = false;
        private String decipher;
        private String reqId;
        private String url;
        public static final String CONTENT_TYPE_IMAGE = "image/";
        /**
         * The constructor replaces this default with the request's own header map, which getHost
         * reads for Host.
         */
        private HashMap<String, String> headers = new HashMap<>();


        public ResponseCallbackAdapter(JSResponse jsResponse, HttpParams httpParams) {
            this.jsResponse = jsResponse;
            reqId = httpParams.reqId;
            url = httpParams.url;
            responseNeedBase = httpParams.responseNeedBase;
            decipher = httpParams.decipher;
            binaryData = httpParams.binaryData;
            headers = httpParams.headers;
        }

        @Override
        public void onFailure(Exception e) {
            // The reqId is released before the page is told, so the page may reuse it right away.
            completeTask();
            String msg = "train.ajax onFailure : " + e.getMessage();
            jsResponse.error(-1, msg, null);

            BuildController.recordLog(url, headers, msg);
        }

        private void completeTask() {
            if (!TextUtils.isEmpty(reqId)) {
                mRequestMap.remove(reqId);
            }
        }

        @Override
        public void onResponse(HttpManager.Response response) {
            // Called both before and after handling, so the log shows whether the session cookie
            // exists on either side of setLocalCookies.
            printCookie();
            completeTask();
            HttpResponse httpResponse = new HttpResponse();
            httpResponse.status = response.getCode();
            httpResponse.headers = response.getHeaders();

            // Stores the raw Set-Cookie header before headerSetCookie replaces that entry with a
            // JSON list further down.
            setLocalCookies(httpResponse.headers);

            String contentType = response.getHeaders().get("Content-Type");
            // An image content type takes precedence over binaryData, and both skip text decoding.
            // The lookup uses the exact key "Content-Type".
            if (!TextUtils.isEmpty(contentType) && contentType.startsWith(CONTENT_TYPE_IMAGE)) {
                httpResponse.data = Base64.encode(response.getBytes());
                log(response.getRequest(), "image/...", httpResponse, response.getTime());
            } else if (binaryData) {
                httpResponse.data = Base64.encode(response.getBytes());
                log(response.getRequest(), "binaryData...", httpResponse, response.getTime());
            } else {
                String datas = response.getString();
                if (responseNeedBase) {
                    // Encodes the bytes of the decoded body text in the platform default charset,
                    // not the original wire bytes.
                    httpResponse.data = Base64.encode(datas.getBytes());
                } else {
                    httpResponse.data = datas;
                }
                log(response.getRequest(), datas, httpResponse, response.getTime());
            }


            // The final request url and any redirect trail go into the header map Base64-encoded,
            // so the page can tell where the response came from.
            httpResponse.headers.put("requesturl", Base64.encode(response.getRequestUrl().getBytes()));
            String redirect = response.getFollowRedirects();
            if (!TextUtils.isEmpty(redirect)) {
                httpResponse.headers.put("redirectHeaders", Base64.encode(redirect.getBytes()));
            }
            // Stored as the string "true" or "false", computed from the same three conditions as
            // the branches above.
            httpResponse.headers.put("dataIsBase64", (responseNeedBase || binaryData || (!TextUtils.isEmpty(contentType) && contentType.startsWith(CONTENT_TYPE_IMAGE))) + "");
            QLog.i(TAG, "onResponse, responseBody : " + httpResponse.data);

            // The Set-Cookie value becomes a JSON array string of every cookie, replacing the
            // single value the manager reported.
            headerSetCookie(httpResponse.headers, response);

            try {
                JSONObject resultData = new JSONObject();
                resultData.put("status", httpResponse.status);
                // The whole header map is serialized to JSON and then Base64-encoded, so the page
                // decodes Base64 first and parses JSON second.
                resultData.put("headers", Base64.encode(JSON.toJSONString(httpResponse.headers).getBytes()));
                resultData.put("data", httpResponse.data);
                QLog.i(TAG, "receiveJsMsg -> onResponse, httpResponse = " + httpResponse);
                jsResponse.success(resultData);
            } catch (Exception e) {
                jsResponse.error(-1, "JSON parseError: " + httpResponse.toString(), null);
            }
            printCookie();
        }

        private void headerSetCookie(Map<String, String> headers, HttpManager.Response response) {
            List<String> setCookie = response.getSetCookieList();
            if (!ArrayUtil.isEmpty(setCookie)) {
                headers.put("Set-Cookie", JSON.toJSONString(setCookie));
            }
        }

        private void printCookie() {
            // only log whether session cookies exist, never their values
            boolean hasCookie = CookieUtils.getCookie("mobile.12306.cn") != null;
            QLog.i(TAG, "cookie present : " + hasCookie);
        }

        /**
         * Cookies are stored under the Host header's name when one was sent, and otherwise under
         * the url's host.
         */
        private void setLocalCookies(Map<String, String> headers) {
            if (headers != null && headers.containsKey("Set-Cookie")) {
                String host = getHost();
                if (!TextUtils.isEmpty(host)) {
                    CookieUtils.setCookie(host, headers.get("Set-Cookie"), null);
                }
            }
        }

        private String getHost() {
            String hostInHeader = headers.get("Host");
            if (!TextUtils.isEmpty(hostInHeader)) {
                return hostInHeader;
            }
            Uri parse = Uri.parse(url);
            return parse.getHost();
        }

        private void log(Request request, String resultData, HttpResponse httpResponse, long time) {
            // For binary or image bodies, resultData holds a placeholder label rather than the
            // content.
            BuildController.printResultToApiReq(request, resultData, httpResponse.headers, httpResponse.status, time, HttpManager.getInstance());
        }
    }

    // Collects the status, response headers and body that onResponse sends back to the page.
    static class HttpResponse {
        public int status;
        public Map<String, String> headers = new HashMap<>();
        public String data = "";

        @Override
        public String toString() {
            return "HttpResponse{" +
                    "status=" + status +
                    ", headers=" + headers +
                    ", data='" + data + '\'' +
                    '}';
        }
    }

    // Target of the JSON binding in receiveJsMsg, with public fields named after the keys the page
    // sends.
    public static class HttpParams {
        public String reqId = "";
        public String method = "";
        public String url = "";
        public String data = "";
        public String decipher = "";
        public boolean binaryData = false;
        public boolean responseNeedBase = false;
        public boolean responseHeaderNeedBase = false;
        public boolean noCookie = false;
        public boolean noRedirect = false;
        public int httpTimeout;
        /**
         * Read only when httpTimeout is not positive.
         */
        @Deprecated //请用httpTimeout
        public int timeout;
        public int maxRequests;

        /**
         * Declared as a HashMap because isJsonContentType takes that type directly.
         */
        public HashMap<String, String> headers = new HashMap<>();

        @Override
        public String toString() {
            return "HttpParams{" +
                    "reqId='" + reqId + '\'' +
                    ", method='" + method + '\'' +
                    ", url='" + url + '\'' +
                    ", data='" + data + '\'' +
                    ", noCookie=" + noCookie +
                    ", noRedirect=" + noRedirect +
                    ", httpTimeout=" + httpTimeout +
                    ", timeout=" + timeout +
                    ", headers=" + headers +
                    '}';
        }
    }
}
