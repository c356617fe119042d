/*
 * Carries a native result back to a script callback. success and fail wrap the payload in an
 * envelope with a ret flag and data. The call is then scheduled on the JS core thread, where the
 * envelope is serialized to a JSON string and passed as the callback's only argument.
 */
package com.lantalio.atom.yis.lib.jscore.v8;

import com.alibaba.fastjson.JSONObject;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.lantalio.atom.yis.hy.util.QAVLogUtil;
import com.lantalio.atom.yis.lib.bridge.JSResponse;
import com.lantalio.atom.yis.lib.jscore.JSCoreLoader;
import com.lantalio.atom.yis.lib.jscore.JSSchedule;
import com.lantalio.atom.yis.lib.log.YisLog;

public class V8Response implements JSResponse {
    private JSSchedule jsSchedule;
    private V8Function callbackFunc;

    public V8Response(JSSchedule jsHoster, V8Function callback) {
        this.jsSchedule = jsHoster;
        callbackFunc = callback;
    }

    @Override
    public void success(final JSONObject data) {
        complete(buildSuccessData(data));
    }

    @Override
    public void fail(int errorCode, String errorMsg) {
        complete(buildFailData(errorCode, errorMsg, new JSONObject()));
    }


    private void complete(final JSONObject data) {
        // V8 objects may only be used on the JS core thread, so the callback runs there whichever
        // thread completed the request.
        jsSchedule.runOnJSCoreThread(new Runnable() {
            @Override
            public void run() {
                completeCall(data);
            }
        });
    }


    private void completeCall(JSONObject data) {

            V8Array parameters = null;
            try {
                // No callback means the result is dropped.
                if (callbackFunc == null) {
                    return;
                }
                parameters = getParamsArray(data);
                Object result = callbackFunc.call(null, parameters);
                // The returned value, the argument array and the callback are all released after
                // the call, and the catch branch releases the array and callback as well.
                Utils.releaseV8Objects(result);
                Utils.release(parameters);
                Utils.release(callbackFunc);
            } catch (Exception e) {
                YisLog.jsError("V8_RESPONSE_CALL",e);
                if (parameters != null) {
                    Utils.release(parameters);
                }
                Utils.release(callbackFunc);
                // Only a JSCoreLoader scheduler has a hybrid id to tag the runtime log with.
                if(jsSchedule != null && jsSchedule instanceof JSCoreLoader){
                    QAVLogUtil.jsCoreRunTimeLog(((JSCoreLoader) jsSchedule).getHybridId(),"response call error,"+e);
                }
            }
    }

    private V8Array getParamsArray(JSONObject data) {
        V8Array parameters = new V8Array(callbackFunc.getRuntime());
        parameters.push(data.toJSONString());
        return parameters;
    }

    /**
     * e.g. success({x:1}) sends {"ret":true,"data":{"x":1}}.
     */
    public static JSONObject buildSuccessData(JSONObject data) {
        JSONObject responseData = new JSONObject();
        responseData.put("ret", true);
        responseData.put("data", data);
        return responseData;
    }

    /**
     * e.g. fail(404, "nf") sends ret false, errCode 404, errMsg "nf" and an empty data object.
     */
    public static JSONObject buildFailData(int errorCode, String errorMsg, JSONObject data) {
        JSONObject responseData = new JSONObject();
        responseData.put("ret", false);
        responseData.put("errCode", errorCode);
        responseData.put("errMsg", errorMsg);
        responseData.put("data", data);
        return responseData;
    }

}
