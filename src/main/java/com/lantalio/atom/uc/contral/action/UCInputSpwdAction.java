/*
 * Handles a router request for payment password input. It builds a LoginVerifyRequest with
 * checkpwdType 2, fills it from the decrypted URI query parameters, and opens PasswordInputNode as
 * a transparent fragment for the caller's request code. The request is put into the bundle before
 * its fields are set; this works because a Bundle keeps the object reference until it is
 * parcelled. It then logs a "show" event and reports to the callback at once, without waiting for
 * the password entry.
 */
package com.lantalio.atom.uc.contral.action;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.node.PasswordInputNode;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

import java.util.Map;

/**
 * 支付密码输入节点
 * 参数说明：
 * bundle.putSerializable("uc_key_request",loginRequest);  UC请求
 * cashierType;  支付产品线
 * cashierInfo;  支付中轴返回的相关信息
 * onlyLoginUser;是否是只支持登陆用户，默认可以非登陆用户
 * useFingerprint;是否使用指纹，默认不使用
 * explanation;指纹说明文案
 */
@Routers({
        @Router(host = "mob.uc.vallalia.com", path = "/inputspwd",scheme = "http"),
        @Router(host = "uc",path = "/inputspwd")
})
public class UCInputSpwdAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        Bundle bundle = new Bundle();
        LoginVerifyRequest loginRequest = new LoginVerifyRequest();
        bundle.putSerializable("uc_key_request",loginRequest);
        loginRequest.checkpwdType = 2;
        // The query parameters are split from the URI and decrypted. If the result is null, no
        // field is filled and the node opens with only checkpwdType set.
        Map<String, String> map = (Map) CipherParamParser.decryptParams(IntentUtils.splitParams(routerParams.getUri()));//解密
        if(map!=null){
            String paramInfo=map.get("param");
            // "param" holds a JSON object. When parsing yields null, usetype, cashierInfo and the
            // removePhone flag are all skipped.
            JSONObject paramObject= JSON.parseObject(paramInfo);
            if(paramObject!=null) {
                Integer useType = paramObject.getInteger("usetype");
                if(useType!=null) {
                    loginRequest.tokenUseType= useType;
                }
                loginRequest.spwdInfo = paramObject.getString("cashierInfo");
                loginRequest.removePhone = true;
                // Example: usetype 2 sets tokenUseType to 2 and also sets payHideFindPassword.
                // Usetype 1 sets only tokenUseType.
                if(useType!=null && useType==2){
                    loginRequest.payHideFindPassword=true;

                }
            }

            loginRequest.cashierType = map.get("cashierType");
            String onlyLoginUser=map.get("onlyLoginUser");
            // Only the exact string "true" turns these flags on. "TRUE", "1" or a missing key
            // leave them false.
            loginRequest.onlyForLoginUser = "true".equals(onlyLoginUser);
            String useFingerprint=map.get("useFingerprint");
            loginRequest.useFingerPrint ="true".equals(useFingerprint);
            loginRequest.fingerPrintExplanation=map.get("explanation");

        }
        LauncherFragmentUtils.startTransparentFragmentForResult(routerContext, PasswordInputNode.class, bundle, routerParams.getRequestCode());
        //上报打点
        UCQAVLogUtil.logSixPwdPay("inputSpwd", "show", null, null);
        // An empty CommonResult goes back right after launch. The password outcome is left to the
        // for-result launch.
        callback.onResult(new CommonResult());
    }
}
