/*
 * Sends a mobile login that is checked by a code rather than a password. doRequest maps the
 * inherited LoginVerifyRequest into a LoginByVCodeVerifyParam and starts it under
 * UC_SPWD_LOGIN_BY_VCODE with BLOCK and CANCELABLE, reporting to the taskCallback given at
 * construction. Apart from the field names, it differs from the password login cell in where the
 * device name comes from.
 */
package com.lantalio.atom.uc.model.net.cell;

import android.text.TextUtils;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.LoginByVCodeVerifyParam;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCLoginByVCodeCell extends BaseCell<LoginVerifyRequest> {

    public UCLoginByVCodeCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        LoginByVCodeVerifyParam param = new LoginByVCodeVerifyParam();
        param.mobile = request.phone;
        param.prenum = request.prenum;
        // The code is read from encryPwd, the field the password login cell uses for the encrypted
        // password, so callers put the code there together with encryRandom.
        param.vcode = request.encryPwd;
        param.random = request.encryRandom;
        param.token = request.token;
        param.paramJson = GlobalEnv.getInstance().getUCparamJsonStr();
        // deviceName comes straight from the request, not from Build.MODEL as in the password
        // login cell, so it stays whatever the caller set, including null.
        param.deviceName = request.deviceName;
        // Empty or null source and origin each default to "mobile_ucenter" independently of each
        // other.
        if (TextUtils.isEmpty(request.source))
            param.usersource = "mobile_ucenter";
        else
            param.usersource = request.source;
        if (TextUtils.isEmpty(request.origin))
            param.origin = "mobile_ucenter";
        else
            param.origin = request.origin;
        param.callWay = request.callway;
        param.loginWay = LoginCardUtils.getLoginTitle(request);
        param.platformSource = request.platformSource;
        param.plugin = request.plugin;
        param.extInfo = UcUtils.buildRiskInfo();
        Request.startRequest(taskCallback, param,
                UCServiceMap.UC_SPWD_LOGIN_BY_VCODE, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
