package com.lantalio.pay.inner.hytive.hytiveplugin;

import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * The loan page tells the cashier what to show and the instalment chosen (see
 * HytiveLoanLogic.updateNaquhuaData); the cashier then works its amounts out again.
 */
public class UpdateDataPlugin extends BasePayPlugin {

    @Override
    @PluginAnnotation(name = "updateDataHandler")
    public void receiveJsMsg(JSResponse response, String data) {
        super.receiveJsMsg(response, data);
        ContextParam param = response.getContextParam();
        GlobalContext globalContext = getGlobalContext();
        if (param == null || param.data == null || globalContext == null || globalContext.isReleased()) {
            return;
        }
        globalContext.getLogicManager().mHytiveLoanLogic.updateNaquhuaData(param.data);
        globalContext.notifyPaymentChanged(null);
    }
}
