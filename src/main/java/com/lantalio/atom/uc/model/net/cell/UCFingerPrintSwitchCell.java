/*
 * Turns the fingerprint setting on or off through FINGERPRINT_SWITCH. It sends the token, the
 * fingerprint password with its random value, the uuid, the device name and the switch type, all
 * taken from the request.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.FingerprintSwitchParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;

public class UCFingerPrintSwitchCell extends BaseCell<LoginVerifyRequest> {

    public UCFingerPrintSwitchCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        FingerprintSwitchParam param = new FingerprintSwitchParam();
        param.token = request.token;
        param.pwd = request.fingerPrintPwd;
        param.random = request.fingerPrintRandom;
        param.uuid = request.uuid;
        param.deviceName = request.deviceName;
        param.type = request.fingerPrintSwitchType;
        // Unlike the other cells here, no RequestFeature flags are passed, neither BLOCK nor
        // CANCELABLE.
        Request.startRequest(taskCallback, param, UCServiceMap.FINGERPRINT_SWITCH);
    }
}
