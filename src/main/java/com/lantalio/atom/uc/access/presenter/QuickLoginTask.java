/*
 * Presenter for the one-key login screen. It hands both sending the quick-login request and
 * reading its result to a QuickLoginResultHandler bound to this presenter. On a CMCC_QUICK_LOGIN
 * response, the handler's callback either marks the activity cancelled on success or switches it
 * to phone login on failure.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.access.activity.UCQuickLoginActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.model.response.UCQuickLoginResult;
import com.lantalio.atom.uc.quick.login.QuickLoginResponseCallback;
import com.lantalio.atom.uc.quick.login.QuickLoginResultHandler;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.NetworkParam;

/**
 * Description: 一键登录Presenter
 */
public final class QuickLoginTask
        extends UCSdkLoginPresenter<UCQuickLoginActivity, UCParentRequest> {

    /**
     * Built together with this presenter, so it already exists when the first request is sent or
     * the first response arrives.
     */
    private QuickLoginResultHandler quickLoginHelper = new QuickLoginResultHandler(this);

    @Override
    public final void onNetworkTask(NetworkParam param) {
        if (!isActivityAlive()) {
            return;
        }
        if (param.key == UCCommonServiceMap.CMCC_QUICK_LOGIN) {
            quickLoginHelper.handleQuickLoginResult(param.key, (UCQuickLoginResult) param.result, new QuickLoginResponseCallback() {
                @Override
                public final void loginSuccessfully() {
                    activity.markCancelled();
                }

                @Override
                public final void loginUnsuccessfully() {
                    activity.startPhoneLogin();
                }
            });
        }
    }

    /**
     * Forwards requestKey to the handler's requestQuickLogin and returns that conductor. It
     * returns null, sending nothing, when the activity is no longer alive.
     */
    public final AbsConductor cancelQuickLogin(String requestKey) {
        if (!isActivityAlive()) {
            return null;
        }
        return quickLoginHelper.requestQuickLogin(requestKey);
    }
}
