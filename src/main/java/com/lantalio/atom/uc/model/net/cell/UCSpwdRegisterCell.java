/*
 * Sends a phone registration with an encrypted password under UC_SPWD_REGISTER. doRequest copies
 * phone, token, code type and the encrypted password pair into a NewRegisterParam. It derives
 * origin, source, call way and plugin with fallbacks and adds environment values. It then starts
 * the param with BLOCK and CANCELABLE, reporting to the taskCallback passed at construction.
 */
package com.lantalio.atom.uc.model.net.cell;

import android.os.Build;
import android.text.TextUtils;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.NewRegisterParam;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCSpwdRegisterCell extends BaseCell<LoginVerifyRequest> {

    public UCSpwdRegisterCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        NewRegisterParam param = new NewRegisterParam();
        param.phone = request.phone;
        param.prenum = request.prenum;
        param.token = request.token;
        param.type = request.getVCodeType;
        param.pwd = request.encryPwd;
        param.random = request.encryRandom;
        if (!TextUtils.isEmpty(Build.MODEL)) {
            param.deviceName = Build.MODEL;
        }
        // origin combines platForm and origin: platForm "p" with origin "o" gives "p_o", "p" with
        // an empty origin gives "p", an empty platForm with "o" gives "o", and both empty give
        // "mobile_ucenter".
        if (!TextUtils.isEmpty(request.platForm)) {
            if (!TextUtils.isEmpty(request.origin)) {
                param.origin = request.platForm+"_"+request.origin;
            } else {
                param.origin = request.platForm;
            }
        } else {
            if(TextUtils.isEmpty(request.origin))
                param.origin = "mobile_ucenter";
            else
                param.origin = request.origin;
        }
        if(TextUtils.isEmpty(request.source))
            param.usersource = "mobile_ucenter";
        else
            param.usersource = request.source;
        // An empty callway becomes "ADR" and an empty plugin becomes "login.APP", whereas the
        // login cells copy these fields without defaults.
        param.callWay = (TextUtils.isEmpty(request.callway)) ? "ADR" : request.callway;
        // loginWay uses getRegisterTitle where the login cells use getLoginTitle.
        param.loginWay = LoginCardUtils.getRegisterTitle(request);
        // platformSource is taken from GlobalEnv's pid, not from request.platformSource as in the
        // login cells.
        param.platformSource = GlobalEnv.getInstance().getPid();
        param.plugin = (TextUtils.isEmpty(request.plugin)) ? "login.APP" : request.plugin;
        param.paramJson = GlobalEnv.getInstance().getUCparamJsonStr();
        param.extInfo = UcUtils.buildRiskInfo();
        Request.startRequest(taskCallback, param,
                UCServiceMap.UC_SPWD_REGISTER, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
