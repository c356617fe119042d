/*
 * Presenter for the modify-complex-password screen. checkPasswordsMatch validates the two inputs
 * locally, requestSensitiveModify sends SENSITIVE_MODIFY, and onNetworkTask handles the reply. On
 * success it shows a check toast, finishes with a null result and logs "1"; otherwise it toasts
 * the server's description and logs "0".
 */
package com.lantalio.atom.uc.access.presenter;

import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCModifyComplexPwdActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCSensitiveModifyResult;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;

/**
 * Description: 修改复杂密码
 */
public final class ModifyComplexPwdTask extends UCActivityPresenter<UCModifyComplexPwdActivity, UCParentRequest> {

    @Override
    public final void onNetworkTask(NetworkParam param) {
        if (!isActivityAlive()) {
            return;
        }

        if (param.key == UCCommonServiceMap.SENSITIVE_MODIFY) {
            UCSensitiveModifyResult modifyResult = (UCSensitiveModifyResult) param.result;

            // Only UCInterConstants.Code.SUCCESS counts. Every other code, whatever its value,
            // takes the toast-and-log-"0" path.
            if (modifyResult.bstatus.code == UCInterConstants.Code.SUCCESS) {
                ToastUtils.showCheckToast(R.string.atom_uc_ac_modify_complex_pwd_success);
                // The log that follows uses the application context rather than this activity,
                // which has just been told to finish.
                finishWithResult(null);
                UCQAVLogUtil.logPasswordResponse(QApplication.getContext().getString(R.string.atom_uc_ac_log_set_new_complex_pwd), "1");
            } else {
                showToast(modifyResult.bstatus.des);
                UCQAVLogUtil.logPasswordResponse(QApplication.getContext().getString(R.string.atom_uc_ac_log_set_new_complex_pwd), "0");
            }
        }
    }

    /**
     * Sends the shared request as it stands, with no fields set here, so anything the server needs
     * must already be on request.
     */
    public final void requestSensitiveModify() {
        if (!isActivityAlive()) {
            return;
        }
        // 发送修改密码的请求
        UCCellDispatcher.request(this, activity.getTaskCallback(), request,
                UCCommonServiceMap.SENSITIVE_MODIFY);
    }

    /**
     * description: 密码输入框格式基本校验
     */
    public final boolean checkPasswordsMatch(String newComplexPwd, String confirmedComplexPwd) {
        // The empty check runs first, so two empty inputs show the empty message, not the mismatch
        // one. The comparison is exact, so case and spaces count.
        if (TextUtils.isEmpty(newComplexPwd) || TextUtils.isEmpty(confirmedComplexPwd)) {
            showToast(activity.getString(R.string.atom_uc_ac_check_pwd_error_empty));
            return false;
        } else if (!newComplexPwd.equals(confirmedComplexPwd)) {
            showToast(activity.getString(R.string.atom_uc_ac_check_pwd_error_diff));
            return false;
        }
        return true;
    }
}
