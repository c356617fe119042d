/*
 * Runs a verification-code screen. resendVerifyCode and submitVerifyCode send the shared request
 * through CellDispatcher with the view's task callback, and handleNetworkResult receives each
 * response keyed by the service that was called. A successful verify saves the cookie and then,
 * depending on the user's loginT, hands off to the view, returns to the fast-login screen or
 * closes the page. Status codes 600, 415 and 501 on either call log the user out, show a toast and
 * send the user home.
 */
package com.lantalio.atom.uc.verify;

import android.os.Bundle;
import android.widget.EditText;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.act.RegisterVerifyActivity;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.param.request.ActiveRequest;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

public final class RegisterVerifyPresenter
        extends UCSecurityPresenter<RegisterVerifyActivity, ActiveRequest> {

    /**
     * 重新发送验证码
     */
    public final void resendVerifyCode() {
        // Resends only when an earlier response already carried a user.
        if (isViewAttached() && request.userResult != null && request.userResult.data != null && request.userResult.data.getUser() != null) {
            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_VERIFYCODE_AGAIN);
        }
    }

    /**
     * 提交验证码
     */
    public final void submitVerifyCode() {

        // The code is checked locally first, so a malformed code never reaches the server and the
        // error tip is anchored on the input field instead.
        if (UCUtils.checkVerifyCode(request.verifyCode)) {
            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_VERIFY);
        } else {
            final EditText editText = getEditText();
            final String msg = getStringById(R.string.atom_uc_verifycode_error);
            if (isViewAttached()) {
                getView().showErrorTip(editText, msg);
            }
        }
    }

    /**
     * Responses that arrive after the view has detached are dropped, so the getView() calls below
     * can rely on an attached view.
     */
    public final void handleNetworkResult(final NetworkParam param) {
        if (!isViewAttached()) {
            return;
        }

        // Any key other than the two handled services matches no case and is ignored.
        switch ((UCServiceMap) param.key) {
            case UC_VERIFY:
                final UserResult result = (UserResult) param.result;
                // Status 0 alone is not enough; without a user in data the server's description is
                // shown as an error.
                if (result.bstatus.code == 0) {
                    if (result.data != null && result.data.getUser() != null) {
                        final UserInfo userInfo = result.data.getUser();
                        // The cookie is saved before branching on loginT, so it is stored even
                        // when the page stays open.
                        UCUtils.getInstance().saveCookie(result);
                        int loginType = userInfo.loginT;
                        // loginT 1 skips the inner switch and falls straight to finish(). For
                        // example, 2 or 3 hand the user to the view and return without finishing,
                        // 11 or 12 go back to UCFastLoginActivity with loginT and paramData and
                        // then break to finish(), and any other value returns with the page left
                        // open.
                        if (loginType != 1) {
                            switch (loginType) {
                                case 2:
                                    getView().dealAVResultAfterLoginSuccess(userInfo);
                                    return;

                                case 3:
                                    getView().dealTtsLinkOrderAfterLoginSuccess(userInfo);
                                    return;
                                case 12:
                                case 11:
                                    final Bundle bundle = new Bundle();
                                    bundle.putInt("loginT", userInfo.loginT);
                                    bundle.putString("paramData", userInfo.paramData);
                                    if (isViewAttached()) {
                                        getView().qBackToActivity(UCFastLoginActivity.class, bundle);
                                    }
                                    break;
                                default:
                                    // 其他登录类型不关闭当前页
                                    return;
                            }
                        }
                        //验证成功则关闭当前页
                        getView().finish();
                    } else {
                        showErrorTip(R.string.atom_uc_notice, result.bstatus.des);
                    }
                } else if (result.bstatus.code == 600 || result.bstatus.code == 415 || result.bstatus.code == 501) {
                    UCHelper.logout();
                    showToast(getStringById(R.string.atom_uc_login_lose_efficacy));
                    backToHome();
                } else {
                    showErrorTip(R.string.atom_uc_notice, result.bstatus.des);
                }
                break;
            case UC_VERIFYCODE_AGAIN:
                final UserResult result2 = (UserResult) param.result;
                if (result2.bstatus.code == 0) {
                    // On success the server's own description is shown as a toast.
                    showToast(result2.bstatus.des);
                } else if (result2.bstatus.code == 600 || result2.bstatus.code == 415 || result2.bstatus.code == 501) {
                    UCHelper.logout();
                    showToast(getStringById(R.string.atom_uc_login_lose_efficacy));
                    backToHome();
                } else {
                    // Only for other failures is enableResend called; the expiry codes skip it
                    // because the user leaves the page.
                    getView().enableResend();
                }
                break;
        }
    }
}
