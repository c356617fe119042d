/*
 * Sends an HTTP call as one SOTP request. sendSotpHttp packs the url, method, headers, cookies and
 * body into a single JSON payload, and sendRequest submits it through TaskFactory under a new
 * token and schedules a timeout. The listener then unpacks the reply, stores cookies, logs a
 * metric and reports to a ResultCallback2. The static pendingTokens list is shared by the timeout
 * runnable, the task callback and cancelRequest, and whichever removes a token first does the
 * reporting. The remaining static methods read SotpConfigHolder's config and a stored flag to
 * decide whether a URL qualifies for this route.
 */
package ctrip.android.basebusiness.sotp;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.qav.cookie.QavCookieManager;

import ctrip.android.http.CtripHttpClient;
import ctrip.android.basebusiness.sotp.model.RequestHandle;
import ctrip.business.BusinessRequest;
import ctrip.business.BusinessResponse;
import ctrip.business.CallbackRegistry;
import ctrip.business.CallbackState;
import ctrip.business.transport.FailType;
import ctrip.business.transport.RequestContext;
import ctrip.business.transport.RequestSender;
import ctrip.foundation.appinfo.AppInfo;
import ctrip.foundation.storage.StorageUtil;
import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.StringUtils2;
import ctrip.foundation.util.thread.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SotpHttpSender {
    /**
     * Tokens of requests that are not yet answered, timed out or cancelled; every access
     * synchronizes on this list itself.
     */
    private static List<String> pendingTokens = new ArrayList();

    /**
     * Returns at once with the handle whose token cancelRequest accepts. The listener is called
     * with the response and 0 on success, the response and its error code on failure, or null and
     * 90003 on timeout.
     */
    public static RequestHandle sendRequest(SotpRequest requestBean, final ResponseListener listener, long timeout) {
        final RequestHandle taskRequest = TaskFactory.createRequest("CtripAppHttpRequest");
        synchronized (pendingTokens) {
            // The token is added before the timer is scheduled and before the task is submitted,
            // so both the timer and a fast reply can find it.
            pendingTokens.add(taskRequest.getToken());
            // timeouts outside 5s..120s fall back to 30s
            if (timeout < 5000 || timeout > 120000) {
                // For example, 2000 or 200000 becomes 30000, while 5000 and 120000 are kept.
                timeout = 30000;
            }
        }
        // Fires once after timeout ms. If neither a reply nor cancelRequest has removed the token,
        // it cancels the request and reports null with 90003 while still holding the lock.
        ThreadPool.schedule(new Runnable() {
            @Override
            public final void run() {
                synchronized (SotpHttpSender.pendingTokens) {
                    if (SotpHttpSender.pendingTokens.contains(taskRequest.getToken())) {
                        SotpHttpSender.cancelRequest(taskRequest.getToken());
                        if (listener != null) {
                            listener.onResponse(null, 90003);
                        }
                    }
                }
            }
        }, timeout);
        // The remove() result decides who reports: a false result means the timer or cancelRequest
        // got there first, so the reply is dropped silently. onFailure returns false only when it
        // does report, which tells the task to stop.
        TaskCallback callback = new TaskCallback() {
            @Override
            public final boolean onSuccess(SotpSendTask task, int index) {
                synchronized (SotpHttpSender.pendingTokens) {
                    if (!SotpHttpSender.pendingTokens.remove(taskRequest.getToken())) {
                        return true;
                    }
                }
                // The index is the slot in the task's results array that holds the response just
                // received.
                BusinessResponse response = task.getResults()[index];
                if (listener != null) {
                    listener.onResponse(response, 0);
                }
                return true;
            }

            @Override
            public final boolean onFailure(SotpSendTask task, int index) {
                synchronized (SotpHttpSender.pendingTokens) {
                    if (!SotpHttpSender.pendingTokens.remove(taskRequest.getToken())) {
                        return true;
                    }
                }
                BusinessResponse response = task.getResults()[index];
                if (listener != null) {
                    listener.onResponse(response, response.getErrorCode());
                }
                return false;
            }
        };
        BusinessRequest request = BusinessRequest.create();
        request.setRequestBean(requestBean);
        request.setSotp(true);
        // This marks the request as SOTP, disables retries and submits it under the same token
        // that is held in pendingTokens.
        request.setRetryAllowed(false);
        TaskFactory.submit(taskRequest, callback, request);
        return taskRequest;
    }

    /**
     * Sends the request through RequestSender, expecting a SotpResponse. If no response bean came
     * back, the state is set to "1", the state runBatch treats as a failure.
     */
    public static BusinessResponse createResponse(BusinessRequest request) {
        BusinessResponse response = RequestSender.send(request, SotpResponse.class);
        if (((SotpResponse) response.getResponseBean()) == null) {
            response.setResponseState("1");
            response.setErrorCode(response.getErrorCode());
            response.setErrorInfo(response.getErrorInfo());
        }
        return response;
    }

    /**
     * Returns the request token. Any method other than "get" (case ignored, null included) becomes
     * POST. Default User-Agent, Accept and Content-Type headers are added only where absent, and
     * they are written into the caller's JSONObject when one is passed.
     */
    public static String sendSotpHttp(String requestUrl, String method, JSONObject requestHeaders, String body, String sequenceId, long timeout, String logFrom, final ResultCallback2 callback) {
        final long startTime = System.currentTimeMillis();
        SotpRequest request = new SotpRequest();
        String rawUrl = requestUrl == null ? "" : requestUrl;
        JSONObject headers = requestHeaders == null ? new JSONObject() : requestHeaders;
        String httpMethod = StringUtils2.equalsIgnoreCaseNullSafe(method, "get") ? "GET" : "POST";
        if (!headers.containsKey("User-Agent")) {
            headers.put("User-Agent", AppInfo.getSourceId());
        }
        if (!headers.containsKey("Accept")) {
            headers.put("Accept", "application/json");
        }
        if (!headers.containsKey("Content-Type")) {
            headers.put("Content-Type", "application/json;charset=utf-8");
        }
        if (body == null) {
            body = "";
        }
        // The trimmed url is used for the outgoing cookies and the payload, and later for storing
        // reply cookies and for the metrics.
        final String url = rawUrl.trim();
        JSONObject payload = new JSONObject();
        // The headers go in as a JSON string nested inside the payload, for example
        // {"headers":"{\"Accept\":...}","url":...,"method":"POST","body":""}.
        payload.put("headers", headers.toString());
        payload.put("cookies", CookieManager.getInstance().getCookie(url));
        payload.put("url", url);
        payload.put("method", httpMethod.toUpperCase());
        payload.put("body", body);
        request.requestPayload = payload.toString();
        Logger2.debugWithTag("CtripAppHttpSotpManager", "请求报文：" + request.requestPayload);
        return sendRequest(request, new ResponseListener() {
            @Override
            public final void onResponse(BusinessResponse response, int errorCode) {
                // This is the time since sendSotpHttp started, in seconds: 1250 ms gives 1.25.
                double elapsedSeconds = ((double) (System.currentTimeMillis() - startTime)) / 1000.0d;
                Map map = new HashMap();
                map.put("url", url);
                map.put("log_from", logFrom);
                JSONObject result = new JSONObject();
                // Zero means the task succeeded. The reply payload is JSON whose "headers" field
                // is itself a JSON string, and "Status" defaults to "1" when that header is
                // missing.
                if (errorCode == 0) {
                    try {
                        SotpResponse sotpResponse = (SotpResponse) response.getResponseBean();
                        org.json.JSONObject responseJson = new org.json.JSONObject(sotpResponse.responsePayload);
                        String responseHeaders = responseJson.optString("headers", "");
                        org.json.JSONObject headersJson = new org.json.JSONObject(responseHeaders);
                        String status = headersJson.optString("Status", "1");
                        String cookies = responseJson.optString("cookies", "");
                        responseJson.optString("url", "");
                        String responseBody = responseJson.optString("body", "");
                        // Reply cookies are written to the WebView cookie store before any
                        // callback, so the later getCookie(url) in the metrics already includes
                        // them.
                        QavCookieManager.setCookie(CookieManager.getInstance(), url, cookies);
                        map.put("http_status", status);
                        String traceId = headersJson.optString("CLOGGING_TRACE_ID", "");
                        String rootMessageId = headersJson.optString("RootMessageId", "");
                        if (!TextUtils.isEmpty(traceId)) {
                            map.put("CLOGGING_TRACE_ID", traceId);
                        }
                        if (!TextUtils.isEmpty(rootMessageId)) {
                            map.put("RootMessageId", rootMessageId);
                        }
                        map.put("http_status", status);
                        // Only the exact status "200" counts as success. A "404" goes to the
                        // failure path below and is reported with code "404".
                        if (status.equals("200")) {
                            result.put("sequenceId", sequenceId);
                            result.put("status", status);
                            result.put("response_header", responseHeaders);
                            result.put("body", responseBody);
                            // On success the code is the empty string and the callback runs before
                            // the metric is logged.
                            callback.onResult(true, "", response.getFailType(), result);
                            // If the url yields no SOA path, serviceCode and operation are logged
                            // as empty strings.
                            Pair<String, String> soaPath = CtripHttpClient.getInstance().parseSoaPath(url);
                            if (soaPath != null) {
                                map.put("serviceCode", soaPath.first);
                                map.put("operation", soaPath.second);
                            } else {
                                map.put("serviceCode", "");
                                map.put("operation", "");
                            }
                            map.put("cookies", CookieManager.getInstance().getCookie(url));
                            Logger2.logMetric("o_sotp_send_http_request_success", Double.valueOf(elapsedSeconds), map);
                            Logger2.debugWithTag("CtripAppHttpSotpManager", "请求成功-返回报文" + result.toString());
                            return;
                        }
                        result.put("sequenceId", sequenceId);
                        map.put("error_code", response == null ? "1" : RequestContext.toErrorCode(response.getFailType()));
                        Pair<String, String> soaPath = CtripHttpClient.getInstance().parseSoaPath(url);
                        if (soaPath != null) {
                            map.put("serviceCode", soaPath.first);
                            map.put("operation", soaPath.second);
                        } else {
                            map.put("serviceCode", "");
                            map.put("operation", "");
                        }
                        map.put("cookies", CookieManager.getInstance().getCookie(url));
                        Logger2.logMetric("o_sotp_send_http_request_fail", Double.valueOf(elapsedSeconds), map);
                        callback.onResult(false, status, response.getFailType(), result);
                        Logger2.debugWithTag("CtripAppHttpSotpManager", "请求失败:" + result.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.put("sequenceId", sequenceId);
                        map.put("error_code", "-30001");
                        map.put("errorDescription", "parse response error:" + e.getMessage());
                        Pair<String, String> soaPath = CtripHttpClient.getInstance().parseSoaPath(url);
                        if (soaPath != null) {
                            map.put("serviceCode", soaPath.first);
                            map.put("operation", soaPath.second);
                        } else {
                            map.put("serviceCode", "");
                            map.put("operation", "");
                        }
                        map.put("cookies", CookieManager.getInstance().getCookie(url));
                        Logger2.logMetric("o_sotp_send_http_request_fail", Double.valueOf(elapsedSeconds), map);
                        callback.onResult(false, "-30001", response.getFailType(), result);
                        Logger2.debugWithTag("CtripAppHttpSotpManager", "请求失败:" + result.toString() + "," + "-30001");
                    }
                } else {
                    // A non-zero code comes from a task failure or from the timeout (90003 with a
                    // null response), and it is passed on as text, for example "90003".
                    result.put("sequenceId", sequenceId);
                    String errorCodeText = String.valueOf(errorCode);
                    map.put("error_code", response == null ? "1" : RequestContext.toErrorCode(response.getFailType()));
                    Pair<String, String> soaPath = CtripHttpClient.getInstance().parseSoaPath(url);
                    if (soaPath != null) {
                        map.put("serviceCode", soaPath.first);
                        map.put("operation", soaPath.second);
                    } else {
                        map.put("serviceCode", "");
                        map.put("operation", "");
                    }
                    map.put("cookies", CookieManager.getInstance().getCookie(url));
                    Logger2.logMetric("o_sotp_send_http_request_fail", Double.valueOf(elapsedSeconds), map);
                    // Fail type: the response's own fail type if there is a response,
                    // GET_CONNECTION_FAIL for a timeout without one, and NO_FAIL otherwise.
                    FailType failType = FailType.NO_FAIL;
                    if (response != null) {
                        failType = response.getFailType();
                    } else if (errorCode == 90003) {
                        failType = FailType.GET_CONNECTION_FAIL;
                    }
                    callback.onResult(false, errorCodeText, failType, result);
                    Logger2.debugWithTag("CtripAppHttpSotpManager", "请求失败:" + result.toString() + "," + errorCodeText);
                }
            }
        }, timeout).getToken();
    }

    /**
     * Marks the token as cancelled in CallbackRegistry and drops it from pendingTokens, so neither
     * a later reply nor the timer will call the listener. The listener is not notified here.
     */
    public static void cancelRequest(String token) {
        CallbackRegistry.register(token, CallbackState.cancel);
        synchronized (pendingTokens) {
            pendingTokens.remove(token);
        }
    }

    /**
     * Needs a config. If the stored "disable_sotp_over_http" flag is empty, the result is
     * config.isAllowed(). Otherwise the flag must equal "false" as well, so "true" turns the route
     * off.
     */
    public static boolean isSotpEnabled() {
        String disableFlag = StorageUtil.getCommonString("disable_sotp_over_http", "");
        if (SotpConfigHolder.getInstance().getConfig() != null) {
            if (!StringUtils2.isNullOrEmpty(disableFlag)) {
                boolean notDisabled = StringUtils2.equalsNullSafe("false", disableFlag);
                return SotpConfigHolder.getInstance().getConfig().isAllowed() && notDisabled;
            }
            return SotpConfigHolder.getInstance().getConfig().isAllowed();
        }
        return false;
    }

    /**
     * Returns the config's black list, used by matchesExcludedKeyword, or null when there is no
     * config.
     */
    public static List<String> getSotpUrls() {
        if (SotpConfigHolder.getInstance().getConfig() != null) {
            return SotpConfigHolder.getInstance().getConfig().getBlackList();
        }
        return null;
    }

    /**
     * True only for a non-empty URL that is enabled, contains no excluded keyword and passes the
     * path white list. Any exception while checking yields false.
     */
    public static boolean isSotpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri.parse(url);
            if (!isSotpEnabled() || matchesExcludedKeyword(url) || !isPathAllowed(url)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger2.exceptionWithTag("error when parse http tp tcp url", e);
            return false;
        }
    }

    public static boolean matchesExcludedKeyword(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (getSotpUrls() != null) {
            for (String keyword : getSotpUrls()) {
                if (!TextUtils.isEmpty(keyword) && url.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPathAllowed(String url) {
        List<String> list;
        if (SotpConfigHolder.getInstance().getConfig() != null) {
            list = SotpConfigHolder.getInstance().getConfig().getWhiteList();
        } else {
            list = null;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (list == null || list.isEmpty()) {
            return true;
        }
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            String host = uri.getHost();
            for (String entry : list) {
                Uri entryUri = Uri.parse("http://".concat(String.valueOf(entry)));
                if (path.startsWith(entryUri.getPath()) && StringUtils2.equalsIgnoreCaseNullSafe(host, entryUri.getHost())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * errorCode is 0 on success and 90003 with a null response on timeout.
     */
    public interface ResponseListener {
        void onResponse(BusinessResponse response, int errorCode);
    }

    /**
     * code is "" on success; otherwise it is the HTTP status, "-30001" for an unparsable reply, or
     * the listener's error code as text. result always carries sequenceId.
     */
    public interface ResultCallback2 {
        void onResult(boolean success, String code, FailType failType, JSONObject result);
    }
}
