/*
 * Handles the train.faq bridge call from a hybrid web page by repackaging its data and opening the
 * native "faq" page. It copies type, the insurance codes, extra and orderNo from the request and
 * decodes the faqResult string into a FaqData object. The whole bundle then goes as one JSON
 * string to VDNSDispatcher, together with a launcher bound to the web view's activity.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.protocol.TrainFaqProtocol;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class FaqPlugin extends BaseHyPlugin {

    // Rebound on each call to the web view's context, which the cast needs to be an Activity.
    private Activity activity;

    @Override
    @PluginAnnotation(name = "train.faq")
    public void receiveJsMsg(JSResponse jsToNativeMsg, String methodName) {
        super.receiveJsMsg(jsToNativeMsg, methodName);
        ContextParam param = jsToNativeMsg.getContextParam();
        // With no context or data it only logs and returns, so the page's callback never fires.
        if (param == null || param.data == null) {
            QLog.w(TAG, "receiveJsMsg , param == null || param.data == null !  param = " + param);
            return;
        }
        activity = (Activity) mHyWebView.getContext();
        // getIntValue turns a missing or null type into 0.
        int type = param.data.getIntValue("type");
        String insuranceCode = param.data.getString("insuranceCode");
        String insuranceProductCode = param.data.getString("insuranceProductCode");
        String extra = param.data.getString("extra");
        String result = param.data.getString("faqResult");
        String orderNo = param.data.getString("orderNo");
        // faqResult arrives as a JSON string and is decoded here, so the bundle nests it as an
        // object rather than as escaped text.
        TrainFaqProtocol.Result.FaqData faqData = JSONObject.parseObject(result, TrainFaqProtocol.Result.FaqData.class);
        JSONObject bundle = new JSONObject();
        bundle.put("extra", extra);
        bundle.put("insuranceCode", insuranceCode);
        bundle.put("type", type);
        bundle.put("insuranceProductCode", insuranceProductCode);
        bundle.put("faqResult", faqData);
        bundle.put("orderNo", orderNo);
        VDNSDispatcher.open(new LauncherPageForResultImp(activity), "faq", bundle.toString());
    }

}
