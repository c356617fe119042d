/*
 * Drives the passenger list screen for UCPassengerListActivity. loadPassengers shows the loading
 * state and sends the shared request through UCPassengerListCell with the view's task callback.
 * handleNetworkResult takes the reply. An expired login logs the user out, shows a toast and
 * starts a fast login. A list reply fills the screen or shows the network-failure state. A delete
 * reply either reloads the list or shows the server's message. Both methods do nothing while no
 * view is attached.
 */
package com.lantalio.atom.uc.presenter;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.act.UCPassengerListActivity;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.model.net.cell.UCPassengerListCell;
import com.lantalio.atom.uc.model.param.request.UCPassengerListRequest;
import com.lantalio.atom.uc.model.res.PassengerListResult;
import com.lantalio.atom.uc.utils.UCFastLoginHelper;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessStateHelper;

/**
 * Loads the user's passengers into UCPassengerListActivity and reloads them after one is deleted.
 * An expired login (code 600) sends the user to log in again.
 */
public final class PassengerListPresenter extends UCSecurityPresenter<UCPassengerListActivity, UCPassengerListRequest> {

    /**
     * Checked on every reply before its key, so it applies to list and delete requests alike.
     */
    private static final int CODE_LOGIN_EXPIRED = 600;

    public final void loadPassengers() {
        if (!isViewAttached()) {
            return;
        }
        getView().stateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
        new UCPassengerListCell(this, getView().getTaskCallback()).handleRequest(request);
    }

    public final void handleNetworkResult(NetworkParam networkParam) {
        // Replies with no param or no result are dropped without changing the screen state.
        if (!isViewAttached() || networkParam == null || networkParam.result == null) {
            return;
        }
        if (networkParam.result.bstatus.code == CODE_LOGIN_EXPIRED) {
            UCHelper.logout();
            showToastRes(R.string.atom_uc_login_lose_efficacy);
            new UCFastLoginHelper.Builder(getView(), 0, true).build().sendFastLogin();
            return;
        }
        if (networkParam.key == UCServiceMap.UC_PASSENGER_LIST) {
            if (networkParam.result.bstatus.code == 0) {
                // Stored on the shared request before showPassengers is called, so it is in place
                // when that call runs.
                request.passengerListResult = (PassengerListResult) networkParam.result;
                getView().showPassengers();
            } else {
                getView().stateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
            }
        } else if (networkParam.key == UCServiceMap.UC_DEL_PAEENEGER) {
            if (networkParam.result.bstatus.code == 0) {
                // After a delete, the whole list is fetched again and not edited locally. The
                // screen passes through the loading state again.
                loadPassengers();
            } else {
                // Shows the server's own description (bstatus.des) under the notice title.
                showErrorTip(R.string.atom_uc_notice, networkParam.result.bstatus.des);
            }
        }
    }
}
