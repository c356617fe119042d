/*
 * Presenter that sets a complex password through a two-step chain. requestGetPk registers GET_PK
 * and SET_COMPLEX_PWD and sends GET_PK. The GET_PK reply is verified, the code and password are
 * encrypted with the returned public key, and the results are stored on the shared request before
 * SET_COMPLEX_PWD is sent. The second reply either finishes the activity or toasts the server's
 * message, and both outcomes are logged with the request's plugin, login way, source and origin.
 * checkPasswordsMatch is a separate local check of the two inputs.
 */
package com.lantalio.atom.uc.access.presenter;

import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCSetComplexPwdActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCGetPKResult;
import com.lantalio.atom.uc.access.model.response.UCSetComplexPwdResult;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

/**
 * Description: 设置复杂密码
 */
public final class SetComplexPwdTask extends UCActivityPresenter<UCSetComplexPwdActivity, UCParentRequest> {

    @Override
    public final void onNetworkTask(NetworkParam param) {
        if (!isActivityAlive()) {
            return;
        }

        if (param.key == UCCommonServiceMap.GET_PK) {

            UCGetPKResult pkResult = (UCGetPKResult) param.result;

            // All three must hold: the PK-specific success code, non-null data, and AccountHelper
            // accepting the sign for this token and public key. Otherwise the server's message is
            // toasted and the chain stops.
            if (pkResult.bstatus.code == UCInterConstants.Code.SUCCESS_PK && pkResult.data != null
                    && AccountHelper.verifySecureInfo(activity, pkResult.data.sign, pkResult.data.token, pkResult.data.publicKey)) {

                // Saved on the shared request so the SET_COMPLEX_PWD call carries the same token
                // and key that were just verified.
                request.token = pkResult.data.token;
                request.publicKey = pkResult.data.publicKey;
                if (isActivityAlive()) {
                    // Code and password are joined with no separator, code first, and encrypted as
                    // one string; for example, vcode "1234" and pwd "abcd" encrypt "1234abcd".
                    CryptoUtils.EncryptResult encryptResult = CryptoUtils.encryptVCodeInput(request.publicKey, request.vcode + request.pwd);
                    // When encryption fails, only a toast is shown and SET_COMPLEX_PWD is never
                    // sent.
                    if (encryptResult == null) {
                        showToast(activity.getString(R.string.atom_uc_encry_failed_tip));
                        return;
                    }
                    // The random value and the encrypted combined string from getVcode both go on
                    // the request, next to a fresh uuid.
                    request.encryRandom = encryptResult.getRandom();
                    request.encryPwd = encryptResult.getVcode();
                    request.uuid = UCUtils.getInstance().getUuid();
                    // 发送设置密码的请求
                    UCCellDispatcher.request(this, activity.getTaskCallback(), request,
                            UCCommonServiceMap.SET_COMPLEX_PWD);
                }
            } else {
                showToast(pkResult.bstatus.des);
            }
        } else if (param.key == UCCommonServiceMap.SET_COMPLEX_PWD) {
            UCSetComplexPwdResult setComplexPwdResult = (UCSetComplexPwdResult) param.result;
            if (setComplexPwdResult.bstatus.code == UCInterConstants.Code.SUCCESS) {
                ToastUtils.showCheckToast(R.string.atom_uc_ac_set_complex_pwd_success);
                // Finishes first; the log after it uses the application context, not the activity.
                finishWithResult(null);

                UCQAVLogUtil.logResponseWithOperator(request.plugin, UCQAVLogUtil.getLoginWayName(request), UCQAVLogUtil.getLoginFrom(request),
                        QApplication.getContext().getString(R.string.atom_uc_ac_set_complex_pwd),
                        QApplication.getContext().getString(R.string.atom_uc_ac_log_set_pwd_success),
                        "", request.source, request.origin, UCQAVLogUtil.getOperatorName2(request));
            } else {
                showToast(setComplexPwdResult.bstatus.des);
                // The failure log joins code and description with a dot, so code 201 with "error"
                // is logged as "201.error".
                int errorCode = setComplexPwdResult.bstatus.code;
                String errorMsg = setComplexPwdResult.bstatus.des;

                UCQAVLogUtil.logResponseWithOperator(request.plugin, UCQAVLogUtil.getLoginWayName(request), UCQAVLogUtil.getLoginFrom(request),
                        QApplication.getContext().getString(R.string.atom_uc_ac_set_complex_pwd),
                        QApplication.getContext().getString(R.string.atom_uc_ac_log_set_pwd_failed),
                        errorCode + "." + errorMsg, request.source, request.origin, UCQAVLogUtil.getOperatorName2(request));
            }
        }
    }

    /**
     * Both service keys are registered in chain order before the first request. The GET_PK handler
     * then sends SET_COMPLEX_PWD itself, so callers start only this step.
     */
    public final void requestGetPk() {
        if (!isActivityAlive()) {
            return;
        }

        // 依次添加获取PK和设置密码的服务
        addServiceMaps(UCCommonServiceMap.GET_PK, UCCommonServiceMap.SET_COMPLEX_PWD);
        // 发送获取PK的请求
        UCCellDispatcher.request(this, activity.getTaskCallback(), request,
                UCCommonServiceMap.GET_PK);
    }

    /**
     * description: 基本的密码输入框格式校验
     */
    public final boolean checkPasswordsMatch(String newComplexPwd, String confimedComplexPwd) {
        // Same rules as the modify screen: the empty check comes before an exact equality check.
        if (TextUtils.isEmpty(newComplexPwd) || TextUtils.isEmpty(confimedComplexPwd)) {
            showToast(activity.getString(R.string.atom_uc_ac_check_pwd_error_empty));
            return false;
        } else if (!newComplexPwd.equals(confimedComplexPwd)) {
            showToast(activity.getString(R.string.atom_uc_ac_check_pwd_error_diff));
            return false;
        }
        return true;
    }
}
