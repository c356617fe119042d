/*
 * Sends a carrier token to the server for UCAuthLoginActivity and handles the answer.
 * quickLoginWithToken stores the token on the presenter's request and starts GetAuthLoginCell with
 * the view's task callback. handleResponse ignores anything but a UC_QUICKLOGINWITHTOKEN result.
 * On success it saves the cookie and phone, then returns the user's paramData to the caller with
 * RESULT_OK.
 */
package com.lantalio.atom.uc.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.contral.UCAuthLoginActivity;
import com.lantalio.atom.uc.model.net.cell.GetAuthLoginCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

/**
 * The one-tap login of UCAuthLoginActivity: the carrier's token is sent to the server, whose
 * answer logs the user in and closes the page with the login, or shows why it failed.
 */
public final class LoginVerifyPresenter extends UCSecurityPresenter<UCAuthLoginActivity, LoginVerifyRequest> {

    public final void quickLoginWithToken(String token) {
        // getView() is needed for the task callback, so the call is dropped when no view is
        // attached.
        if (!isViewAttached()) {
            return;
        }
        // The token goes on the presenter's shared request object, which is reused on each call.
        request.secToken = token;
        new GetAuthLoginCell(this, getView().getTaskCallback()).handleRequest(request);
    }

    public final void handleResponse(NetworkParam param) {
        if (!isViewAttached() || param == null || param.key != UCServiceMap.UC_QUICKLOGINWITHTOKEN
                || param.result == null) {
            return;
        }
        // The cast relies on the key check above, which guarantees this service's result.
        UserResult result = (UserResult) param.result;
        // The broadcast goes out before the code is checked, so failed logins are broadcast too.
        UcUtils.sendStatusBroadcast(param.key, result.bstatus);
        // A code of 0 alone is not enough: without data or a user, the answer falls into the error
        // tip.
        if (result.bstatus.code == 0 && result.data != null && result.data.getUser() != null) {
            UCUtils.getInstance().saveCookie(result);
            UCHelper.saveInternationalPhone(result.data.getUser().prenum, result.data.getUser().phone);
            getView().setIsFinish(true);
            Bundle data = new Bundle();
            // statusCode is put as the string "0", not an int, so readers of the Bundle must use
            // getString.
            data.putString("statusCode", "0");
            data.putString("jsonData", result.data.getUser().paramData);
            getView().qBackForResult(Activity.RESULT_OK, data);
        } else {
            showErrorTip(R.string.atom_uc_notice, result.bstatus.des);
        }
    }
}
