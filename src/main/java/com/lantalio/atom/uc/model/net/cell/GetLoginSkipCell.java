/*
 * Sends third-party login details to UC_SPWD_REGISTER_NOMOBILEBIND: the third key, token, password
 * and random values, platform and caller context. The request is only read, and all output goes
 * through the task callback.
 */
package com.lantalio.atom.uc.model.net.cell;

import android.text.TextUtils;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.NewLoginByThirdParam;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * 使用第三方登录后，如果账号未绑定手机，则会跳登录
 */
public class GetLoginSkipCell extends BaseCell<LoginVerifyRequest> {

    public GetLoginSkipCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        NewLoginByThirdParam param = new NewLoginByThirdParam();
        param.thirdKey = request.thirdInfoKey;
        param.token = request.token;
        param.type= request.getVCodeType;
        param.pwd = request.encryPwd;
        param.random = request.encryRandom;
        // platform is copied only when non-empty, so an empty platForm leaves the param field at
        // its default instead of sending an empty string.
        if(!TextUtils.isEmpty(request.platForm)){
            param.platform = request.platForm;

        }
        param.callWay = request.callway;
        // loginWay is derived from the whole request by LoginCardUtils rather than read from a
        // single field.
        param.loginWay = LoginCardUtils.getLoginTitle(request);
        param.platformSource=request.platformSource;
        param.plugin = request.plugin;
        Request.startRequest(taskCallback, param, UCServiceMap.UC_SPWD_REGISTER_NOMOBILEBIND,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
