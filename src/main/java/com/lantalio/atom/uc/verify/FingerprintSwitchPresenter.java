/*
 * Drives turning fingerprint login on or off for the current user. openFingerprint and
 * closeFingerprint fill the shared request with the device UUID, the model and a switch type (0 to
 * open, 1 to close), and dispatch it to FINGERPRINT_SWITCH. They then reuse the same request to
 * report the action to USER_OPERATION_COLLECT. Replies come back through the view's task callback
 * into handleFingerprintResult, which reacts only to FINGERPRINT_SWITCH. Every public entry point,
 * and the collector, returns early when no view is attached.
 */
package com.lantalio.atom.uc.verify;

import android.os.Build;
import android.text.TextUtils;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.fingerprint.support.FingerprintHelper;
import com.lantalio.atom.uc.fingerprint.ui.FingerprintSwitchFragment;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.res.FingerprintSwitchResult;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

/**
 * 开启或关闭指纹
 */
public final class FingerprintSwitchPresenter extends
        VcodePresenter<FingerprintSwitchFragment, LoginVerifyRequest> {

    /**
     * 开启指纹
     */
    public final void openFingerprint() {
        if (!isViewAttached()) {
            return;
        }
        request.uuid = UCUtils.getInstance().getUuid();
        request.deviceName = Build.MODEL;
        request.fingerPrintSwitchType = 0;
        CellDispatcher
                .request(this, getView().getTaskCallback(), request, UCServiceMap.FINGERPRINT_SWITCH);
        // Runs after the switch dispatch and sets collectResult on the same request object, so the
        // collected entry also carries the uuid, device name and switch type just set.
        collectUserOperation("finger_open");
    }

    /**
     * 关闭指纹
     */
    public final void closeFingerprint() {
        if (!isViewAttached()) {
            return;
        }
        request.uuid = UCUtils.getInstance().getUuid();
        request.deviceName = Build.MODEL;
        request.fingerPrintSwitchType = 1;
        CellDispatcher
                .request(this, getView().getTaskCallback(), request, UCServiceMap.FINGERPRINT_SWITCH);
        collectUserOperation("finger_close");
    }

    private void collectUserOperation(String collectResult) {
        if (!isViewAttached()) {
            return;
        }
        request.collectResult = collectResult;
        CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.USER_OPERATION_COLLECT);
    }

    public final void handleFingerprintResult(NetworkParam result) {
        if (!isViewAttached()) {
            return;
        }
        // Replies whose key is not a UCServiceMap, or is any service other than
        // FINGERPRINT_SWITCH, fall through and are ignored.
        if (result.key instanceof UCServiceMap) {
            switch ((UCServiceMap) result.key) {
                case FINGERPRINT_SWITCH:
                    FingerprintSwitchResult switchResult = (FingerprintSwitchResult) result.result;
                    if (switchResult == null) {
                        break;
                    }
                    if (switchResult.bstatus.code == 0 && switchResult.data != null) {
                        // A non-empty fpToken marks a successful open. It is saved in UcStorage
                        // under a key made by encoding "fpToken" plus the user id, so each user id
                        // gets its own stored token.
                        if (!TextUtils.isEmpty(switchResult.data.fpToken)) {//开启指纹
                            String fpToken = switchResult.data.fpToken;
                            UcStorage.putString(CryptoUtils.encodeText("fpToken" + UCUtils.getInstance().getUserid()), fpToken);
                        } else {//关闭指纹
                            FingerprintHelper.isFingerprintEnabled(UCUtils.getInstance().getUserid());
                        }
                        getView().finishWithResult(0, "success");
                    } else if (switchResult.bstatus.code == 410) {
                        getView().showErrorDialog(switchResult.bstatus.des);
                    } else {
                        getView().finishWithResult(switchResult.bstatus.code, switchResult.bstatus.des);
                    }
                    break;
            }
        }
    }
}
