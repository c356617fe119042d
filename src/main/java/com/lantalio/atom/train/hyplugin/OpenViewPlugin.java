/*
 * Handles the JS call "train.openView" by opening a native page from the hybrid view. It takes the
 * activity that hosts the web view and asks BuildController whether this message may go ahead; the
 * inline comment marks that step as a duplicate check. A non-empty "schema" string takes priority
 * and is sent to SchemeDispatcher. Otherwise "viewName" and the optional "params" object,
 * converted to a string, go to VDNSDispatcher, and JS then gets success with no payload.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

/**
 * @description 跳转特定页面
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class OpenViewPlugin extends BaseHyPlugin {

    // Activity that hosts the calling web view, reassigned on every message before it is used.
    private Activity mActivity;

    @Override
    @PluginAnnotation(name = "train.openView")
    public void receiveJsMsg(JSResponse jsResponse, String s) {
        super.receiveJsMsg(jsResponse, s);
        QLog.i(TAG, "receiveJsMsg ,  s = " + s);
        ContextParam contextParam = jsResponse.getContextParam();
        // With no context or data the call returns without answering the JS side.
        if (contextParam == null || contextParam.data == null) {
            return;
        }
        mActivity = (Activity) mHyWebView.getContext();
        //查重
        if (!BuildController.proceedOpenViewMsg(mActivity, contextParam)) {
            // When the duplicate check rejects the message, no page opens and no reply is sent.
            return;
        }
        String viewName = contextParam.data.getString("viewName");
        JSONObject paramsObject = contextParam.data.getJSONObject("params");
        String schema = contextParam.data.getString("schema");
        QLog.i(TAG, "receiveJsMsg, viewName = " + viewName);
        QLog.i(TAG, "receiveJsMsg, paramsObject = " + paramsObject);
        QLog.i(TAG, "receiveJsMsg, schema = " + schema);
        if (!TextUtils.isEmpty(schema)) {
            SchemeDispatcher.sendScheme(mActivity, schema);
        } else {
            // Stays null when JS passed no "params" object, so the dispatcher receives a null
            // parameter string.
            String paramsStr = null;
            if(paramsObject != null) {
                paramsStr = ConvertUtil.jsonToStr(paramsObject);
            }
            VDNSDispatcher.open(new LauncherPageForResultImp(mActivity), viewName, paramsStr);
        }

        jsResponse.success(null);
    }
}
