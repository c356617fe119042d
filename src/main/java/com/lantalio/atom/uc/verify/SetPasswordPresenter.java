/*
 * Drives the set-password screen's server steps: fetching a public key, logging in by mobile with
 * an encrypted code and password, and verifying the current password. A 520 reply from login or
 * verify refetches the key through setPkeyExtAndRequest, with 110 or 111 marking which step should
 * follow. When the key reply arrives, its ext value selects that step. A successful verify moves
 * on according to request.setPasswordFrom. validatePassword rejects weak passwords locally before
 * anything is sent.
 */
package com.lantalio.atom.uc.verify;

import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.act.SetPasswordActivity;
import com.lantalio.atom.uc.act.UCModifyPhoneEnterNewPhoneActivity;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.res.GetVcodeResult;
import com.lantalio.atom.uc.model.res.SpwdVerifySpwdResult;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SetPasswordPresenter extends UCSecurityPresenter<SetPasswordActivity, LoginVerifyRequest> {
    public final void handleNetworkResult(NetworkParam networkParam) {
        if (!isViewAttached()) {
            return;
        }
        if (networkParam.key == UCServiceMap.UC_SPWD_GET_PKEY) {
            if (networkParam.result.bstatus.code == 0) {
                GetVcodeResult response = (GetVcodeResult) networkParam.result;
                // The signature over the token must verify against the returned public key. If it
                // does not, a warning is shown, the mismatch is reported, and neither value is
                // stored.
                final boolean isPass = CryptoUtils.verifySignature(response.data.sign, response.data.token, response.data.publicKey);
                if (!isPass) {
                    showSecureDangerDialog();
                    sendUnsafePKeyRequest(getView().getLocalClassName(), response);
                    return;
                }
                // The token and key are stored before the switch, so step 111 below encrypts with
                // the freshly fetched key.
                request.token = response.data.token;
                request.publicKey = response.data.publicKey;

                // 110 and 111 are the values setPkeyExtAndRequest is called with in this class.
                // Any other ext value stores the key and does nothing more.
                int pkeyExt = (Integer) networkParam.ext;
                switch (pkeyExt) {
                    case 110:
                        getView().checkPhoneStatePermission();
                        break;
                    case 111:
                        if (isViewAttached()) {
                            // The decoded stored user id is prefixed to the original password
                            // before encryption; for example, "u1" and "pw" become "u1pw".
                            String credentials = CryptoUtils.getInstance().decodeText(UCUtils.getInstance().getUserid());
                            CryptoUtils.EncryptResult encryptResult = null;
                            encryptResult = CryptoUtils.encryptVCodeInput(request.publicKey, credentials + request.origPwd);

                            if (encryptResult == null) {
                                showToast(getStringById(R.string.atom_uc_encry_failed_tip));
                                return;
                            }
                            // The uuid, encrypted text and random value all go on the shared
                            // request, which is then sent as the verify call.
                            request.uuid = UCUtils.getInstance().getUuid();
                            request.encryPwd = encryptResult.getVcode();
                            request.encryRandom = encryptResult.getRandom();
                            request.tokenUseType = 1;
                            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_VERIFY_SPWD);
                        }
                        break;
                }
            } else {
                showErrorTip(R.string.atom_uc_notice, networkParam.result.bstatus.des);
            }
        } else if (networkParam.key == UCServiceMap.UC_SPWD_LOGIN_BY_MOBILE) {
            UserResult response = (UserResult) networkParam.result;
            // Errors from the status broadcast are swallowed, so they cannot stop the login
            // handling below.
            try {
                UcUtils.sendStatusBroadcast(networkParam.key, networkParam.result.bstatus);
            } catch (Throwable exception) {
            }
            if (response.bstatus.code == 0) {
                // Success needs both data and a user object. A 0 code without them shows the
                // server's description instead.
                if (response.data != null && response.data.getUser() != null) {
                    showToast("登录成功");
                    UCUtils.getInstance().saveCookie(response);
                    // The new user id is saved with request.vcode before the cookie-bearing result
                    // is returned to the caller.
                    CryptoUtils.getInstance().saveCredentials(response.data.getUser().userid, request.vcode);
                    // 执行登录回调
                    Bundle extras = new Bundle();
                    extras.putString("jsonData", response.data.getUser().paramData);
                    setResultAndFinish(extras);
                } else {
                    showErrorTip(R.string.atom_uc_notice, networkParam.result.bstatus.des);
                }
            } else if (response.bstatus.code == 410) {
                getView().showFindPasswordDialog(response.bstatus.des);
            } else if (response.bstatus.code == 450) {
                // 验证码无效，提示错误重新获取
                request.isVCodeEfficient = false;
                // The stale code is flagged and a new one is requested for the same phone and
                // prefix.
                updatePhoneAndRequestVCode(request.phone, request.prenum);
            } else if (response.bstatus.code == 520) {
                // The key and login services are registered together before the key is refetched
                // with ext 110.
                addMergeServiceMap(new IServiceMap[]{UCServiceMap.UC_SPWD_GET_PKEY, UCServiceMap.UC_SPWD_LOGIN_BY_MOBILE});
                setPkeyExtAndRequest(110);
            } else {
                showErrorTip(R.string.atom_uc_notice, networkParam.result.bstatus.des);
            }
        } else if (networkParam.key == UCServiceMap.UC_SPWD_VERIFY_SPWD) {
            SpwdVerifySpwdResult response = (SpwdVerifySpwdResult) networkParam.result;
            // A null verify result is treated as a network error.
            if (response == null) {
                showTipDialog(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
                return;
            }
            if (response.bstatus.code == 520) {
                addMergeServiceMap(new IServiceMap[]{UCServiceMap.UC_SPWD_GET_PKEY, UCServiceMap.UC_SPWD_VERIFY_SPWD});
                setPkeyExtAndRequest(111);
            } else if (response.bstatus.code == 410) { // 找回密码提示
                getView().showFindPasswordDialog(response.bstatus.des);
            } else if (networkParam.result.bstatus.code == 450) {
                // 验证码无效，提示错误重新获取
                request.isVCodeEfficient = false;
                updatePhoneAndRequestVCode(request.phone, request.prenum);
            } else if (response.bstatus.code != 0) { // 返回错误提示
                showErrorTip(R.string.atom_uc_notice, response.bstatus.des);
            } else {
                // From 8, the flow moves to 9, copies the stored phone and prefix into the
                // request, and reopens SetPasswordActivity with request code 9. From 10, the
                // new-phone screen opens with request code 10. Any other value leaves the success
                // unhandled.
                switch (request.setPasswordFrom) {
                    case 8:
                        request.setPasswordFrom = 9;
                        request.pwdToken = response.data.pwdToken;
                        request.prenum = UCUtils.getInstance().getPreNum();
                        request.phone = UCUtils.getInstance().getPhone();
                        startActivityForResult(SetPasswordActivity.class, requestBundle, 9);
                        break;
                    case 10:
                        request.pwdToken = response.data.pwdToken;
                        startActivityForResult(UCModifyPhoneEnterNewPhoneActivity.class, requestBundle, 10);
                        break;
                }
            }
        }
    }

    /**
     * Nothing is sent while the view is detached. Otherwise the follow-up step is recorded before
     * the key request goes out.
     */
    public final void setPkeyExtAndRequest(int pkeyExt) {
        if (isViewAttached()) {
            request.pkeyExt = pkeyExt;
            sendPKeyRequest();
        }
    }

    /**
     * Rejects, in order: exactly six identical digits such as "777777" (but not "7777777"); any
     * run found inside "0123456789" or "9876543210", such as "3456" or "654"; and any part of the
     * bound phone unless setPasswordFrom is 12. An empty password is also rejected. Each rejection
     * shows its own toast.
     */
    public final boolean validatePassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            String rule = "^(\\d)\\1{5}$";
            Matcher matcher = Pattern.compile(rule).matcher(password);
            if (matcher.matches()) {
                showToast("请不要使用相同的数字");
                return false;
            }
            if ("0123456789".indexOf(password) >= 0 || "9876543210".indexOf(password) >= 0) {
                showToast("请不要使用连续的数字");
                return false;
            }
            if (request.setPasswordFrom != 12
                    && !TextUtils.isEmpty(request.phone) && request.phone.indexOf(password) >= 0) {
                showToast("请不要使用绑定手机号的一部分");
                return false;
            }
        } else {
            showToast("密码不能为空");
            return false;
        }
        return true;
    }

    /**
     * Concatenates the SMS code and the original password, encrypts the result with the key from
     * the last key reply, and sends the login-by-mobile call. Its reply is handled in the
     * UC_SPWD_LOGIN_BY_MOBILE branch above.
     */
    public final void submitLogin() {
        if (isViewAttached()) {
            CryptoUtils.EncryptResult encryptResult = null;
            encryptResult = CryptoUtils.encryptVCodeInput(request.publicKey, request.vcode + request.origPwd);

            // If encryption fails, a toast is shown and nothing is sent.
            if (encryptResult == null) {
                showToast(getStringById(R.string.atom_uc_encry_failed_tip));
                return;
            }

            request.encryPwd = encryptResult.getVcode();
            request.encryRandom = encryptResult.getRandom();
            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_LOGIN_BY_MOBILE);
        }
    }
}
