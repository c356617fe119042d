/*
 * Runs the quick-login verification for three login types, deciding from server checks whether to
 * send a code, reuse a saved simple password, ask for the old password or offer registration.
 * requestCheckInfo sends UC_SPWD_CHECK_INFO, merged with the get-code and check-code services for
 * login types 1, 2 and 3. handleResult then branches on the response key and status code. Each
 * branch writes loginType, pwdType, getVCodeType and related fields into the one shared request
 * before the next call. In the combined-login path, requestMobileAssociation comes first and leads
 * to requestCheckInfo when the association is accepted. SDK_BIND_USER ends the page with its
 * result extras. Code sends go through sendVCode or sendThirdVCode, which set vcodeFrom.
 */
package com.lantalio.atom.uc.verify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.common.view.UCAlertDialog;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.res.CheckMobileAssociationResult;
import com.lantalio.atom.uc.model.res.CheckSdkBindUserResult;
import com.lantalio.atom.uc.model.res.SpwdCheckInfoResult;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.log.UELog;

public final class LoginVerifyPresenter2 extends UCSecurityPresenter<UCFastLoginActivity, LoginVerifyRequest>
{
    public final void handleResult(NetworkParam networkParam) {
        if (!this.isViewAttached()) {
            return;
        }
        if (networkParam.key == UCServiceMap.UC_SPWD_CHECK_INFO) {
            final SpwdCheckInfoResult spwdCheckInfoResult = (SpwdCheckInfoResult)networkParam.result;
            if (spwdCheckInfoResult.bstatus.code == 0) {
                if (spwdCheckInfoResult.data == null) {
                    return;
                }
                // The userId from the check is stored before branching, so every later request
                // carries it, including a registration send.
                this.request.userId = spwdCheckInfoResult.data.userId;
                // An isRegister value other than 1 closes the merged progress, then the first
                // matching case applies: loginType 3 gets a field error, hideRegister gets a tip,
                // a visible union-login area sends a type "1" code at once, and otherwise the user
                // is asked before registering.
                if (spwdCheckInfoResult.data.isRegister != 1) {
                    this.getView().onCloseProgress("MERGED_DIALOG_TAG");
                    if (this.request.loginType == 3) {
                        this.showFieldError(this.getEditText(), R.string.atom_uc_notice, "\u90ae\u7bb1/\u7528\u6237\u540d\u8f93\u5165\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                        return;
                    }
                    if (this.request.hideRegister) {
                        this.showTipDialog(R.string.atom_uc_notice, R.string.atom_uc_phone_not_register);
                        return;
                    }
                    if (this.getView().isUnionLoginVisible()) {
                        new QAVLog(this.getView()).log("UCFastLoginActivity", "combine_login_new_user_" + this.request.platForm);
                        this.sendVCode("1");
                        return;
                    }
                    // Builds the number shown in the dialog, e.g. prenum 86 and phone 1234 give
                    // "+86-1234".
                    final String string = "+" + this.request.prenum + "-" + this.request.phone;
                    new AlertDialog.Builder(this.getView()).setTitle(R.string.atom_uc_notice).setMessage(this.getView().getString(R.string.atom_uc_phone_not_register_tip, string)).setPositiveButton(R.string.atom_uc_register, new DialogInterface.OnClickListener() {
                        public final void onClick(final DialogInterface dialogInterface, final int n) {
                            dialogInterface.dismiss();
                            LoginVerifyPresenter2.this.sendVCode("1");
                        }
                    }).setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                        public final void onClick(final DialogInterface dialogInterface, final int n) {
                            dialogInterface.dismiss();
                            LoginVerifyPresenter2.this.getView().focusPhoneInput();
                        }
                    }).show();
                    // The entrance-show log is written as soon as the dialog opens, whichever
                    // button the user later picks.
                    new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceShow(this.request.plugin, this.getStringById(R.string.atom_uc_log_register_by_code), this.request.source, this.request.origin));
                }
                else if (this.request.loginType == 1) {
                    // When the account uses a simple password and a credential is saved locally
                    // for this userId, it is decoded into vcode and the public key is requested,
                    // so no code is sent.
                    if (spwdCheckInfoResult.data.isEasyCode == 1) {
                        if (CryptoUtils.getInstance().hasSavedCredentials(spwdCheckInfoResult.data.userId)) {
                            this.request.vcode = CryptoUtils.getInstance().decodeText(spwdCheckInfoResult.data.userId);
                            this.request.userId = spwdCheckInfoResult.data.userId;
                            this.requestPKey(new PatchTaskCallback[0]);
                        }
                        else if (this.getView().isUnionLoginVisible()) {
                            new QAVLog(this.getView()).log("UCFastLoginActivity", "combine_login_sixpwd_user_" + this.request.platForm);
                            this.request.loginType = 2;
                            this.request.pwdType = "simple_pwd_type";
                            this.sendVCode("2");
                        }
                        else {
                            this.request.getVCodeBlock = false;
                            this.sendVCode("7");
                        }
                    }
                    else {
                        // An account without a simple password falls back to loginType 2 with
                        // pwdType old_pwd_type and a type "2" code.
                        this.getView().onCloseProgress("MERGED_DIALOG_TAG");
                        this.request.loginType = 2;
                        this.request.pwdType = "old_pwd_type";
                        this.request.getVCodeBlock = false;
                        this.sendVCode("2");
                    }
                }
                else if (this.request.loginType == 2) {
                    // loginType 2 only picks pwdType from isEasyCode; the code type is "2" in both
                    // cases.
                    if (spwdCheckInfoResult.data.isEasyCode == 1) {
                        this.request.pwdType = "simple_pwd_type";
                    }
                    else {
                        this.request.pwdType = "old_pwd_type";
                    }
                    this.request.getVCodeBlock = false;
                    this.sendVCode("2");
                }
                else if (this.request.loginType == 3) {
                    // For loginType 3 the account's bound phone and prefix replace what was typed,
                    // so the code request or saved-credential lookup uses that account.
                    if (spwdCheckInfoResult.data.isBinding == 1) {
                        this.request.phone = spwdCheckInfoResult.data.phone;
                        this.request.prenum = spwdCheckInfoResult.data.preNum;
                        final String userId = spwdCheckInfoResult.data.userId;
                        this.request.userId = userId;
                        if (spwdCheckInfoResult.data.isEasyCode == 1) {
                            if (CryptoUtils.getInstance().hasSavedCredentials(userId)) {
                                this.request.vcode = CryptoUtils.getInstance().decodeText(userId);
                                this.requestPKey(new PatchTaskCallback[0]);
                            }
                            else {
                                this.request.getVCodeBlock = false;
                                this.sendVCode("7");
                            }
                            // This log is written for the simple-password case whether the saved
                            // credential or a new code was used.
                            new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceShow(this.request.plugin, QApplication.getContext().getString(R.string.atom_uc_log_sim_login_by_name), this.request.source, this.request.origin));
                        }
                        else {
                            // This is the same fallback as for loginType 1, but the loginType 2
                            // code fields are set here so the bound phone's prenum is kept.
                            this.getView().onCloseProgress("MERGED_DIALOG_TAG");
                            this.request.loginType = 2;
                            this.request.getVCodeBlock = false;
                            this.request.pwdType = "old_pwd_type";
                            this.request.vcodeFrom = 0;
                            this.request.getVCodeType = "2";
                            this.sendVCodeRequest(new PatchTaskCallback[0]);
                            new UELog(QApplication.getContext()).log("", LoginCardUtils.buildCardEntranceShow(this.request.plugin, QApplication.getContext().getString(R.string.atom_uc_log_complex_login_by_name), this.request.source, this.request.origin));
                        }
                    }
                    else {
                        // With no bound phone, the phone fields are emptied, inputFrom is set to
                        // 1, and uname is kept as the tip above the old-password input that opens
                        // next.
                        this.getView().onCloseProgress("MERGED_DIALOG_TAG");
                        this.request.prenum = "";
                        this.request.phone = "";
                        this.request.inputFrom = 1;
                        this.request.oldPwdTopTips = this.request.uname;
                        this.getView().startOldPwdInput();
                    }
                }
            }
            else if (spwdCheckInfoResult.bstatus.code == 210 || spwdCheckInfoResult.bstatus.code == 505) {
                new AlertDialog.Builder(this.getView()).setTitle(R.string.atom_uc_notice).setMessage(networkParam.result.bstatus.des).setPositiveButton("\u8054\u7cfb\u5ba2\u670d", new DialogInterface.OnClickListener() {
                    public final void onClick(final DialogInterface dialogInterface, final int n) {
                        LoginVerifyPresenter2.this.getView().doCall();
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton("\u53d6\u6d88", null).setCancelable(true).create().show();
            }
            else if (spwdCheckInfoResult.bstatus.code == 450) {
                // Status 450 carries the phone and prefix to continue with, and showFirstLoginTip
                // is turned off before updatePhoneAndRequestVCode switches to them and requests a
                // code.
                this.request.showFirstLoginTip = false;
                this.updatePhoneAndRequestVCode(spwdCheckInfoResult.data.phone, spwdCheckInfoResult.data.preNum);
            }
            else {
                this.showFieldError(this.getEditText(), R.string.atom_uc_notice, networkParam.result.bstatus.des);
            }
        }
        else if (networkParam.key == UCServiceMap.UC_SPWD_CHECK_VCODE) {
            if (networkParam.result == null) {
                this.showTipDialog(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
                return;
            }
            // Status 450 or 451 from the code check requests a new type "7" code through
            // sendVCode, which sets showFirstLoginTip again for loginType 1 and 3.
            if (networkParam.result.bstatus.code == 450 || networkParam.result.bstatus.code == 451) {
                this.request.showFirstLoginTip = false;
                this.sendVCode("7");
            }
            else if (networkParam.result.bstatus.code == 0) {
                // On success, loginType 3 gets setPasswordFrom 3 with links hidden, and other
                // types get setPasswordFrom 4 with uname cleared, before simple-password input
                // opens.
                if (this.request.loginType == 3) {
                    this.request.setPasswordFrom = 3;
                    this.request.showLinks = false;
                }
                else {
                    this.request.setPasswordFrom = 4;
                    this.request.uname = "";
                }
                this.getView().onCloseProgress("MERGED_DIALOG_TAG");
                this.getView().startSimplePwdInput();
            }
            else {
                this.showErrorTip(R.string.atom_uc_notice, networkParam.result.bstatus.des);
            }
        }
        else if (networkParam.key == UCServiceMap.SDK_MOBILE_ASSOCIATION) {
            final CheckMobileAssociationResult checkMobileAssociationResult = (CheckMobileAssociationResult)networkParam.result;
            // Status 0 lets the association go ahead with hideNotSetPassword set. Status 1 asks
            // whether to replace the existing association, and the replace button takes the same
            // path. The dialog cannot be cancelled, so one of its two buttons must be pressed.
            if (checkMobileAssociationResult.bstatus.code == 0) {
                this.request.hideNotSetPassword = true;
                this.requestCheckInfo();
            }
            else if (checkMobileAssociationResult.bstatus.code == 1) {
                new QAVLog(this.getView()).log("UCFastLoginActivity", "combine_login_phone_already_bind_" + this.request.platForm);
                new UCAlertDialog.AlertDialogBuilder(this.getView()).setTitle("\u63d0\u793a").setContent(checkMobileAssociationResult.data.description).setPositiveButton("\u66ff\u6362\u5173\u8054", new UCAlertDialog.OnClickListener() {
                    @Override
                    public final void onClick(final UCAlertDialog ucAlertDialog) {
                        new QAVLog(LoginVerifyPresenter2.this.getView()).log("UCFastLoginActivity", "combine_login_phone_replace_bind_" + LoginVerifyPresenter2.this.request.platForm);
                        ucAlertDialog.dismiss();
                        LoginVerifyPresenter2.this.request.hideNotSetPassword = true;
                        LoginVerifyPresenter2.this.requestCheckInfo();
                    }
                }).setNegativeButton("\u91cd\u65b0\u8f93\u5165", new UCAlertDialog.OnClickListener() {
                    @Override
                    public final void onClick(final UCAlertDialog ucAlertDialog) {
                        ucAlertDialog.dismiss();
                    }
                }).disableCancel().show();
            }
            else {
                this.showErrorTip(R.string.atom_uc_notice, networkParam.result.bstatus.des);
            }
        }
        else if (networkParam.key == UCServiceMap.SDK_BIND_USER) {
            final CheckSdkBindUserResult checkSdkBindUserResult = (CheckSdkBindUserResult)networkParam.result;
            // Status 0 shows the bind outcome, and confirming adds unionId to the page's
            // resultExtras when it is non-empty, then finishes. Status 1 finishes with the extras
            // unchanged.
            if (checkSdkBindUserResult.bstatus.code == 0) {
                new UCAlertDialog.AlertDialogBuilder(this.getView()).setTitle(checkSdkBindUserResult.bstatus.des).setContent(checkSdkBindUserResult.data.description).setPositiveButton("\u786e\u5b9a", new UCAlertDialog.OnClickListener() {
                    @Override
                    public final void onClick(final UCAlertDialog ucAlertDialog) {
                        ucAlertDialog.dismiss();
                        final Bundle extras = LoginVerifyPresenter2.this.getView().resultExtras;
                        if (!TextUtils.isEmpty(checkSdkBindUserResult.data.unionId)) {
                            extras.putString("unionId", checkSdkBindUserResult.data.unionId);
                        }
                        LoginVerifyPresenter2.this.setResultAndFinish(extras);
                    }
                }).disableCancel().show();
            }
            else if (checkSdkBindUserResult.bstatus.code == 1) {
                this.setResultAndFinish(this.getView().resultExtras);
            }
            else {
                this.showErrorTip(R.string.atom_uc_notice, networkParam.result.bstatus.des);
            }
        }
    }
    
    /**
     * Callers must pass at least one callback, because array[0] is read without a length check and
     * an empty array throws ArrayIndexOutOfBoundsException.
     */
    public final void requestAuthorize(final PatchTaskCallback... array) {
        if (this.isViewAttached()) {
            // The view's callback is fetched but unused; the first passed callback receives the response.
            this.getView().getTaskCallback();
            CellDispatcher.request(this, array[0], this.request, UCServiceMap.SDK_CHECK_AUTHORIZE);
        }
    }
    
    /** The page this presenter works for; null once it is detached. */
    public final UCFastLoginActivity getActivity() {
        return getView();
    }

    /**
     * Sends the login check (UC_LOGIN) with the device's model; the answer goes to the first
     * callback given, else to the page's own.
     */
    public final void requestLogin(final PatchTaskCallback... array) {
        if (!this.isViewAttached()) {
            return;
        }
        // Build.MODEL is copied only when it is non-empty; otherwise the deviceName already in the
        // request is sent.
        if (!TextUtils.isEmpty(Build.MODEL)) {
            this.request.deviceName = Build.MODEL;
        }
        PatchTaskCallback callback = array.length > 0 ? array[0] : this.getView().getTaskCallback();
        CellDispatcher.request(this, callback, this.request, UCServiceMap.UC_LOGIN);
    }

    public final void requestBindUser() {
        if (!this.isViewAttached()) {
            return;
        }
        // The uuid is read again from UCUtils on every bind call, just before SDK_BIND_USER is
        // sent.
        this.request.uuid = UCUtils.getInstance().getUuid();
        CellDispatcher.request(this, this.getView().getTaskCallback(), this.request, UCServiceMap.SDK_BIND_USER);
    }
    
    public final void requestCheckInfo() {
        if (!this.isViewAttached()) {
            return;
        }
        // loginType 3 uses checkType "2". Every other type uses "1" and also puts platForm into
        // requestBundle under "origin".
        if (this.request.loginType == 3) {
            this.request.checkType = "2";
        }
        else {
            this.requestBundle.putString("origin", this.request.platForm);
            this.request.checkType = "1";
        }
        // Only these three login types register check-info, get-code and check-code as a merged
        // group; any other loginType sends the check on its own.
        if (this.request.loginType == 1 || this.request.loginType == 3 || this.request.loginType == 2) {
            this.addMergeServiceMap(UCServiceMap.UC_SPWD_CHECK_INFO, UCServiceMap.UC_SPWD_GET_VCODE, UCServiceMap.UC_SPWD_CHECK_VCODE);
        }
        CellDispatcher.request(this, this.getView().getTaskCallback(), this.request, UCServiceMap.UC_SPWD_CHECK_INFO);
    }
    
    public final void requestMobileAssociation() {
        if (!this.isViewAttached()) {
            return;
        }
        // The association check heads a merged group with check-info and check-code, because an
        // accepted association goes on to requestCheckInfo.
        this.addMergeServiceMap(UCServiceMap.SDK_MOBILE_ASSOCIATION, UCServiceMap.UC_SPWD_CHECK_INFO, UCServiceMap.UC_SPWD_CHECK_VCODE);
        CellDispatcher.request(this, this.getView().getTaskCallback(), this.request, UCServiceMap.SDK_MOBILE_ASSOCIATION);
    }
    
    /**
     * Sets the send fields by loginType: 1 gives vcodeFrom 7 with the first-login tip, 2 gives
     * vcodeFrom 0 and takes prenum from the selected country, and 3 gives vcodeFrom 6 with the
     * tip. Any other loginType sends nothing. For example, loginType 2 with country prefix 86
     * sends the given getVCodeType with prenum "86".
     */
    private void sendVCode(final String getVCodeType) {
        if (!this.isViewAttached()) {
            return;
        }
        if (this.request.loginType == 1) {
            this.request.vcodeFrom = 7;
            this.request.showFirstLoginTip = true;
            this.request.getVCodeType = getVCodeType;
            this.sendVCodeRequest(new PatchTaskCallback[0]);
        }
        else if (this.request.loginType == 2) {
            this.request.vcodeFrom = 0;
            this.request.getVCodeType = getVCodeType;
            this.request.prenum = this.request.country.prenum;
            this.sendVCodeRequest(new PatchTaskCallback[0]);
        }
        else if (this.request.loginType == 3) {
            this.request.getVCodeType = getVCodeType;
            this.request.showFirstLoginTip = true;
            this.request.vcodeFrom = 6;
            this.sendVCodeRequest(new PatchTaskCallback[0]);
        }
    }
    
    /**
     * Third-party sends use vcodeFrom 11 whatever the loginType. They store thirdKey in the shared
     * request and clear getVCodeBlock before the send.
     */
    public final void sendThirdVCode(final String getVCodeType, final String thirdKey) {
        if (!this.isViewAttached()) {
            return;
        }
        this.request.vcodeFrom = 11;
        this.request.showFirstLoginTip = true;
        this.request.getVCodeType = getVCodeType;
        this.request.thirdKey = thirdKey;
        this.request.getVCodeBlock = false;
        this.sendVCodeRequest(new PatchTaskCallback[0]);
    }
}
