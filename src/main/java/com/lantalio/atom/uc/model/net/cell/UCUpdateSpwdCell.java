/*
 * Builds the parameters for updating a password from a LoginVerifyRequest and starts the
 * UC_SPWD_UPDATE_SPWD request through the task callback given to the constructor. The request
 * field that doRequest reads is supplied by the base class.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.NewUCModifySpwdParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCUpdateSpwdCell extends BaseCell<LoginVerifyRequest> {

    public UCUpdateSpwdCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {

        NewUCModifySpwdParam param = new NewUCModifySpwdParam();
        param.prenum = request.prenum;
        param.phone = request.phone;
        param.uuid = request.uuid;
        param.pwdToken = request.pwdToken;
        // The new password and random value are sent as the caller already encrypted them; this
        // method does no encryption of its own.
        param.newPassword = request.encryPwd;
        param.random = request.encryRandom;
        param.token = request.token;
        // CANCELABLE and BLOCK are passed as request features, and the response goes to
        // taskCallback because doRequest returns nothing.
        Request.startRequest(taskCallback, param, UCServiceMap.UC_SPWD_UPDATE_SPWD, RequestFeature.CANCELABLE,
                RequestFeature.BLOCK);
    }
}
