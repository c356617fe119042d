/*
 * Sends a phone number and its code, together with the account's uuid and user name, under
 * UC_SPWD_ADD_PHONE. doRequest maps the inherited LoginVerifyRequest into a NewUCAddPhoneParam and
 * starts it with BLOCK and CANCELABLE, reporting to the taskCallback given at construction.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.NewUCAddPhoneParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCSpwdAddPhoneCell extends BaseCell<LoginVerifyRequest> {

    public UCSpwdAddPhoneCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        NewUCAddPhoneParam param = new NewUCAddPhoneParam();
        param.phone = request.phone;
        param.prenum = request.prenum;
        // The code travels in encryPwd with encryRandom, and its kind in getVCodeType, as in the
        // other code-based cells here.
        param.vcode = request.encryPwd;
        param.random = request.encryRandom;
        param.type = request.getVCodeType;
        param.token = request.token;
        param.uuid = request.uuid;
        // userName takes request.uname as-is, with no default when it is empty.
        param.userName = request.uname;
        Request.startRequest(taskCallback, param,
                UCServiceMap.UC_SPWD_ADD_PHONE, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
