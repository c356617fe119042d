/*
 * Checks a user's old password against UC_SPWD_VERIFY_COMPLEX_PWD, sending the username and an MD5
 * digest of the old password taken from a LoginVerifyRequest.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.NewVerifyComplexPwdParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;

public class UCVerifyOldPwdCell extends BaseCell<LoginVerifyRequest> {

    public UCVerifyOldPwdCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {

        NewVerifyComplexPwdParam param = new NewVerifyComplexPwdParam();
        param.uname = request.uname;
        // If hashing throws, doRequest returns without starting a request, so this method makes no
        // call to taskCallback on that path.
        try {
            param.pwd = BusinessUtils.toMD5(request.oldPwd);
        } catch (Exception e) {
            return;
        }
        // Only the hashed value is sent, never request.oldPwd itself.
        Request.startRequest(taskCallback, param, UCServiceMap.UC_SPWD_VERIFY_COMPLEX_PWD,
                RequestFeature.CANCELABLE, RequestFeature.BLOCK);
    }
}
