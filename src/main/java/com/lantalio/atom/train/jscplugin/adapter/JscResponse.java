/*
 * Sends a plugin's success and error replies to a completion listener rather than to a web page;
 * each instance starts with a new JscContextParam, whose data setParamData replaces.
 */
package com.lantalio.atom.train.jscplugin.adapter;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;

/**
 * A extend class of JSResponse,usage of the response is same
 */
public class JscResponse extends JSResponse {

    private OnJsResponseCompleteListener completeListener;

    public JscResponse() {
        super(new JscContextParam());
    }

    @Override
    public ContextParam getContextParam() {
        return super.getContextParam();
    }

    @Override
    public void success(JSONObject data) {
        if(completeListener != null) {
            // With no listener set, the result is dropped.
            completeListener.onJsResponseSucc(data);
        }
    }

    @Override
    public void error(int errorCode, String errorMsg, JSONObject data) {
        if(completeListener != null) {
            // The data object passed with an error is not forwarded; only the code and message
            // reach the listener.
            completeListener.onJsResponseFail(errorCode, errorMsg);
        }
    }

    public void setParamData(JSONObject data) {
        // Writes the context param's data field directly, replacing the empty object
        // JscContextParam created.
        getContextParam().data = data;
    }

    public void setJsResponseCompleteListener(OnJsResponseCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Callback listener of response
     */
    public interface OnJsResponseCompleteListener {
        void onJsResponseSucc(JSONObject data);
        void onJsResponseFail(int errcode, String errmsg);
    }
}
