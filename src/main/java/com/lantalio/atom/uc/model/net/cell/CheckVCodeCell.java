/*
 * Verifies a user-entered verification code on UC_SPWD_CHECK_VCODE. doRequest fills in the token
 * and the device model, encrypts the code input with the key held in the request, and starts the
 * call only when that encryption yields a result.
 */
package com.lantalio.atom.uc.model.net.cell;

import android.os.Build;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.CheckVCodeRequest;
import com.lantalio.atom.uc.model.req.NewUCCheckSessionParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * 验证验证码接口
 */
public class CheckVCodeCell extends BaseCell<CheckVCodeRequest> {

    public CheckVCodeCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        NewUCCheckSessionParam param = new NewUCCheckSessionParam();
        param.userId = request.userId;
        param.deviceName = Build.MODEL;
        param.token = request.checkVcodeToken;

        // The decoded user id feeds the encryption, while param.userId above keeps the value
        // exactly as the request holds it.
        String userId = CryptoUtils.getInstance().decodeText(request.userId);
        CryptoUtils.EncryptResult encryptResult = CryptoUtils.encryptVCodeInput(request.checkVcodePKey, userId);
        // On a null result the method returns without starting any request, so the task callback
        // hears nothing from this cell.
        if (encryptResult == null) {
            return;
        }

        // random and vcode both come from the same EncryptResult and are sent together.
        param.random = encryptResult.getRandom();
        param.vcode = encryptResult.getVcode();
        Request.startRequest(taskCallback, param, UCServiceMap.UC_SPWD_CHECK_VCODE,
                RequestFeature.CANCELABLE, RequestFeature.BLOCK);
    }
}
