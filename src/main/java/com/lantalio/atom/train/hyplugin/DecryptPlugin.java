/*
 * Handles the train.getPhoneEnDecryptString call from hybrid pages. It binds the page's data
 * object to a PhoneEnDecryptProtocol.Param, sends that protocol request, and answers the page with
 * the returned reqResult string or with an error. Each rejection path (missing context, unparsable
 * data, bad result, request failure) replies with an error, so the page is not left waiting.
 */
package com.lantalio.atom.train.hyplugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.protocol.PhoneEnDecryptProtocol;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.patch.model.response.BStatus;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

/**
 * Phone number decryption
 */
@QPlugin(hybridId = {
        "flight_train_app1",
        "train_sino_hy",
        "trainapp_intl"})
public class DecryptPlugin extends BaseHyPlugin {

    @PluginAnnotation(name = "train.getPhoneEnDecryptString")
    @Override
    public void receiveJsMsg(final JSResponse response, String param) {
        super.receiveJsMsg(response, param);
        ContextParam contextParam = response.getContextParam();
        if (contextParam != null && contextParam.data != null) {
            PhoneEnDecryptProtocol phoneEnDecryptProtocol = new PhoneEnDecryptProtocol();
            PhoneEnDecryptProtocol.Param decryptParam = null;
            try {
                // Converts the data to a JSON string and back so fastjson can bind the page's
                // fields onto the Param type. A parse failure is only logged and leaves
                // decryptParam null, which the check below turns into an error reply.
                decryptParam = JSON.parseObject(contextParam.data.toJSONString(),
                        PhoneEnDecryptProtocol.Param.class);
            } catch (Exception e) {
                QLog.e(TAG, e.toString());
            }
            QLog.i(TAG, "receiveJsMsg, decryptParam = " + decryptParam);
            if (decryptParam != null) {
                phoneEnDecryptProtocol.setParam(decryptParam);
                // The reply arrives later on this callback. The callback answers through the
                // inherited mJsResponse field rather than the local response parameter.
                phoneEnDecryptProtocol.request(null, new ProtocolCallback<PhoneEnDecryptProtocol>() {
                    @Override
                    public void onSuccess(PhoneEnDecryptProtocol protocol) {
                        QLog.i(TAG, "receiveJsMsg -> Phone_EN_Decrypt, result.data.reqResult = " + protocol.getResult().data.reqResult);
                        // Success needs both a zero result code and a non-empty reqResult. For
                        // example, code 0 with an empty string falls to the else branch, which
                        // reports the server's bstatus code and description.
                        if (protocol.getResultCode() == 0
                                && !TextUtils.isEmpty(protocol.getResult().data.reqResult)) {
                            JSONObject resObj = new JSONObject();
                            resObj.put("result", protocol.getResult().data.reqResult);
                            QLog.i(TAG, "onMsgSearchComplete, Phone_EN_Decrypt , reqResult:" + protocol.getResult().data.reqResult);
                            mJsResponse.success(resObj);
                        } else {
                            BStatus status = protocol.getResult().bstatus;
                            mJsResponse.error(status.code, status.des, null);
                        }
                    }

                    @Override
                    public void onError(PhoneEnDecryptProtocol protocol) {
                        // On a request failure, the base callback runs first and the page then
                        // gets a fixed -1 error.
                        super.onError(protocol);
                        QLog.i(TAG, "onNetError, Phone_EN_Decrypt");
                        mJsResponse.error(-1, "train.getPhoneEnDecryptString request error !", null);
                    }
                });
            } else {
                response.error(-1, "decryptParam == null !", null);
            }
        } else {
            QLog.w(TAG, "receiveJsMsg , contextParam == null || contextParam.data == null !  contextParam = " + contextParam);
            // When the context or its data is missing, the method replies at once with -1 so the
            // JS caller still receives a result.
            response.error(-1, "contextParam == null || contextParam.data == null", null);
        }
    }
}
