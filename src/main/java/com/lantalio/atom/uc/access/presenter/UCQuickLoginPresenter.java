/*
 * Decides at start-up whether the user is already logged in, and drives a quick-login attempt for
 * a bridge activity. checkLoginStatus sends a status request and posts a 500 ms timeout on the
 * activity's handler. Whichever of the reply and the timeout comes first calls continueLogin once
 * and logs the outcome; the other is then ignored. Quick-login replies go through
 * QuickLoginResultHandler, which reports back through a callback.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCBridgeActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCQuickLoginResult;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.quick.login.QuickLoginResponseCallback;
import com.lantalio.atom.uc.quick.login.QuickLoginResultHandler;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

public final class UCQuickLoginPresenter extends UCActivityPresenter<UCBridgeActivity, UCParentRequest> {

    /**
     * Written by the timeout runnable and read when the status reply arrives; once it is true, a
     * later reply is ignored.
     */
    private volatile boolean timedOut = false;
    /**
     * Holds 1 while a status check is in flight and 3 once its reply has arrived. The timeout acts
     * only while it is still 1.
     */
    private int loginState = 0;
    private Runnable timeoutTask;
    private QuickLoginResultHandler quickLoginHelper;

    public UCQuickLoginPresenter() {
        quickLoginHelper = new QuickLoginResultHandler(this);
    }

    @Override
    public void onNetworkTask(final NetworkParam networkParam) {
        if (!isActivityAlive()) {
            return;
        }
        // Example: a reply with USER_HAS_LOGIN at 300 ms cancels the timeout and calls
        // continueRun(false). A null result counts as not logged in, giving continueRun(true). A
        // reply after the timeout has fired only sets loginState.
        if (networkParam.key == UCCommonServiceMap.UC_LOGIN_STATUS_V2) {
            loginState = 3;
            final BaseResult result = networkParam.result;
            if (!timedOut) {
                cancelTimeout();
                boolean hasLogin = (result != null && result.bstatus.code == UCInterConstants.Code.USER_HAS_LOGIN);
                continueLogin(!hasLogin);

                String state = hasLogin ? activity.getString(R.string.atom_uc_info_has_login) : activity.getString(R.string.atom_uc_info_has_not_login);
                showLoginStateLog(state);
            }
        } else if (networkParam.key == UCCommonServiceMap.CMCC_QUICK_LOGIN) {
            quickLoginHelper.handleQuickLoginResult(
                networkParam.key,
                (UCQuickLoginResult) networkParam.result,
                new QuickLoginResponseCallback() {
                    @Override
                    public void loginSuccessfully() {

                    }

                    @Override
                    public void loginUnsuccessfully() {
                        if (activity.isBridgeActivityTop()) {
                            activity.quickLogin();
                        } else {
                            finishWithResult(null);
                        }
                    }
                }
            );
        }
    }

    /**
     * Returns null when the activity is gone, so callers must handle a missing conductor.
     */
    public AbsConductor startQuickLogin(String sign) {
        if (!isActivityAlive()) {
            return null;
        }
        return quickLoginHelper.requestQuickLogin(sign);
    }

    public void reportSourcePage(String sourcePageTitle) {
        if (!isActivityAlive()) {
            return;
        }
        request.sourcePageTitle = sourcePageTitle;
        // onNetworkTask has no branch for UC_SOURCEPAGE, so this reply is not acted on here.
        UCCellDispatcher.request(this, activity.getTaskCallback(), request, UCCommonServiceMap.UC_SOURCEPAGE);
    }

    public void checkLoginStatus() {
        if (!isActivityAlive()) {
            return;
        }
        UCUtils instance = UCUtils.getInstance();
        request.qcookie = instance.getQcookie();
        request.vcookie = instance.getVcookie();
        request.tcookie = instance.getTcookie();
        request.scookie = instance.getUuid();
        // Held final so the timeout runnable can cancel this exact request.
        final AbsConductor conductor = UCCellDispatcher.request(this, activity.getTaskCallback(), request, UCCommonServiceMap.UC_LOGIN_STATUS_V2);
        loginState = 1;
        // Reset before posting the new task so that a flag left by an earlier timeout cannot block
        // this check's reply. cancelTimeout removes any task still pending from a previous call.
        timedOut = false;
        cancelTimeout();
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive()) {
                    return;
                }
                if (loginState == 1) {
                    timedOut = true;
                    if (conductor != null) {
                        conductor.cancel();
                    }
                    continueLogin(true);
                    showLoginStateLog(activity.getString(R.string.atom_uc_info_500_overtime));
                }
            }
        };
        activity.getHandler().postDelayed(timeoutTask, 500);
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            activity.getHandler().removeCallbacks(timeoutTask);
        }
    }

    private void continueLogin(boolean notLogin) {
        activity.continueRun(notLogin);
    }

    private void showLoginStateLog(String state) {
        UCQAVLogUtil.logPageShow(request.callWay,
                activity.getString(R.string.atom_uc_info_check_login_state),
                state, request.source, request.origin);
    }

}
