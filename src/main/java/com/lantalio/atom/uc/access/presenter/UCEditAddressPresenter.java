/*
 * Sends add, update and delete requests for one address from an activity and turns the reply into
 * a finished activity result or an error message. All three methods send the same shared request
 * under different service keys, and onNetworkTask accepts only those three keys. On success the
 * returned data and an edit-or-add flag go into a Bundle passed to finishWithResult. Add and
 * update outcomes, success or failure, are written to the page-response log under a name picked
 * from the key.
 */
package com.lantalio.atom.uc.access.presenter;

import android.os.Bundle;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCAddressResult;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;

public final class UCEditAddressPresenter extends UCActivityPresenter<UCParentActivity, UCTravellerParentRequest> {

    @Override
    public void onNetworkTask(NetworkParam networkParam) {
        if (!isActivityAlive()) {
            return;
        }
        if (UCCommonServiceMap.UC_ADDRESS_ADD.equals(networkParam.key) ||
            UCCommonServiceMap.UC_ADDRESS_UDP.equals(networkParam.key) ||
            UCCommonServiceMap.UC_ADDRESS_DEL.equals(networkParam.key)) {
            final UCAddressResult result = (UCAddressResult) networkParam.result;
            IServiceMap key = networkParam.key;
            switch (result.bstatus.code) {
                case UCInterConstants.Code.SUCCESS_PASSENGER:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("address_result_key", result.data);
                    // True for add and update and false for delete, so the result tells a removal
                    // apart from a save.
                    bundle.putBoolean("is_from_edit_or_add_mode", UCCommonServiceMap.UC_ADDRESS_UDP.equals(key) ||
                            UCCommonServiceMap.UC_ADDRESS_ADD.equals(key));
                    finishWithResult(bundle);
                    // Delete has no log name, so only add and update successes are logged.
                    String logName = getLogName(key);
                    if (!CommonUtils.isEmpty(logName)) {
                        UCQAVLogUtil.logPageResponse(logName, activity.getString(R.string.atom_uc_ac_log_save), activity.getString(R.string.atom_uc_ac_log_success), null, null, null);
                    }
                    break;
                // The activity is not finished on these codes. The failure is logged with
                // bstatus.des as the reason.
                case UCInterConstants.Code.INVALID_LOGIN_STATE:
                    showToast(activity.getString(R.string.atom_uc_login_lose_efficacy));
                    logSaveFailure(key, result.bstatus.des);
                    break;
                default:
                    showMessageIfNotEmpty(result.bstatus.des);
                    logSaveFailure(key, result.bstatus.des);
                    break;
            }
        }
    }

    /**
     * Maps the add key to "addressAdd" and the update key to "addressEdit". Any other key,
     * including delete, returns null.
     */
    private static String getLogName(IServiceMap key) {
        if (UCCommonServiceMap.UC_ADDRESS_ADD.equals(key)) {
            return "addressAdd";
        }
        if (UCCommonServiceMap.UC_ADDRESS_UDP.equals(key)) {
            return "addressEdit";
        }
        return null;
    }

    /**
     * Records an unsuccessful save with the server's description as the reason, and returns early
     * when the key has no log name.
     */
    private void logSaveFailure(IServiceMap key, String failureReason) {
        String logName = getLogName(key);
        if (CommonUtils.isEmpty(logName)) {
            return;
        }
        UCQAVLogUtil.logPageResponse(logName, activity.getString(R.string.atom_uc_ac_log_save), activity.getString(R.string.atom_uc_ac_log_unsuccess), failureReason, null, null);
    }

    /**
     * 删除地址
     */
    public void deleteAddress() {
        if (!isActivityAlive()) {
            return;
        }
        UCCellDispatcher.request(this, activity.getTaskCallback(), request, UCCommonServiceMap.UC_ADDRESS_DEL);
    }

    /**
     * 新增地址
     */
    public void addAddress() {
        if (!isActivityAlive()) {
            return;
        }
        UCCellDispatcher.request(this, activity.getTaskCallback(), request, UCCommonServiceMap.UC_ADDRESS_ADD);
    }

    /**
     * 编辑地址
     */
    public void updateAddress() {
        if (!isActivityAlive()) {
            return;
        }
        UCCellDispatcher.request(this, activity.getTaskCallback(), request, UCCommonServiceMap.UC_ADDRESS_UDP);
    }

}
