/*
 * Exposes hotdog requests to JS. "hotdog.postRequest" binds the call data to QHotDogParams and
 * starts a request through a QHotDogHelper. "hotdog.cancelRequest" cancels one request by
 * requestId. Request outcomes go back through jsResponse.success with a type of success, fail,
 * cache or cancel, plus the response as UTF-8 text for success and cache. The helper is created in
 * onCreate and all its work is cancelled in onDestory, so onCreate has to run before any request.
 */
package com.lantalio.atom.yis.hy.plugin.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.plugin.YisBackGroundPlugin;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.util.Common;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

import java.nio.charset.Charset;

public class QHotDogPlugin implements YisBackGroundPlugin, HyPlugin {
    // 请求网络
    public static final String REQUEST = "hotdog.postRequest";
    //取消请求
    public static final String CANCEL_REQUEST = "hotdog.cancelRequest";


    /**
     * 返回参数
     */
    private static final String TYPE = "type";
    private static final String RESPONSE = "response";


    /**
     * type返回值
     */
    private static final String TYPE_SUCCESS = "success";
    private static final String TYPE_ERROR = "fail";
    private static final String TYPE_CACHE = "cache";
    private static final String TYPE_CANCEL = "cancel";

    private QHotDogHelper qHotDogHelper;

    @Override
    public void onCreate() {
        qHotDogHelper = new QHotDogHelper();
    }

    @Override
    public void onDestory() {
        qHotDogHelper.cancelAllWork();
    }

    @Override
    public void receiveJsMsgInBackGround(JSResponse jsResponse, String s) {
        // Any other action string falls through without a reply.
        switch (s) {
            case REQUEST:
                request(jsResponse);
                break;
            case CANCEL_REQUEST://取消请求
                cancelRequest(jsResponse);
                break;
        }
    }

    /*
     * 取消请求
     * */
    private void cancelRequest(JSResponse jsResponse) {
        String requestId = jsResponse.getContextParam().data.getString("requestId");
        if (TextUtils.isEmpty(requestId)) {
            jsResponse.error(10003, "requestId不能为空", null);
            return;
        }
        // Success is sent whether or not a matching request was found.
        qHotDogHelper.removeRequestByRequestId(requestId);
        jsResponse.success(null);
    }

    private void request(JSResponse jsResponse) {
        JSONObject jsonObject = jsResponse.getContextParam().data;
        // Passes the data through a JSON string to bind it onto the QHotDogParams fields.
        QHotDogParams hotDogParams = JSON.parseObject(jsonObject.toJSONString(), QHotDogParams.class);
        // At least one of serviceType or url must be set; otherwise the call fails with code
        // 10003.
        if (TextUtils.isEmpty(hotDogParams.serviceType) && TextUtils.isEmpty(hotDogParams.url)) {
            jsResponse.error(10003, "serviceType和url不能同时为空", null);
            return;
        }
        // The requestId from JS is stored in the callback so that cancelRequest can find it later.
        qHotDogHelper.newRequest(Common.getContext(), hotDogParams, new QHotDogHelper.Callback(hotDogParams.requestId) {

            @Override
            public void onSuccess(byte[] bytes) {
                JSONObject resultJson = new JSONObject();
                resultJson.put(RESPONSE, new String(bytes, Charset.forName("UTF-8")));
                resultJson.put(TYPE, TYPE_SUCCESS);
                jsResponse.success(resultJson);
            }

            // A failure is still sent through success, with type "fail" and no response, so JS has
            // to check type; the message is only logged.
            @Override
            public void onError(String error) {
                JSONObject resultJson = new JSONObject();
                resultJson.put(TYPE, TYPE_ERROR);
                jsResponse.success(resultJson);
                YisLog.e("QHotDogPlugin_Error", error);
            }

            @Override
            public void onCacheHit(byte[] cahceBytes) {
                JSONObject resultJson = new JSONObject();
                resultJson.put(RESPONSE, new String(cahceBytes, Charset.forName("UTF-8")));
                resultJson.put(TYPE, TYPE_CACHE);
                jsResponse.success(resultJson);
            }

            @Override
            public void onCancel() {
                JSONObject resultJson = new JSONObject();
                resultJson.put(TYPE, TYPE_CANCEL);
                jsResponse.success(resultJson);
            }
        });
    }

    /**
     * Both actions are handled in receiveJsMsgInBackGround; this method does nothing.
     */
    @PluginAnnotation(name = "hotdog.postRequest | hotdog.cancelRequest")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String s) {
    }

}
