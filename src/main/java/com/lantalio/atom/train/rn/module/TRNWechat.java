/*
 * Opens a WeChat mini program from React Native. openApplet reads userName and path from the map
 * passed by the script, checks that WeChat is installed and that both fields are set, then sends a
 * launch request through the IWXAPI from WeChatUtil. Every outcome goes through PromiseUtil:
 * failures carry code "-1" or "-2" with a message, and success passes null.
 */
package com.lantalio.atom.train.rn.module;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.rn.PromiseUtil;
import com.lantalio.react.utils.ArgumentsExtend;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 跳转相关
 */
@ReactModule(name = TRNWechat.NAME)
public class TRNWechat extends ReactContextBaseJavaModule {

    public static final String NAME = "TRNWechat";

    public TRNWechat(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }


    /**=======================================原生处理方法==================================*/

    /**
     * 打开小程序
     */
    @ReactMethod
    public void openApplet(ReadableMap readableMap, Promise promise){
        JSONObject param = ArgumentsExtend.fromMapToJson(readableMap);
        // A map that cannot be converted fails with code "-1" before WeChat is touched.
        if(param == null){
            PromiseUtil.resolveFail(promise, "-1", "param is error!");
            return;
        }

        ReactApplicationContext context = this.getReactApplicationContext();
        try{
            IWXAPI api =  WeChatUtil.makeIWXAP(context);
            // Installation is checked before the fields, so on a device without WeChat an empty
            // path still reports "-2".
            if (!api.isWXAppInstalled()) {
                PromiseUtil.resolveFail(promise, "-2", "no install wechat");
                return;
            }
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = param.getString("userName"); // 填小程序原始id
            req.path = param.getString("path"); // 拉起小程序页面的可带参路径
            // Type 0 is set for every request; the script cannot choose it.
            req.miniprogramType = 0;//可选打开 开发版，体验版和正式版
            if(StringUtil.isEmpty(req.userName) || StringUtil.isEmpty(req.path)){
                PromiseUtil.resolveFail(promise, "-1", "userName or path is empty");
                return;
            }
            // How the promise resolves follows the boolean result of sendReq.
            if(api.sendReq(req)){
                PromiseUtil.resolveSuccess(promise, null);
            }else{
                PromiseUtil.resolveFail(promise, "-1", "sendReq is failed");
            }
        }catch (Exception e){
            // Any exception, including one from creating the API object, is reported as the same
            // "-1" send failure.
            PromiseUtil.resolveFail(promise, "-1", "sendReq is failed");
        }
    }

}
