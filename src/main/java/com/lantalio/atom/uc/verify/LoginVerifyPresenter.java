/*
 * Runs the password check step of login. requestLogin sends the shared request to UC_LOGIN and
 * verifyComplexPwd sends it to UC_SPWD_VERIFY_COMPLEX_PWD. Replies return through the view's task
 * callback to handleVerifyResult, which branches on the service key and then on the status code.
 * The request's inputFrom value, set before these calls, picks what follows a success: a confirm
 * page, a verification code request or the new-phone page. Next screens are started with
 * requestBundle and fixed request codes, so results come back under those codes.
 */
package com.lantalio.atom.uc.verify;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.act.RegisterVerifyActivity;
import com.lantalio.atom.uc.act.UCAddphoneActivity;
import com.lantalio.atom.uc.act.UCConfirmActivity;
import com.lantalio.atom.uc.act.UCLoginInputOldPwdActivity;
import com.lantalio.atom.uc.act.UCModifyPhoneEnterNewPhoneActivity;
import com.lantalio.atom.uc.base.UCBaseActivity;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.param.request.ActiveRequest;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.res.SpwdVerifySpwdResult;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.log.UELog;

/**
 * 核实登录
 */
public final class LoginVerifyPresenter extends
        UCSecurityPresenter<UCLoginInputOldPwdActivity, LoginVerifyRequest> {

    /**
     * 请求复杂密码验证接口
     */
    public final void verifyComplexPwd() {
        if (!isViewAttached()) {
            return;
        }
        // Only inputFrom 2 adds this service to the merge map before dispatch; other values skip
        // that step.
        if (request.inputFrom == 2) {
            addMergeServiceMap(UCServiceMap.UC_SPWD_VERIFY_COMPLEX_PWD);
        }
        CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_VERIFY_COMPLEX_PWD);
    }

    /**
     * 请求登陆核实
     */
    public final void requestLogin() {
        if (!isViewAttached()) {
            return;
        }
        // An empty model leaves any deviceName already on the request unchanged rather than
        // clearing it.
        if (!TextUtils.isEmpty(Build.MODEL)) {
            request.deviceName = Build.MODEL;
        }
        CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_LOGIN);
    }

    public final void handleVerifyResult(NetworkParam result) {
        if (!isViewAttached()) {
            return;
        }
        if (result.key == UCServiceMap.UC_LOGIN) {
            UserResult userResult = (UserResult) result.result;
            // A missing result body is treated as a network failure, and nothing else runs for
            // this reply.
            if (userResult == null) {
                showTipDialog(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
                return;
            }

            // Any error from the status broadcast is swallowed so the status code handling below
            // still runs.
            try {
                UcUtils.sendStatusBroadcast(result.key, userResult.bstatus);
            } catch (Throwable t) {
                // ignore
            }

            // After the cookie is saved, only inputFrom 0 or 4 goes on to the confirm page. The
            // user's paramData is copied to the request and to requestBundle under "jsonData", and
            // the page opens with request code 3. Other inputFrom values stop after saving the
            // cookie.
            if (userResult.bstatus.code == 0) {
                UCUtils.getInstance().saveCookie(userResult);
                if (request.inputFrom == 0
                        || request.inputFrom == 4) {
                    request.confirmFrom = 1;
                    request.jsonData = userResult.data.getUser().paramData;
                    requestBundle.putString("jsonData", userResult.data.getUser().paramData);
                    startActivityForResult(UCConfirmActivity.class, requestBundle, 3);
                    return;
                }
            } else {
                if (userResult.bstatus.code == 412) {
                    //账户未激活
                    if (userResult.data != null && userResult.data.getUser() != null) {
                        if (!TextUtils.isEmpty(userResult.data.getUser().phone)) {
                            UCUtils.getInstance().saveCookie(userResult);
                            Bundle bundle = new Bundle();
                            // This local request shadows the presenter's field, so the activation
                            // page gets a new ActiveRequest holding the whole user result while
                            // the login request stays unchanged.
                            ActiveRequest request = new ActiveRequest();
                            request.userResult = userResult;
                            bundle.putSerializable("uc_key_request", request);
                            // Attachment is checked again right before the view is cast to
                            // UCBaseActivity to start the activation page.
                            if (isViewAttached()) {
                                ((UCBaseActivity) getView()).qStartActivity(RegisterVerifyActivity.class, bundle);
                            }
                        } else {
                            showErrorTip(R.string.atom_uc_notice, "\u60a8\u7684\u8d26\u53f7\u672a\u6fc0\u6d3b\uff0c\u8bf7\u5148\u6fc0\u6d3b\u8d26\u53f7\u6216\u91cd\u65b0\u6ce8\u518c");
                        }
                    } else {
                        showTipDialog(R.string.atom_uc_notice, R.string.atom_uc_net_service_error);
                    }
                } else if (userResult.bstatus.code == 413) {
                    // 补充手机号-账密登录
                    UCUtils.getInstance().saveCookie(userResult);
                    // The cookie is saved before this check, so it is kept even when inputFrom is
                    // not 1 and only a toast is shown. For inputFrom 1 the add-phone page opens
                    // with request code 4 and a card click is logged.
                    if (request.inputFrom == 1) {
                        startActivityForResult(UCAddphoneActivity.class, requestBundle,
                                4);
                        UELog mUELog = new UELog(QApplication.getContext());
                        mUELog.log("",
                                LoginCardUtils.buildCardEntranceClick(
                                        request.plugin, getStringById(R.string.atom_uc_log_complex_login_by_name),
                                        null, getStringById(R.string.atom_uc_log_login_success),
                                        null, request.source, request.origin));
                        // A second click entry, with the bind-phone and confirm labels, is logged
                        // only when pwdType is "old_pwd_type".
                        if ("old_pwd_type".equals(request.pwdType)) {
                            new UELog(QApplication.getContext()).log("",
                                    LoginCardUtils.buildCardEntranceClick(
                                            request.plugin, getStringById(R.string.atom_uc_log_complex_login_by_name),
                                            getStringById(R.string.atom_uc_log_bind_phone),
                                            getStringById(R.string.atom_uc_log_confirm),
                                            null, request.source, request.origin));
                        }
                    } else {
                        showToast("\u7f51\u7edc\u72b6\u51b5\u4e0d\u4f73,\u8bf7\u91cd\u8bd5");
                    }
                } else if (userResult.bstatus.code == 414 || userResult.bstatus.code == 713) {
                    // 弹窗
                    getView().showErrorDialog(userResult.bstatus.des);
                } else if (userResult.bstatus.code == 714) {
                    // 跳转到验证码登录页面
                    request.loginType = 2;
                    // loginType is set to 2 on the shared request before the fast login page opens
                    // with request code 7.
                    startActivityForResult(UCFastLoginActivity.class, requestBundle,
                            7);
                } else {
                    // Any other non-zero code shows the server message as an error on the
                    // presenter's edit text field.
                    showFieldError(getEditText(),
                            R.string.atom_uc_notice, userResult.bstatus.des);
                }
            }
        } else if (result.key == UCServiceMap.UC_SPWD_VERIFY_COMPLEX_PWD) {
            SpwdVerifySpwdResult verifySpwdResult = (SpwdVerifySpwdResult) result.result;
            // A null body counts as a network failure and a non-zero code shows the server
            // message; only code 0 reads data.pwdToken.
            if (verifySpwdResult == null) {
                showTipDialog(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
            } else if (verifySpwdResult.bstatus.code != 0) {
                getView().showErrorDialog(verifySpwdResult.bstatus.des);
            } else {
                // The token is kept both in requestBundle, for pages started from here, and on the
                // request object that later dispatches reuse.
                requestBundle.putString("simple_pwd_verified_token", verifySpwdResult.data.pwdToken);
                request.pwdToken = verifySpwdResult.data.pwdToken;
                // Any inputFrom other than 2 or 3 keeps the token but starts nothing further.
                if (request.inputFrom == 2) {
                    request.vcodeFrom = 3;
                    request.getVCodeType = "7";
                    sendVCodeRequest();
                } else if (request.inputFrom == 3) {
                    requestBundle.putString("spwd_complex_pwd", request.oldPwd);
                    startActivityForResult(UCModifyPhoneEnterNewPhoneActivity.class,
                            requestBundle, 5);
                }
            }
        }
    }

}
