/*
 * Sends add, update and delete calls for a saved traveller and handles their replies together.
 * Each call puts the same fixed credentialsTypes list on request; delete also fills the user's
 * uuid, user name and the rid passed in. On the success code, onNetworkTask finishes the screen
 * with a result bundle and logs a save event for add and update. It logs a second event when the
 * activity holds an ID card or passport OCR result. Failures show a message and log the same pair
 * of events as unsuccessful.
 */
package com.lantalio.atom.uc.access.presenter;

import android.os.Bundle;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCEditPassengerInfoActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCTravellerResult;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

/**
 * 增改常用旅客信息Presenter
 */
public final class EditTravellerPresenter extends UCActivityPresenter<UCEditPassengerInfoActivity, UCTravellerParentRequest> {

    /**
     * 删除常用旅客信息
     */
    public void deleteTraveller(String rid) {
        if (!isActivityAlive()) {
            return;
        }

        // Each of the three calls sets this same list before sending.
        request.credentialsTypes = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17";
        // Only delete fills uuid, userName and rid here. Add and update send request with whatever
        // those fields already hold.
        request.uuid = UCUtils.getInstance().getUuid();
        request.userName = UCUtils.getInstance().getUsername();
        request.rid = rid;
        UCCellDispatcher.request(this, activity.getTaskCallback(),
                request, UCCommonServiceMap.UC_TRAVELLER_DEL);
    }

    /**
     * 新增常用旅客信息
     */
    public void addTraveller() {
        if (!isActivityAlive()) {
            return;
        }

        request.credentialsTypes = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17";
        UCCellDispatcher.request(this, activity.getTaskCallback(),
                request, UCCommonServiceMap.UC_TRAVELLER_ADD);
    }

    /**
     * 更新常用旅客信息
     */
    public void updateTraveller() {
        if (!isActivityAlive()) {
            return;
        }

        request.credentialsTypes = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17";
        UCCellDispatcher.request(this, activity.getTaskCallback(),
                request, UCCommonServiceMap.UC_TRAVELLER_UPD);
    }

    @Override
    public void onNetworkTask(NetworkParam param) {
        if (!isActivityAlive()) {
            return;
        }

        // Add, update and delete replies share one handler. Any other key is ignored.
        if (UCCommonServiceMap.UC_TRAVELLER_ADD.equals(param.key) // 增、改、删同一处理
                || UCCommonServiceMap.UC_TRAVELLER_UPD.equals(param.key)
                || UCCommonServiceMap.UC_TRAVELLER_DEL.equals(param.key)) {
            UCTravellerResult tr = (UCTravellerResult) param.result;
            IServiceMap request = param.key;

            int code = tr.bstatus.code;
            switch (code) {
                case UCInterConstants.Code.SUCCESS_PASSENGER:
                    Bundle bundle = new Bundle();
                    // The returned data goes under traveller_result_key, and the flag below is
                    // true for add and update and false for delete.
                    bundle.putSerializable("traveller_result_key", tr.data);
                    bundle.putBoolean("is_from_edit_or_add_mode",
                            UCCommonServiceMap.UC_TRAVELLER_UPD.equals(request)
                                    || UCCommonServiceMap.UC_TRAVELLER_ADD.equals(request));
                    finishWithResult(bundle);

                    // Delete maps to a null tag, so a successful delete writes no log at all, not
                    // even the OCR one.
                    String logTag = getTravellerLogTag(request);
                    if (!CommonUtils.isEmpty(logTag)) {
                        UCQAVLogUtil.logPageResponse(logTag, activity.getString(R.string.atom_uc_ac_log_save),
                                activity.getString(R.string.atom_uc_ac_log_success), null, null, null);
                        // When the activity reports an ID card or passport scan, a second success
                        // event is logged under the same tag.
                        if (activity.hasOCRIdCard() || activity.hasOCRPassport()) {
                            UCQAVLogUtil.logPageResponse(logTag, activity.getString(R.string.atom_uc_ac_log_scan_id_card_or_passport),
                                    activity.getString(R.string.atom_uc_ac_log_success), null, null, null);
                        }
                    }
                    break;
                // There are no field-specific codes here. Every failure other than loss of login
                // state shows the server description if it is not empty.
                case UCInterConstants.Code.INVALID_LOGIN_STATE:
                    showToast(activity.getString(R.string.atom_uc_login_lose_efficacy));
                    logTravellerFailure(request, tr.bstatus.des);
                    break;
                default:
                    showMessageIfNotEmpty(tr.bstatus.des);
                    logTravellerFailure(request, tr.bstatus.des);
            }
        }
    }

    /**
     * Add gives credentialsAdd and update gives credentialsEdit. Any other key, including delete,
     * gives null, which means no logging.
     */
    private static String getTravellerLogTag(IServiceMap request) {
        if (UCCommonServiceMap.UC_TRAVELLER_ADD.equals(request)) {
            return "credentialsAdd";
        } else if (UCCommonServiceMap.UC_TRAVELLER_UPD.equals(request)) {
            return "credentialsEdit";
        }

        return null;
    }

    private void logTravellerFailure(IServiceMap request, String des) {
        String logTag = getTravellerLogTag(request);
        if (CommonUtils.isEmpty(logTag)) {
            return;
        }

        UCQAVLogUtil.logPageResponse(logTag, activity.getString(R.string.atom_uc_ac_log_save),
                activity.getString(R.string.atom_uc_ac_log_unsuccess), des, null, null);
        // Mirrors the success path: a failed save that has OCR data also logs a failed scan event
        // with the same description.
        if (activity.hasOCRIdCard() || activity.hasOCRPassport()) {
            UCQAVLogUtil.logPageResponse(logTag, activity.getString(R.string.atom_uc_ac_log_scan_id_card_or_passport),
                    activity.getString(R.string.atom_uc_ac_log_unsuccess), des, null, null);
        }
    }

}
