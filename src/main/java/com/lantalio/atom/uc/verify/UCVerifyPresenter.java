/*
 * Presenter for a verification-code screen. `prepareRequest` sends a code request, and the view
 * then triggers one flow: code login, code verification, adding, updating or rebinding a phone, or
 * an info check. Each flow fills fields of the one inherited `request` object, usually encrypting
 * the typed code with `request.publicKey` first, and dispatches it through `CellDispatcher` under
 * a `UCServiceMap` key. `handleResult` switches on that key to save cookies or credentials, open
 * the password or new-phone screens, finish with a result bundle, or show errors. Because every
 * call mutates the same `request`, fields set by one call (`uuid`, `vcodeFrom`, `setPasswordFrom`)
 * carry over into later ones.
 */
package com.lantalio.atom.uc.verify;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.act.SetPasswordActivity;
import com.lantalio.atom.uc.act.UCModifyPhoneEnterNewPhoneActivity;
import com.lantalio.atom.uc.act.UCVerifyActivity;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.res.SpwdCheckPhoneResult;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.utils.UCFastLoginHelper;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.log.UELog;

public final class UCVerifyPresenter extends UCSecurityPresenter<UCVerifyActivity, LoginVerifyRequest> {

    @Override
    public final void prepareRequest() {
        // `uuid` is filled only for the login-only flag; otherwise whatever `uuid` the request
        // already holds is sent.
        if (request.onlyForLoginUser) {
            request.uuid = UCUtils.getInstance().getUuid();
        }
        // The caller's `vcodeFrom` is kept in `vcodeFromBak` before being overwritten with 1, so
        // the original value survives for later use.
        request.vcodeFromBak = request.vcodeFrom;
        request.vcodeFrom = 1;
        sendVCodeRequest();
    }

    public final void loginByVcode() {
        if (isViewAttached()) {
            // If encryption returns null, a toast is shown and nothing is sent; no `request` field
            // has been changed yet, so a retry starts from the same state.
            CryptoUtils.EncryptResult result = CryptoUtils.encryptVCodeInput(request.publicKey, request.vcode);
            if (result == null) {
                showToast(getStringById(R.string.atom_uc_encry_failed_tip));
                return;
            }
            request.encryPwd = result.getVcode();
            request.encryRandom = result.getRandom();
            // `deviceName` is overwritten only when `Build.MODEL` is non-empty; otherwise any
            // earlier value stays in the request.
            if (!TextUtils.isEmpty(Build.MODEL)) {
                request.deviceName = Build.MODEL;
            }
            // The reply is processed by the `UC_SPWD_LOGIN_BY_VCODE` case of `handleResult`.
            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_LOGIN_BY_VCODE);
        }
    }

    public final void requestModifyPhoneCode() {
        if (isViewAttached()) {
            // No encryption here: only the stored account name and `uuid` are attached. The reply
            // shares one `handleResult` case with the update and login-modify flows.
            request.uname = UCUtils.getInstance().getUsername();
            request.uuid = UCUtils.getInstance().getUuid();
            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_MODIFY_OR_PHONE_INPUT_CODE);
        }
    }

    public final void updatePhone() {
        if (isViewAttached()) {
            CryptoUtils.EncryptResult result = CryptoUtils.encryptVCodeInput(request.publicKey, request.vcode);
            if (result == null) {
                showToast(getStringById(R.string.atom_uc_encry_failed_tip));
                return;
            }
            request.encryPwd = result.getVcode();
            request.encryRandom = result.getRandom();
            // `uuid` is set only after encryption succeeds, so a failed encryption leaves the
            // request untouched.
            request.uuid = UCUtils.getInstance().getUuid();
            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_UPDATE_PHONE);
        }
    }

    public final void loginModifyPhone() {
        if (isViewAttached()) {
            CryptoUtils.EncryptResult result = CryptoUtils.encryptVCodeInput(request.publicKey, request.vcode);
            if (result == null) {
                showToast(getStringById(R.string.atom_uc_encry_failed_tip));
                return;
            }
            request.encryPwd = result.getVcode();
            request.encryRandom = result.getRandom();
            request.uuid = UCUtils.getInstance().getUuid();
            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_LOGIN_MODIFY_PHONE);
        }
    }

    public final void addPhone() {
        if (isViewAttached()) {
            CryptoUtils.EncryptResult result = CryptoUtils.encryptVCodeInput(request.publicKey, request.vcode);
            if (result == null) {
                showToast(getStringById(R.string.atom_uc_encry_failed_tip));
                return;
            }
            request.encryPwd = result.getVcode();
            request.encryRandom = result.getRandom();
            request.uuid = UCUtils.getInstance().getUuid();
            // Unlike `updatePhone`, adding a phone also sends the stored user name.
            request.uname = UCUtils.getInstance().getUsername();
            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_ADD_PHONE);
        }
    }

    public final void verifyVcode() {
        if (isViewAttached()) {
            CryptoUtils.EncryptResult result = CryptoUtils.encryptVCodeInput(request.publicKey, request.vcode);
            if (result == null) {
                showToast(getStringById(R.string.atom_uc_encry_failed_tip));
                return;
            }
            request.encryPwd = result.getVcode();
            request.encryRandom = result.getRandom();
            // The constant comes first, so a null `getVCodeType` simply skips the `uuid` fill
            // instead of throwing.
            if ("10".equals(request.getVCodeType)) {
                request.uuid = UCUtils.getInstance().getUuid();
            }
            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_VERIFY_VCODE);
        }
    }

    public final void checkInfo() {
        if (isViewAttached()) {
            // Phone and prefix come from the stored account, not the view. `UC_SPWD_CHECK_INFO`
            // has no case in `handleResult`, so its reply falls to `default` there.
            request.phone = UCUtils.getInstance().getPhone();
            request.prenum = UCUtils.getInstance().getPreNum();
            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_CHECK_INFO);
        }
    }

    public final void closeActivity() {
        if (isViewAttached()) {
            // Delegates to the view's `restartClock`; nothing happens without an attached view.
            getView().restartClock();
        }
    }

    @Override
    public final void handleResult(NetworkParam result) {
        // Replies arriving after the view detached are dropped, since most branches call
        // `getView()`.
        if (!isViewAttached()) {
            return;
        }
        switch ((UCServiceMap) result.key) {
            /*
             * 使用验证码进行登录
             */
            case UC_SPWD_LOGIN_BY_VCODE:
                // Broadcast failures are swallowed so they cannot stop the result handling below.
                try {
                    UcUtils.sendStatusBroadcast(result.key, result.result.bstatus);
                } catch (Throwable e1) {
                }
                if (result.result.bstatus.code == 0) {
                    UserResult userResult = (UserResult) result.result;
                    UCUtils.getInstance().saveCookie(userResult);
                    if (request != null) {
                        new UELog(QApplication.getContext()).log("",
                                LoginCardUtils.buildCardEntranceClick(request.plugin,
                                        LoginCardUtils.getLoginTitle(request),
                                        getPwdTypeLogText(request),
                                        getStringById(R.string.atom_uc_log_login_success),
                                        null, request.source, request.origin));
                    }
                    // A `simple_pwd_type` login stores the user id with the plain code and
                    // continues to the toast and finish. An `old_pwd_type` login sets
                    // `setPasswordFrom` to 11, copies `paramData` into `jsonData`, opens
                    // `SetPasswordActivity` with request code 0, and returns without finishing.
                    if ("simple_pwd_type".equals(request.pwdType)) {
                        CryptoUtils.getInstance().saveCredentials(userResult.data.getUser().userid, request.vcode);
                    } else if ("old_pwd_type".equals(request.pwdType)) {
                        request.setPasswordFrom = 11;
                        request.jsonData = userResult.data.getUser().paramData;
                        startActivityForResult(SetPasswordActivity.class, requestBundle, 0);
                        return;
                    }
                    showToast("登录成功");
                    Bundle resultBundle = new Bundle();
                    // The caller receives the user's `paramData` under the key "jsonData".
                    resultBundle.putString("jsonData", userResult.data.getUser().paramData);
                    setResultAndFinish(resultBundle);
                } else {
                    showErrorTip(R.string.atom_uc_notice, result.result.bstatus.des);
                    // The log code joins code and description, e.g. code 3 with description "x"
                    // gives "3.x".
                    String errorCode = result.result.bstatus.code + "." + result.result.bstatus.des;
                    if (request != null) {
                        new UELog(QApplication.getContext()).log("",
                                LoginCardUtils.buildCardEntranceClick(request.plugin,
                                        LoginCardUtils.getLoginTitle(request),
                                        getPwdTypeLogText(request),
                                        getStringById(R.string.atom_uc_log_login_failed),
                                        errorCode, request.source, request.origin));
                    }
                }
                break;
            case UC_SPWD_VERIFY_VCODE:
                if (result.result.bstatus.code == 0) {
                    // Credentials are saved against the currently stored user id, not an id from
                    // this reply.
                    CryptoUtils.getInstance().saveCredentials(UCUtils.getInstance().getUserid(), request.vcode);
                    // Branch order matters: the plugin flag wins first. Then a login-only request
                    // with a valid user saves the phone and finishes with a null bundle. Every
                    // other case goes on to set a password.
                    if (request.showSpwdAsPlugin) {
                        getView().startPasswordInput();
                    } else if (request.onlyForLoginUser && UCUtils.getInstance().userValidate()) {
                        UCHelper.saveInternationalPhone(UCUtils.getInstance().getPreNum(), UCUtils.getInstance()
                                .getPhone());
                        setResultAndFinish(null);
                    } else {
                        startActivityForResult(SetPasswordActivity.class, requestBundle, 0);
                    }
                } else {
                    // Failure text is attached to the code input field rather than shown as a
                    // dialog.
                    showFieldError(getEditText(), R.string.atom_uc_notice, result.result.bstatus.des);
                }
                break;
            case UC_SPWD_UPDATE_PHONE:
            case UC_MODIFY_OR_PHONE_INPUT_CODE:
            case UC_SPWD_LOGIN_MODIFY_PHONE:
                // The three keys share one handling path. `userResult` and `result.result` are the
                // same object, so the checks below read the same status.
                UserResult userResult = (UserResult) result.result;
                try {
                    UcUtils.sendStatusBroadcast(result.key, result.result.bstatus);
                } catch (Throwable e) {
                }
                // Code 600 clears the login, shows the expired-login toast and starts a fast login
                // from the current view.
                if (userResult.bstatus.code == 600) {
                    UCHelper.logout();
                    showToast(getStringById(R.string.atom_uc_login_lose_efficacy));
                    new UCFastLoginHelper.Builder(getView(), 1, true).build().sendFastLogin();
                } else if (result.result.bstatus.code == 450) {
                    request.isVCodeEfficient = false;
                    updatePhoneAndRequestVCode(UCUtils.getInstance().getPhone(),
                            UCUtils.getInstance().getPreNum());
                } else if (result.result.bstatus.code == 520) {
                    showToast(getStringById(R.string.atom_uc_invalid_token));
                } else {
                    if (userResult.bstatus.code == 0) {
                        // Only a `getVCodeType` of "5" shows the binding-success toast; cookie
                        // saving and navigation happen for every success.
                        if (request.getVCodeType.equals("5")) {
                            showToast("手机号绑定成功");
                        }
                        UCUtils.getInstance().saveCookie(userResult);
                        // A `setPasswordFrom` of 1 sends the user on to set a password; any other
                        // value finishes with an empty bundle.
                        if (request.setPasswordFrom == 1) {
                            startActivityForResult(SetPasswordActivity.class, requestBundle, 0);
                        } else {
                            setResultAndFinish(new Bundle());
                        }
                    } else {
                        showFieldError(getEditText(), R.string.atom_uc_notice, userResult.bstatus.des);
                    }
                }
                break;
            case UC_SPWD_CHECK_GRAB_PHONE:
                // Only this case checks for a null result and shows a network-error tip for it.
                if (result.result == null) {
                    showErrorTip(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
                    return;
                }
                if (result.result.bstatus.code != 0) {
                    showErrorTip(R.string.atom_uc_notice, result.result.bstatus.des);
                    return;
                }
                SpwdCheckPhoneResult sceneResult = (SpwdCheckPhoneResult) result.result;
                // `mobileType` 2 opens the new-phone screen with request code 14. Type 1 shows the
                // server's `info` in a dialog whose only button dismisses it. Any other type shows
                // `bstatus.des` even though the status code was 0.
                if (sceneResult.data.mobileType == 2) {
                    startActivityForResult(UCModifyPhoneEnterNewPhoneActivity.class, requestBundle, 14);
                } else if (sceneResult.data.mobileType == 1) {
                    new AlertDialog.Builder(getView()).setTitle(R.string.atom_uc_notice)
                            .setMessage(sceneResult.data.info)
                            .setNegativeButton(R.string.atom_uc_have_known, null)
                            .show();
                } else {
                    showErrorTip(R.string.atom_uc_notice, result.result.bstatus.des);
                }
                break;
            case UC_SPWD_ADD_PHONE:
                try {
                    UcUtils.sendStatusBroadcast(result.key, result.result.bstatus);
                } catch (Throwable e) {
                }
                // A successful add always continues to the password screen after saving the cookie
                // and showing the binding toast.
                if (result.result.bstatus.code == 0) {
                    UserResult userResultQN0011 = (UserResult) result.result;
                    UCUtils.getInstance().saveCookie(userResultQN0011);
                    showToast(getStringById(R.string.atom_uc_bunding_success));
                    startActivityForResult(SetPasswordActivity.class, requestBundle, 0);
                } else if (result.result.bstatus.code == 520) {
                    showToast(getStringById(R.string.atom_uc_invalid_token));
                } else if (result.result.bstatus.code == 600) {
                    UCHelper.logout();
                    showToast(getStringById(R.string.atom_uc_login_lose_efficacy));
                    new UCFastLoginHelper.Builder(getView(), 1, true).build().sendFastLogin();
                } else {
                    showFieldError(getEditText(), R.string.atom_uc_notice, result.result.bstatus.des);
                }
                break;
            default:
                break;
        }
    }

    private static String getPwdTypeLogText(LoginVerifyRequest request) {
        // With an empty `platForm`, the log gets no password-type text.
        if (TextUtils.isEmpty(request.platForm)) {
            return null;
        }
        Context context = QApplication.getContext();
        // `old_pwd_type` maps to the complex-password label and every other `pwdType` to the
        // simple-password-code label. For example, null `pwdType` with `platForm` "a" gives the
        // simple label.
        return context
                .getString("old_pwd_type".equals(request.pwdType) ? R.string.atom_uc_log_complex_pwd
                        : R.string.atom_uc_log_sim_pwd_code);
    }
}
