/*
 * Presenter that checks the user's current password in two steps before opening the modify screen.
 * requestSensitiveVerify registers SENSITIVE_VERIFY_INPUT and SENSITIVE_VERIFY, stamps a uuid on
 * the shared request, and sends the first. A successful first reply stores its token and verifyWay
 * on the request and sends the second. When the second succeeds, UCModifyComplexPwdActivity opens
 * with the presenter's bundle and "1" is logged; otherwise the server's message is toasted and "0"
 * is logged.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCModifyComplexPwdActivity;
import com.lantalio.atom.uc.access.activity.UCOriginalComplexPwdActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCSensitiveVerifyInputResult;
import com.lantalio.atom.uc.access.model.response.UCSensitiveVerifyResult;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

/**
 * Description: 校验原始密码
 */
public final class VerifyOriginalPwdTask extends UCActivityPresenter<UCOriginalComplexPwdActivity, UCParentRequest> {

    @Override
    public final void onNetworkTask(NetworkParam param) {
        if (!isActivityAlive()) {
            return;
        }

        if (param.key == UCCommonServiceMap.SENSITIVE_VERIFY_INPUT) {
            UCSensitiveVerifyInputResult verifyInputResult = (UCSensitiveVerifyInputResult) param.result;
            // Success needs the SUCCESS code plus a non-empty token and verifyWay. Otherwise the
            // chain stops with only a toast, and no log entry is written for this step.
            if (verifyInputResult.bstatus.code == UCInterConstants.Code.SUCCESS && verifyInputResult.data != null
                    && CommonUtils.isNotEmpty(verifyInputResult.data.token) && CommonUtils
                    .isNotEmpty(verifyInputResult.data.verifyWay)) {
                // Both values are copied onto the shared request so the SENSITIVE_VERIFY call
                // sends them.
                request.token = verifyInputResult.data.token;
                request.verifyWay = verifyInputResult.data.verifyWay;
                if (isActivityAlive()) {
                    UCCellDispatcher.request(this, activity.getTaskCallback(), request,
                            UCCommonServiceMap.SENSITIVE_VERIFY);
                }
            } else {
                showToast(verifyInputResult.bstatus.des);
            }
        } else if (param.key == UCCommonServiceMap.SENSITIVE_VERIFY) {
            UCSensitiveVerifyResult verifyResult = (UCSensitiveVerifyResult) param.result;
            if (verifyResult.bstatus.code == UCInterConstants.Code.SUCCESS) {
                // Starts the modify screen with the inherited bundle; this screen is not finished
                // here.
                startActivityWithBundle(UCModifyComplexPwdActivity.class,
                        bundle);
                UCQAVLogUtil.logPasswordResponse(QApplication.getContext().getString(R.string.atom_uc_ac_log_verify_original_pwd), "1");
            } else {
                showToast(verifyResult.bstatus.des);
                UCQAVLogUtil.logPasswordResponse(QApplication.getContext().getString(R.string.atom_uc_ac_log_verify_original_pwd), "0");
            }
        }
    }

    public final void requestSensitiveVerify() {

        if (!isActivityAlive()) {
            return;
        }
        addServiceMaps(UCCommonServiceMap.SENSITIVE_VERIFY_INPUT, UCCommonServiceMap.SENSITIVE_VERIFY);
        // The uuid is set before the first request, so both steps carry it on the shared request.
        request.uuid = UCUtils.getInstance().getUuid();
        UCCellDispatcher.request(this, activity.getTaskCallback(), request, UCCommonServiceMap.SENSITIVE_VERIFY_INPUT);

    }
}
