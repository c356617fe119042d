package com.lantalio.atom.uc.quick.login;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.model.request.UCQuickLoginParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

/**
 * Sends the carrier's token to the server (CMCC_QUICK_LOGIN) for the presenter that owns it, and
 * reads the answer: a success keeps the login's cookies.
 */
public class QuickLoginResultHandler {

    private final UCActivityPresenter<?, ?> owner;

    public QuickLoginResultHandler(UCActivityPresenter<?, ?> owner) {
        this.owner = owner;
    }

    /** Sends the token; the answer goes to the owner's page. Null when the page is gone. */
    public AbsConductor requestQuickLogin(String secToken) {
        if (owner.getActivity() == null) {
            return null;
        }
        UCQuickLoginParam param = new UCQuickLoginParam();
        param.secToken = secToken;
        return Request.startRequest(owner.getActivity().getTaskCallback(), param, UCCommonServiceMap.CMCC_QUICK_LOGIN,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    public void handleQuickLoginResult(IServiceMap key, UserResult result, QuickLoginResponseCallback callback) {
        if (key == UCCommonServiceMap.CMCC_QUICK_LOGIN && result != null && result.bstatus != null
                && result.bstatus.code == 0) {
            UCUtils.getInstance().saveCookie(result);
            callback.loginSuccessfully();
        } else {
            callback.loginUnsuccessfully();
        }
    }
}
