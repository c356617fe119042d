/*
 * Reports a user action to the USER_OPERATION_COLLECT service. The action name comes from the
 * request's collectResult field, while uuid, device id, user id and product id are read from the
 * GlobalEnv singleton at send time.
 */
package com.lantalio.atom.uc.model.net.cell;

import android.os.Build;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.UserActionCollectParam;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;

/**
 * 用户操作收集
 * 
 */
public class UCUserOperationCollectCell extends BaseCell<LoginVerifyRequest> {

    public UCUserOperationCollectCell(BasePresenter presenter,
            PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        UserActionCollectParam param = new UserActionCollectParam();
        param.actionName = request.collectResult;

        param.uuid = GlobalEnv.getInstance().getUUID();
        // sessionId is always sent as an empty string.
        param.sessionId = "";
        param.deviceId = GlobalEnv.getInstance().getGid();
        param.userId = GlobalEnv.getInstance().getUserId();
        param.productId = GlobalEnv.getInstance().getPid();
        // Build.MODEL is the Android device model string.
        param.deviceName = Build.MODEL;

        // Started with no request features, unlike the sibling cells that pass BLOCK and
        // CANCELABLE.
        Request.startRequest(taskCallback, param,
                UCServiceMap.USER_OPERATION_COLLECT);
    }
}
