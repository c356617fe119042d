/*
 * Resets a password with a verification code through UC_SPWD_FIND_PWD. The param carries the
 * phone, password and random value, token and caller context from the request, plus the UC param
 * JSON string held globally.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.NewFindPwdParam;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * 用验证码来找回密码
 */

public class UCFindSpwdCell extends BaseCell<LoginVerifyRequest> {

    public UCFindSpwdCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        NewFindPwdParam param = new NewFindPwdParam();
        param.mobile = request.phone;
        param.prenum = request.prenum;
        param.pwd = request.encryPwd;
        param.random = request.encryRandom;
        param.token = request.token;
        param.callWay = request.callway;
        // loginWay is computed from the whole request by LoginCardUtils, the same way as in
        // GetLoginSkipCell.
        param.loginWay = LoginCardUtils.getLoginTitle(request);
        param.platformSource=request.platformSource;
        param.plugin = request.plugin;
        // paramJson comes from the GlobalEnv singleton rather than the request, so it reflects
        // whatever that environment holds when the call is made.
        param.paramJson = GlobalEnv.getInstance().getUCparamJsonStr();

        Request.startRequest(taskCallback, param, UCServiceMap.UC_SPWD_FIND_PWD,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
