/*
 * Drives an identity-check dialog. sendSms asks the server to send a code, and submitCode submits
 * the typed code; both go through the UC_FREQUENT_INFO_ENCRYPT service. The shared request's
 * frequentInfoEncryptType records which of the two was sent last. onNetworkTask reads that value
 * back to decide whether to return a validated result or start the resend countdown.
 */
package com.lantalio.atom.uc.access.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.lantalio.atom.uc.access.activity.UCInputCodeDialogActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.task.NetworkParam;

/**
 * 身份验证Presenter
 */
public final class InputCodeDialogPresenter
        extends UCActivityPresenter<UCInputCodeDialogActivity, UCTravellerParentRequest> {

    /**
     * 验证身份信息
     */
    public void submitCode(String code) {
        activity.showLoading(null);
        // onNetworkTask switches on this type value, so it must be set before dispatch.
        request.frequentInfoEncryptType = "encryptModelOff";
        request.inputCode = code;
        request.uuid = GlobalEnv.getInstance().getUUID();
        UCCellDispatcher.request(this, activity.getTaskCallback(),
                request, UCCommonServiceMap.UC_FREQUENT_INFO_ENCRYPT);
    }

    /**
     * 验证码发送信息
     */
    public void sendSms() {
        activity.showLoading(null);
        request.frequentInfoEncryptType = "sendSms";
        request.uuid = GlobalEnv.getInstance().getUUID();
        UCCellDispatcher.request(this, activity.getTaskCallback(),
                request, UCCommonServiceMap.UC_FREQUENT_INFO_ENCRYPT);
    }

    @Override
    public void onNetworkTask(NetworkParam param) {
        if (!isActivityAlive()) {
            return;
        }

        activity.cancelLoading();
        // A reply for another key, or one whose code is not 0, shows des as a toast.
        if (param.key == UCCommonServiceMap.UC_FREQUENT_INFO_ENCRYPT
                && param.result.bstatus.code == 0) {
            // The type is read from the shared request when the reply arrives, so it reflects the
            // most recent submitCode or sendSms call.
            switch (request.frequentInfoEncryptType) {
                case "encryptModelOff":
                    Bundle b = new Bundle();
                    b.putBoolean("user_validated", true);
                    // RESULT_OK with user_validated set to true tells the caller the code was
                    // accepted.
                    activity.qBackForResult(Activity.RESULT_OK, b);
                    break;
                case "sendSms":
                    activity.startCountDown();
                    break;
                default:
                    break;
            }
        } else {
            showToast(param.result.bstatus.des);
        }
    }

}
