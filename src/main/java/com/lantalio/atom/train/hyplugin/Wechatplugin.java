/*
 * Opens a released WeChat mini program named by the page's "userName" and "path" fields. It checks
 * that WeChat is installed and that both fields are present before sending the launch request
 * through the WeChat SDK API object. Error code -2 means WeChat is not installed. Error code -1
 * covers a missing payload, missing fields, a false result from sendReq and any exception thrown
 * along the way. Success is reported only when sendReq returns true.
 */
package com.lantalio.atom.train.hyplugin;

import android.content.Context;

import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 唤起微信小程序
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class Wechatplugin extends BaseHyPlugin {

    @Override
    @PluginAnnotation(name = "train.openWechatApplet")
    public void receiveJsMsg(JSResponse response, String action) {
        super.receiveJsMsg(response, action);
        ContextParam param = response.getContextParam();
        if (param == null || param.data == null) {
            // Unlike the other train plugins, a missing payload here is reported to JS as an error
            // instead of being dropped silently.
            response.error(-1, "param is empty", null);
            return;
        }

        // The WebView's context is used as-is, without an Activity check; everything from here to
        // sendReq sits in one try block, so any failure becomes the generic -1 error.
        Context context = mHyWebView.getContext();
        try {
            IWXAPI api = WeChatUtil.makeIWXAP(context);
            if (!api.isWXAppInstalled()) {
                response.error(-2, "no install wechat", null);
                return;
            }

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = param.data.getString("userName"); // 填小程序原始id
            req.path = param.data.getString("path");  //拉起小程序页面的可带参路径
            // Always targets the release build of the mini program; the page cannot pick a test or
            // preview build.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版

            // Checked after the request is built but before anything is sent, so an empty userName
            // or path never reaches WeChat.
            if (StringUtil.isEmpty(req.userName) || StringUtil.isEmpty(req.path)) {
                response.error(-1, "userName or path is empty", null);
                return;
            }

            // The boolean from sendReq only decides which reply JS gets; what happens inside
            // WeChat afterward is not reported back.
            boolean isSuccess = api.sendReq(req);
            if (isSuccess) {
                response.success(null);
            } else {
                response.error(-1, "sendReq is faild", null);
            }
        } catch (Exception e) {
            response.error(-1, "sendReq is faild", null);
        }
    }
}
