/*
 * Serves the JS "net.request" call. receiveJsMsgInBackGround reads url, method, header and body
 * from the call data, then issues a GET or a POST through a shared client and answers
 * asynchronously with the response headers, body text and status code. The annotated receiveJsMsg
 * is empty. The client is built lazily on first use with 30-second timeouts, the cookie bridge and
 * the User-Agent interceptor, and onDestory drops it so that a later call rebuilds it.
 */
package com.lantalio.atom.yis.hy.plugin.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.plugin.YisBackGroundPlugin;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.network.okhttp.QOkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpPlugin implements YisBackGroundPlugin, HyPlugin {

    /**
     * Created on first use by getOkHttpClient and cleared in onDestory.
     */
    private QOkHttpClient okHttpClient;
    /**
     * Used, in seconds, for the connect, read and write timeouts alike.
     */
    public static final int TIMEOUT_SECONDS = 30;

    @Override
    public void onCreate() {
        
    }

    @Override
    public void onDestory() {

        okHttpClient = null;
    }

    @Override
    public void receiveJsMsgInBackGround(JSResponse jsResponse, String s) {
        JSONObject contextData = jsResponse.getContextParam().data;
        String body = contextData.getString("body");
        String url = contextData.getString("url");
        JSONObject header = contextData.getJSONObject("header");
        String method = contextData.getString("method");

        // A missing url is rejected with code 10003 before any request is built.
        if(TextUtils.isEmpty(url)) {
            jsResponse.error(10003, "url 不能为空", null);
            return;
        }

        // The method defaults to GET when absent; any other value except "get" (in any case) is
        // sent as POST, including PUT or DELETE.
        if(TextUtils.isEmpty(method) || "get".equalsIgnoreCase(method)) {
            get(url, body, header, jsResponse);
        }else {
            post(url, body, header, jsResponse);
        }
    }

    @PluginAnnotation(name = "net.request")
    @Override
    public void receiveJsMsg(final JSResponse jsResponse, String s) {

    }

    /**
     * For GET, body is read as a JSON object whose fields become query parameters. If parsing, the
     * cast or buildGetParams throws, the error is logged and the request still goes out without
     * the extra parameters.
     */
    private void get(String url, String body, JSONObject header, final JSResponse jsResponse) {
        QOkHttpClient client = getOkHttpClient();
        Request.Builder builder = new Request.Builder();
        fillRequest(builder, header);

        if(!TextUtils.isEmpty(body)) {
            try{
                JSONObject json = (JSONObject)JSON.parse(body);
                String params = buildGetParams(json);
                if(!TextUtils.isEmpty(params) ) {
                    url += url.contains("?") ? "&" + params: "?" + params;
                }

            } catch (Exception e) {
                YisLog.e(e);
            }
        }
        client.newCall(builder.url(url).build()).enqueue(new ResponseCallback(jsResponse));
    }

    /**
     * Writes key=value pairs each followed by '&', URL-encoding values as UTF-8 but leaving keys
     * as they are; an empty value gives "key=". The final substring cuts off the trailing '&',
     * e.g. {a:"1 2", b:""} gives "a=1+2&b=". For an empty object the length is 0, so substring(0,
     * -1) throws, which get catches.
     */
    public String buildGetParams(JSONObject json) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for(String key : json.keySet()) {
            builder.append(key);
            builder.append("=");

            String value = json.getString(key);
            if (TextUtils.isEmpty(value)) {
                builder.append("&");
            } else {
                builder.append(URLEncoder.encode(value, "UTF-8")).append("&");
            }
        }

        return builder.substring(0, builder.length() - 1);
    }

    /**
     * Content-Type comes from the header object and defaults to form-urlencoded; a null body is
     * sent as an empty string.
     */
    private void post(String url, String body, JSONObject header, JSResponse jsResponse) {
        QOkHttpClient client = getOkHttpClient();
        String contentType = null;
        if(header != null) {
            contentType = header.getString("Content-Type");
        }
        contentType = TextUtils.isEmpty(contentType) ? "application/x-www-form-urlencoded" : contentType;
        RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), body == null ? "" : body);

        Request.Builder requestBuilder = new Request.Builder();
        fillRequest(requestBuilder, header);
        client.newCall(requestBuilder.url(url).post(requestBody).build())
                .enqueue(new ResponseCallback(jsResponse));
    }

    /**
     * Each entry is added with its value converted by string concatenation, so a null value
     * becomes "null"; addHeader keeps any earlier header of the same name.
     */
    private void fillRequest(Request.Builder requestBuilder, JSONObject header) {
        if(header != null) {
            for(Map.Entry<String,Object> entry: header.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), "" + entry.getValue());
            }
        }
    }

    /**
     * Builds the client once and reuses it for every later call until onDestory clears it.
     */
    private QOkHttpClient getOkHttpClient() {
        if(okHttpClient == null) {
            okHttpClient = getOkHttpClientBuilder().cookieJar(new AppCookieJar()).addInterceptor(new UserAgentInterceptor()).build();
        }
        return  okHttpClient;
    }

    private static QOkHttpClient.Builder getOkHttpClientBuilder() {
        return  new QOkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Turns the OkHttp result into the JS reply for the single call it was created with.
     */
    class ResponseCallback implements Callback {

        private JSResponse jsResponse;

        public ResponseCallback(JSResponse jsResponse) {
            this.jsResponse = jsResponse;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A network failure replies with code -1 and an empty object; the exception is not
            // passed to JS.
            jsResponse.error(-1, "error request", new JSONObject());
        }

        /**
         * Any HTTP status, including 4xx and 5xx, is sent as success, with the code under "status"
         * for JS to check. The body is read in full as a string.
         */
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            JSONObject contextData = new JSONObject();
            JSONObject headerObject = new JSONObject();
            String body = response.body().string();

            Headers headers = response.headers();
            if(headers != null) {
                int size = headers.size();
                for(int i=0;i<size;i++) {
                    // Repeated header names overwrite each other, so only the last value of each
                    // name reaches JS.
                    headerObject.put(headers.name(i), headers.value(i));
                }
            }
            contextData.put("header", headerObject);
            contextData.put("body", body);
            contextData.put("status", response.code());
            jsResponse.success(contextData);
        }
    }
}
