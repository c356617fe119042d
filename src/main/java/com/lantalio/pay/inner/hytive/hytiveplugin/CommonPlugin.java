/*
 * Answers the loan page's commonHandler call from the cashier's GlobalContext. It fails with -1
 * when no live cashier shows the page; otherwise it builds one JSON reply from the biz info, the
 * pay calculator, the cashier type and the pay selector.
 */
package com.lantalio.pay.inner.hytive.hytiveplugin;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * The loan page asks the cashier for the order it pays: order number, pay token, the amount the
 * loan is to pay and the loan's vendor.
 */
public class CommonPlugin extends BasePayPlugin {

    @Override
    @PluginAnnotation(name = "commonHandler")
    public void receiveJsMsg(JSResponse response, String data) {
        // Must run first: getGlobalContext finds the cashier through the stored response's context
        // param.
        super.receiveJsMsg(response, data);
        GlobalContext globalContext = getGlobalContext();
        // A released cashier is treated like no cashier, so the page gets the same error and no
        // order data.
        if (globalContext == null || globalContext.isReleased()) {
            response.error(-1, "no cashier", null);
            return;
        }
        JSONObject result = new JSONObject();
        result.put("orderNo", globalContext.getDataSource().getBizInfo().qOrderId);
        result.put("payToken", globalContext.getDataSource().getBizInfo().payToken);
        // Sent as the calculator's toString, so the page receives the amount as text rather than
        // as a JSON number.
        result.put("payAmount", globalContext.getPayCalculator().getRealPayAmount().toString());
        result.put("cashierType", globalContext.getCashierType());
        PayInfo.PayTypeInfo loan = globalContext.getPaySelector().findPayType(PayInfo.PayTypeInfo.TYPE_PAY_LOAN);
        // Without a loan pay type the reply still succeeds and simply has no venderId.
        if (loan != null) {
            result.put("venderId", loan.venderId);
        }
        response.success(result);
    }
}
