/*
 * Sends a new phone number with its code and the account password under
 * UC_SPWD_LOGIN_MODIFY_PHONE. doRequest maps the inherited LoginVerifyRequest into a
 * LoginModifyPhoneParam and starts it with BLOCK and CANCELABLE; the reply reaches the
 * taskCallback given at construction.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.LoginModifyPhoneParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCSpwdLoginModifyPhoneCell extends BaseCell<LoginVerifyRequest> {

    public UCSpwdLoginModifyPhoneCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        LoginModifyPhoneParam param = new LoginModifyPhoneParam();
        param.mobile = request.phone;
        param.prenum = request.prenum;
        // The code is read from encryPwd with encryRandom, while the password comes from oldPwd
        // below; swapping the two request fields would send the code as the password.
        param.vcode = request.encryPwd;
        param.random = request.encryRandom;
        param.type = request.getVCodeType;
        param.token = request.token;
        param.uuid = request.uuid;
        param.password = request.oldPwd;
        Request.startRequest(taskCallback, param,
                UCServiceMap.UC_SPWD_LOGIN_MODIFY_PHONE, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

}
