/*
 * Sends an activation verification code for the current user to UC_VERIFY. The code comes from the
 * ActiveRequest, while the username is read from the UCUtils singleton instead of the request.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.ActiveRequest;
import com.lantalio.atom.uc.model.req.UCVerifyParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

/**
 * 激活用户cell
 * 
 */
public class UCVerifyCell extends BaseCell<ActiveRequest> {

    public UCVerifyCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        UCVerifyParam param = new UCVerifyParam();
        // The username comes from shared UCUtils state, so the caller does not put it in the
        // ActiveRequest.
        param.uname = UCUtils.getInstance().getUsername();
        param.veryifycode = request.verifyCode;
        // BLOCK and CANCELABLE are passed as features, and the result reaches taskCallback.
        Request.startRequest(taskCallback, param, UCServiceMap.UC_VERIFY,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
