/*
 * Resends a verification code by copying the user's uname and uuid from the cell's ActiveRequest
 * result into a parameter object and starting a UC_VERIFYCODE_AGAIN request that reports through
 * taskCallback.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.ActiveRequest;
import com.lantalio.atom.uc.model.req.UCGetVerifycodeAgainParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;

/**
 * 重新发送获取验证码
 * 
 */
public class UCVerifyVCodeAgainCell extends BaseCell<ActiveRequest> {

    public UCVerifyVCodeAgainCell(BasePresenter presenter,
            PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        // Each link of the chain is checked, so a missing result, data or user sends no request
        // and this method never touches the callback.
        if (null != request.userResult
                && null != request.userResult.data
                && null != request.userResult.data.getUser()) {
            UCGetVerifycodeAgainParam param = new UCGetVerifycodeAgainParam();
            param.uname = request.userResult.data.getUser().uname;
            param.uuid = request.userResult.data.getUser().uuid;
            // Results for this service go to taskCallback.
            Request.startRequest(taskCallback, param,
                    UCServiceMap.UC_VERIFYCODE_AGAIN);
        }

    }
}
