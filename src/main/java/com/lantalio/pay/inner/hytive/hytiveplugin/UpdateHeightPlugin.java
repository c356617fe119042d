/*
 * Handles the "updateHeightHandler" message from the page by resizing the cashier web view. It
 * reads webHeight from the response's context data and ignores it if empty or equal to the last
 * stored value. Otherwise it stores the value in mHytiveLoanLogic and multiplies it by the web
 * view's scale to get the layout height. In the mini cashier, it then refreshes the amount area of
 * the top PayHomeFrame.
 */
package com.lantalio.pay.inner.hytive.hytiveplugin;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.lantalio.hy.hywebview.HyLoadingWebView;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;

public class UpdateHeightPlugin extends BasePayPlugin {
    /**
     * Overwritten on every message, so it only ever holds the latest response.
     */
    private JSResponse mJSResponse;

    @Override
    @PluginAnnotation(name = "updateHeightHandler")
    public void receiveJsMsg(JSResponse response, String data) {
        super.receiveJsMsg(response, data);
        mJSResponse = response;
        ContextParam param = mJSResponse.getContextParam();
        // If the context param or its data is missing, the message is dropped with no resize.
        if (param != null && param.data != null) {
            String webHeight = param.data.getString("webHeight");
            if (TextUtils.isEmpty(webHeight)) {
                return;
            }

            // The comparison is on strings, so "300" and "300.0" count as different heights and
            // both trigger a resize.
            String lastHeight = getGlobalContext().getLogicManager().mHytiveLoanLogic.getLastWebHeight();
            if (webHeight.equals(lastHeight)) { //如果和上次比较的高度一样，就返回，保持不变
                return;
            }

            // The value is saved before the null check on the web view, so with no view it is
            // recorded but not applied, and a later identical height is then skipped.
            getGlobalContext().getLogicManager().mHytiveLoanLogic.saveLastWebHeight(webHeight);

            HyLoadingWebView webView = getGlobalContext().getLogicManager().mHytiveLoanLogic.getWebView();
            if (webView != null) {
                float scale = webView.getHyIWebView().getScale();
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                // For example, webHeight "300" at scale 2.5 gives 750.0 and a height of 750;
                // intValue drops any fraction.
                layoutParams.height = Double.valueOf(Double.valueOf(webHeight.trim()) * scale).intValue();
                webView.setLayoutParams(layoutParams);
                if (getGlobalContext().isMiniCashier()) {
                    adjustAmountHeight();
                }
            }
        }
    }

    /**
     * The amount area is refreshed only when the top frame is a PayHomeFrame; for any other frame
     * this does nothing.
     */
    private void adjustAmountHeight() {
        BaseFrame frame = getGlobalContext().findTopFrame();
        if (frame instanceof PayHomeFrame) {
            ((PayHomeFrame) frame).refreshAmountArea();
        }
    }
}
