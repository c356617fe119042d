/*
 * Sends add, update and delete traveller requests for EditPassengerInfoActivity through
 * UCCellDispatcher, all on the presenter's shared request and each with the fixed credential-type
 * list. handleResult reads the replies. A success finishes the page with the returned traveller. A
 * failure shows a fixed login-expired toast or the server's message. Add and update outcomes are
 * also logged, with an extra entry when an ID card or passport was scanned.
 */
package com.lantalio.atom.uc.access.presenter;

import android.os.Bundle;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.EditPassengerInfoActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCTravellerResult;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

/**
 * The older traveller page's presenter: adds, updates and deletes a traveller like
 * EditTravellerPresenter. That page hands each result on itself (handleResult), so onNetworkTask
 * leaves them alone.
 */
public final class PassengerInfoPresenter extends UCActivityPresenter<EditPassengerInfoActivity, UCTravellerParentRequest> {

    /**
     * Sent as credentialsTypes on every request this presenter makes: the type codes 1 to 17,
     * comma-separated.
     */
    private static final String CREDENTIALS_TYPES = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17";

    /**
     * Unlike add and update, it also fills the account's uuid and username and the traveller's rid
     * before calling the delete service.
     */
    public void deleteTraveller(String rid) {
        if (!isActivityAlive()) {
            return;
        }
        request.credentialsTypes = CREDENTIALS_TYPES;
        request.uuid = UCUtils.getInstance().getUuid();
        request.userName = UCUtils.getInstance().getUsername();
        // The request object is shared, so these fields stay set for any later add or update.
        request.rid = rid;
        UCCellDispatcher.request(this, activity.getTaskCallback(), request, UCCommonServiceMap.UC_TRAVELLER_DEL);
    }

    public void addTraveller() {
        send(UCCommonServiceMap.UC_TRAVELLER_ADD);
    }

    public void updateTraveller() {
        send(UCCommonServiceMap.UC_TRAVELLER_UPD);
    }

    private void send(UCCommonServiceMap map) {
        // A request is only sent while the page is alive; otherwise the call does nothing.
        if (!isActivityAlive()) {
            return;
        }
        request.credentialsTypes = CREDENTIALS_TYPES;
        UCCellDispatcher.request(this, activity.getTaskCallback(), request, map);
    }

    /**
     * Left empty so replies are not handled twice; results arrive through handleResult.
     */
    @Override
    public void onNetworkTask(NetworkParam param) {
    }

    public void handleResult(NetworkParam param) {
        // Replies from any other service, or arriving after the page is gone, are ignored.
        if (!isActivityAlive() || !(UCCommonServiceMap.UC_TRAVELLER_ADD.equals(param.key)
                || UCCommonServiceMap.UC_TRAVELLER_UPD.equals(param.key)
                || UCCommonServiceMap.UC_TRAVELLER_DEL.equals(param.key))) {
            return;
        }
        // The cast assumes these three services all return a UCTravellerResult.
        UCTravellerResult tr = (UCTravellerResult) param.result;
        IServiceMap key = param.key;
        // A null tag marks a delete. For example, UC_TRAVELLER_UPD gives "credentialsEdit",
        // is_from_edit_or_add_mode true and two possible log entries. UC_TRAVELLER_DEL gives null,
        // false and no logging.
        String logTag = UCCommonServiceMap.UC_TRAVELLER_ADD.equals(key) ? "credentialsAdd"
                : UCCommonServiceMap.UC_TRAVELLER_UPD.equals(key) ? "credentialsEdit" : null;
        int outcome = R.string.atom_uc_ac_log_success;
        if (tr.bstatus.code == UCInterConstants.Code.SUCCESS_PASSENGER) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("traveller_result_key", tr.data);
            bundle.putBoolean("is_from_edit_or_add_mode", logTag != null);
            finishWithResult(bundle);
        } else {
            outcome = R.string.atom_uc_ac_log_unsuccess;
            // An expired login gets a fixed local message rather than the server's description.
            if (tr.bstatus.code == UCInterConstants.Code.INVALID_LOGIN_STATE) {
                showToast(activity.getString(R.string.atom_uc_login_lose_efficacy));
            } else {
                showMessageIfNotEmpty(tr.bstatus.des);
            }
        }
        if (logTag == null) {
            return;
        }
        // The server's description is logged only for failures; success logs null.
        String des = tr.bstatus.code == UCInterConstants.Code.SUCCESS_PASSENGER ? null : tr.bstatus.des;
        UCQAVLogUtil.logPageResponse(logTag, activity.getString(R.string.atom_uc_ac_log_save),
                activity.getString(outcome), des, null, null);
        // The scan entry repeats the save outcome under a separate label.
        if (activity.hasScannedIdCard() || activity.hasScannedPassport()) {
            UCQAVLogUtil.logPageResponse(logTag, activity.getString(R.string.atom_uc_ac_log_scan_id_card_or_passport),
                    activity.getString(outcome), des, null, null);
        }
    }
}
