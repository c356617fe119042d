/*
 * Sends a phone number with its code, uuid and a pwdToken under UC_SPWD_UPDATE_PHONE. doRequest
 * maps the inherited LoginVerifyRequest into a NewUCModifyPhoneParam and starts it with BLOCK and
 * CANCELABLE, reporting to the taskCallback given at construction.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.NewUCModifyPhoneParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCSpwdUpdatePhone extends BaseCell<LoginVerifyRequest> {

    public UCSpwdUpdatePhone(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        NewUCModifyPhoneParam param = new NewUCModifyPhoneParam();
        param.phone = request.phone;
        param.prenum = request.prenum;
        param.vcode = request.encryPwd;
        param.random = request.encryRandom;
        param.type = request.getVCodeType;
        param.token = request.token;
        param.uuid = request.uuid;
        // UCSpwdLoginModifyPhoneCell sends oldPwd as password, but this cell sends
        // request.pwdToken and no password field.
        param.pwdToken=request.pwdToken;
        Request.startRequest(taskCallback, param,
                UCServiceMap.UC_SPWD_UPDATE_PHONE, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

}
