/*
 * Presenter for passenger screens that asks the server to switch contacts to encrypt mode and
 * reacts to the answer. requestEncryptMode shows loading and sends the request; onNetworkTask
 * hides loading and, for the encrypt key, tells the activity to enter encrypt mode.
 */
package com.lantalio.atom.uc.access.base;

import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.task.NetworkParam;

public abstract class UCPassengerPresenter<V extends UCPassengerPresenterActivity, R extends UCTravellerParentRequest> extends UCActivityPresenter<V, R> {

    @Override
    public void onNetworkTask(NetworkParam param) {
        if (!isActivityAlive()) {
            return;
        }
        ((UCPassengerPresenterActivity) activity).cancelLoading();
        // Loading is cancelled for every answer, but only this key turns encrypt mode on.
        if (param.key == UCCommonServiceMap.UC_FREQUENT_INFO_ENCRYPT) {
            ((UCPassengerPresenterActivity) getActivity()).onRefreshEncryptModel(true);
        }
    }

    /**
     * Needs an attached activity and a set request, since neither is checked before use.
     */
    public final void requestEncryptMode() {
        ((UCPassengerPresenterActivity) activity).showLoading(null);
        request.frequentInfoEncryptType = "encryptModelOn";
        request.uuid = GlobalEnv.getInstance().getUUID();
        UCCellDispatcher.request(this, ((UCPassengerPresenterActivity) activity).getTaskCallback(), request, UCCommonServiceMap.UC_FREQUENT_INFO_ENCRYPT);
    }
}
