/*
 * Runs a password or fingerprint verification screen as a presenter: public methods send requests
 * through CellDispatcher, and every reply comes back to handleNetworkResult, which branches on
 * param.key. A typical chain is CHECK_INFO, then prepareVerify and the vcode check, then the
 * view's input step, then GET_PKEY. After that comes either VERIFY_SPWD or LOGIN_BY_MOBILE. All
 * steps share the inherited request object and requestBundle. GET_PKEY must store token and
 * publicKey before any encryptVCodeInput call. Each encryption concatenates request.vcode with a
 * password or token, so vcode must be filled first.
 */
package com.lantalio.atom.uc.verify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.act.SetPasswordActivity;
import com.lantalio.atom.uc.act.UCModifyPhoneEnterNewPhoneActivity;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.fingerprint.support.FingerprintHelper;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.res.GetVcodeResult;
import com.lantalio.atom.uc.model.res.SpwdCheckInfoResult;
import com.lantalio.atom.uc.model.res.SpwdVerifySpwdResult;
import com.lantalio.atom.uc.node.PasswordInputNode;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.log.UELog;

import java.io.Serializable;

/**
 * Presenter over a PasswordInputNode view; its state is the inherited request and requestBundle,
 * and it has no fields of its own.
 */
public final class PasswordVerifyPresenter extends
        VcodePresenter<PasswordInputNode, LoginVerifyRequest> {

    /**
     * Called when the vcode check or password verify returns 450, 451 or 431. vcodeFrom is set to
     * 8 in every case. checkpwdType 1 goes to fast login, 2 requests a new vcode, and any other
     * value finishes the activity. For example, 451 with checkpwdType 2 and onlyForLoginUser true
     * gives getVCodeType "10" plus the stored uuid.
     */
    private void handleVcodeRequired(boolean fingerRecognitionFailed) {
        request.vcodeFrom = 8;
        if (request.checkpwdType == 1) {
            getView().startFastLogin(true);
            return;
        }
        if (request.checkpwdType == 2) {
            request.getVCodeType = "7";
            if (fingerRecognitionFailed) {
                request.getVCodeType = "10";
            }

            if (fingerRecognitionFailed && request.onlyForLoginUser) {
                request.uuid = UCUtils.getInstance().getUuid();
            }

            sendRequest();
        } else {
            getView().getActivity().finish();
        }
    }

    /**
     * Entry point of the chain; it does nothing while the view is detached. Its reply is handled
     * in the CHECK_INFO branch of handleNetworkResult.
     */
    public final void checkSpwdInfo() {
        if (!isViewAttached()) {
            return;
        }

        // Registers the three service keys the rest of the chain needs before the first request
        // goes out.
        startServiceMaps(UCServiceMap.UC_SPWD_CHECK_INFO,
                UCServiceMap.UC_SPWD_GET_PKEY, UCServiceMap.UC_SPWD_CHECK_VCODE);

        request.checkType = "1";
        CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_CHECK_INFO);
    }

    /**
     * Picks the service keys to register, stores userId, then starts the vcode check, whose reply
     * arrives in the CHECK_VCODE branch. With checkpwdType 2, a non-empty cashierType registers
     * only GET_PKEY and CHECK_VCODE, while an empty one also adds VERIFY_SPWD.
     */
    public final void prepareVerify(String userId) {
        if (request.checkpwdType == 2) {
            if (!TextUtils.isEmpty(request.cashierType)) {
                startServiceMaps(UCServiceMap.UC_SPWD_GET_PKEY,
                        UCServiceMap.UC_SPWD_CHECK_VCODE);
            } else {
                startServiceMaps(UCServiceMap.UC_SPWD_CHECK_VCODE,
                        UCServiceMap.UC_SPWD_GET_PKEY, UCServiceMap.UC_SPWD_VERIFY_SPWD);
            }
        }

        // This test is separate from the checkpwdType branch, so both may register keys in one
        // call.
        if (request.enableFingerPrint) {
            startServiceMaps(UCServiceMap.UC_SPWD_CHECK_VCODE,
                    UCServiceMap.UC_SPWD_GET_PKEY);
        }

        request.userId = userId;
        requestVcodeCheck(getView().getTaskCallback());
    }

    /**
     * Sets pkeyExt on the shared request and asks for a new public key. The GET_PKEY branch below
     * switches on the same numbers, 110 to 113, read from param.ext.
     */
    public final void retryWithPkeyExt(int pkeyExt) {
        request.pkeyExt = pkeyExt;
        requestPKey();
    }

    /**
     * Encrypts vcode followed by origPwd with request.publicKey, so a GET_PKEY reply must already
     * have set publicKey. The encrypted fields then go to LOGIN_BY_MOBILE.
     */
    public final void submitEncryptedPassword() {
        if (!isViewAttached()) {
            return;
        }

        CryptoUtils.EncryptResult encryptResult = CryptoUtils.encryptVCodeInput(request.publicKey, request.vcode + request.origPwd);
        // A null encryption result ends the screen after a toast.
        if (encryptResult == null) {
            showToast3(getString(R.string.atom_uc_encry_failed_tip));
            getView().getActivity().finish();
            return;
        }

        if (TextUtils.isEmpty(request.vcode)) {
            // The toast appears only on non-release builds; the activity finishes either way.
            if (!GlobalEnv.getInstance().isRelease()) {
                showToast3("网络状况不佳,请重试");
            }
            getView().getActivity().finish();
            return;
        }

        request.encryPwd = encryptResult.getVcode();
        request.encryRandom = encryptResult.getRandom();
        CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_LOGIN_BY_MOBILE);
    }

    /**
     * Single callback for every request this presenter sends. It returns quietly if the view or
     * its activity is gone. A null result shows a toast and finishes.
     */
    @Override
    public final void handleNetworkResult(NetworkParam param) {
        if (!isViewAttached()) {
            return;
        }

        if (getView().getActivity() == null) {
            return;
        }

        if (param.result == null) {
            showToast3("后端接口数据错误");
            getView().getActivity().finish();
            return;
        }

        // Only code 0 with data, isRegister 1 and saved credentials for the returned userId
        // continues to prepareVerify. Null data shows a toast and keeps the screen open. Every
        // other outcome starts fast login.
        if (param.key == UCServiceMap.UC_SPWD_CHECK_INFO) {
            SpwdCheckInfoResult result = (SpwdCheckInfoResult) param.result;
            if (result.bstatus.code == 0) {
                if (result.data == null) {
                    showToast3("网络状况不佳,请重试");
                    return;
                }
                if (result.data.isRegister == 1) {
                    if (result.data.isEasyCode == 1) {
                        request.pwdType = "simple_pwd_type";
                    } else {
                        request.pwdType = "old_pwd_type";
                    }

                    request.userId = result.data.userId;
                    // The vcode decoded here for this userId is the prefix put in front of every
                    // later encrypted password or token.
                    request.vcode = CryptoUtils.getInstance().decodeText(request.userId);
                    if (CryptoUtils.getInstance().hasSavedCredentials(request.userId)) {
                        prepareVerify(request.userId);
                    } else {
                        getView().startFastLogin(true);
                    }
                } else {
                    getView().startFastLogin(true);
                }
            } else {
                getView().startFastLogin(true);
            }
        } else if (param.key == UCServiceMap.UC_SPWD_CHECK_VCODE) {
            // 0 lets the view start fingerprint or password input. 451 and 450 both go to
            // handleVcodeRequired, with true and false. Any other code shows the server's
            // description in a dialog.
            if (param.result.bstatus.code == 0) {
                getView().startFingerprintOrPasswordInput();
            } else if (param.result.bstatus.code == 451) {
                handleVcodeRequired(true);
            } else if (param.result.bstatus.code == 450) {
                handleVcodeRequired(false);
            } else {
                getView().showErrorDialog(R.string.atom_uc_notice, param.result.bstatus.des);
            }
        } else if (param.key == UCServiceMap.UC_SPWD_GET_PKEY) {
            if (param.result.bstatus.code == 0) {
                GetVcodeResult getVcodeResult = (GetVcodeResult) param.result;
                // If the signature over token and publicKey fails, neither is stored. A dialog
                // that cannot be cancelled then offers customer service or cancel, and both
                // buttons finish the activity.
                boolean signChkRst = CryptoUtils.verifySignature(getVcodeResult.data.sign, getVcodeResult.data.token,
                        getVcodeResult.data.publicKey);                 // 用来验证后台下发的加密公钥合法性
                if (!signChkRst) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.atom_uc_notice)
                            .setMessage(getString(R.string.atom_uc_secure_dangous_tip))
                            .setPositiveButton(R.string.atom_uc_contact_customer_service, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getView().callCustomerService();
                                    getView().getActivity().finish();
                                }
                            })
                            .setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getView().getActivity().finish();
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    // The token and public key stored here are used by every following encryption
                    // until the next GET_PKEY reply.
                    request.token = getVcodeResult.data.token;
                    request.publicKey = getVcodeResult.data.publicKey;

                    // param.ext must be an Integer; values outside 110 to 113 fall through the
                    // switch and do nothing.
                    switch (((Integer) param.ext).intValue()) {
                        case 110:
                            // The 520 retry of LOGIN_BY_MOBILE uses this value, so that retry ends
                            // in a phone-state permission request.
                            getView().requestPhoneStatePermission();
                            break;
                        case 111:
                        case 112: {
                            // 111 and 112 both build a VERIFY_SPWD request; they differ only in
                            // the secret that is encrypted and in checkWay.
                            Serializable fromObj = param.ext;
                            if (!isViewAttached()) {
                                break;
                            }

                            int from = ((Integer) fromObj).intValue();
                            CryptoUtils.EncryptResult encryptResult;
                            if (from == 112) {
                                // 112 时用指纹保存的令牌代替密码
                                String fingerprintToken = FingerprintHelper
                                        .getFingerprintToken(UCUtils.getInstance().getUserid());
                                // The fingerprint token is decrypted and then prefixed with vcode,
                                // exactly as the typed password is in the 111 case.
                                String decodeToken = CryptoUtils.decryptWithPublicKey(fingerprintToken);
                                encryptResult = CryptoUtils.encryptVCodeInput(request.publicKey, request.vcode + decodeToken);
                            } else {
                                encryptResult = CryptoUtils.encryptVCodeInput(request.publicKey, request.vcode + request.origPwd);
                            }

                            // The return leaves handleNetworkResult entirely, so no verify request
                            // is sent.
                            if (encryptResult == null) {
                                showToast3(getString(R.string.atom_uc_encry_failed_tip));
                                getView().getActivity().finish();
                                return;
                            }

                            // checkWay is 2 for 112 and 1 for 111. verifyExt keeps the original
                            // ext object alongside the encrypted fields.
                            request.uuid = UCUtils.getInstance().getUuid();
                            if (from == 112) {
                                request.checkWay = 2;
                            } else {
                                request.checkWay = 1;
                            }

                            request.encryRandom = encryptResult.getRandom();
                            request.encryPwd = encryptResult.getVcode();
                            request.verifyExt = fromObj;

                            CellDispatcher.request(this,
                                    getView().getTaskCallback(),
                                    request,
                                    UCServiceMap.UC_SPWD_VERIFY_SPWD);
                            break;
                        }
                        // 113 encrypts the typed password into the fingerPrintPwd fields. If
                        // encryption fails it only shows a toast, and requestBundle is still
                        // returned through setResultAndFinish.
                        case 113:
                            if (((Integer) param.ext).intValue() == 113) {
                                CryptoUtils.EncryptResult encryptResult = CryptoUtils.encryptVCodeInput(request.publicKey,
                                        request.vcode + request.origPwd);
                                if (encryptResult == null) {
                                    showToast3(getString(R.string.atom_uc_encry_failed_tip));
                                } else {
                                    request.fingerPrintPwd = encryptResult.getVcode();
                                    request.fingerPrintRandom = encryptResult.getRandom();
                                }
                            }
                            setResultAndFinish(requestBundle);
                            break;
                    }
                }
            } else {
                // A non-zero GET_PKEY code shows the server description and leaves the screen
                // open.
                getView().showErrorDialog(R.string.atom_uc_notice, param.result.bstatus.des);
            }
        } else if (param.key == UCServiceMap.UC_SPWD_LOGIN_BY_MOBILE) {
            UserResult rlt = (UserResult) param.result;
            if (rlt.bstatus.code == 0) {
                try {
                    // Any error from the status broadcast is swallowed so the login result is
                    // still processed.
                    UcUtils.sendStatusBroadcast(param.key, rlt.bstatus);
                } catch (Throwable e) {
                    // Ignored
                }

                // Success needs both data and a user. The cookie is saved, and the user id is
                // stored with the current vcode via saveCredentials. The CHECK_INFO branch later
                // checks saved credentials by user id.
                if (rlt.data != null && rlt.data.getUser() != null) {
                    showToast3("登录成功");
                    UCUtils.getInstance().saveCookie(rlt);
                    CryptoUtils.getInstance().saveCredentials(rlt.data.getUser().userid, request.vcode);
                    // The caller receives paramData as "jsonData" and "mobileLoginSuccess" as the
                    // string "true".
                    requestBundle.putString("jsonData", rlt.data.getUser().paramData);
                    requestBundle.putString("mobileLoginSuccess", "true");
                    request.jsonData = rlt.data.getUser().paramData;
                    setResultAndFinish(requestBundle);
                } else {
                    getView().showErrorDialog(R.string.atom_uc_notice, param.result.bstatus.des);
                }

                // 登陆成功
                if (request != null && rlt.data != null && rlt.data.getUser() != null) {
                    // The success log event is written only when a user was returned, matching the
                    // condition above.
                    new UELog(QApplication.getContext()).log(
                            "",
                            LoginCardUtils.buildCardEntranceClick(request.plugin,
                                    LoginCardUtils.getLoginTitle(request),
                                    getSimplePwdLogTag(request),
                                    getString(R.string.atom_uc_log_login_success),
                                    null,
                                    request.source,
                                    request.origin));
                }
            } else {
                // Every failure is logged as code and description joined by a dot, for example
                // "410.<des>". 410 shows a notice dialog, and other codes except 520 show an error
                // dialog.
                if (rlt.bstatus.code == 410) {
                    getView().showNoticeDialog(rlt.bstatus.des);

                    logLoginFailure(rlt.bstatus.code + "." + param.result.bstatus.des);
                } else if (rlt.bstatus.code == 520) {
                    // 520 re-registers GET_PKEY and LOGIN_BY_MOBILE and fetches a new key with ext
                    // 110.
                    startServiceMaps(UCServiceMap.UC_SPWD_GET_PKEY, UCServiceMap.UC_SPWD_LOGIN_BY_MOBILE);
                    retryWithPkeyExt(110);

                    // 登录失败上报
                    logLoginFailure(rlt.bstatus.code + "." + param.result.bstatus.des);
                } else {
                    // 登录失败上报
                    logLoginFailure(rlt.bstatus.code + "." + param.result.bstatus.des);
                    getView().showErrorDialog(R.string.atom_uc_notice, param.result.bstatus.des);
                }
            }
        } else if (param.key == UCServiceMap.UC_SPWD_VERIFY_SPWD) {
            // A null cast result shows a network error dialog and keeps the screen open.
            SpwdVerifySpwdResult verifyResult = (SpwdVerifySpwdResult) param.result;
            if (verifyResult == null) {
                getView().showErrorDialog(R.string.atom_uc_notice, getString(R.string.atom_uc_net_network_error));
                return;
            }
            // 530 returns a fresh bundle holding only fingerprintInvalidate true, not
            // requestBundle.
            if (verifyResult.bstatus.code == 530) {
                FingerprintHelper.isFingerprintEnabled(UCUtils.getInstance().getUserid());
                showToast3("指纹支付失效，请用密码支付");
                Bundle mRequestBundle = new Bundle();
                mRequestBundle.putBoolean("fingerprintInvalidate", true);
                setResultAndFinish(mRequestBundle);
            } else if (verifyResult.bstatus.code == 520) {
                // 520 fetches a new key with the same ext, so a 111 or 112 verify is re-encrypted
                // and sent again in the GET_PKEY branch.
                startServiceMaps(UCServiceMap.UC_SPWD_GET_PKEY, UCServiceMap.UC_SPWD_VERIFY_SPWD);
                retryWithPkeyExt(((Integer) param.ext).intValue());
            } else if (verifyResult.bstatus.code == 410) {
                getView().showNoticeDialog(verifyResult.bstatus.des);
            } else if (verifyResult.bstatus.code == 451) {
                handleVcodeRequired(true);
            } else if (verifyResult.bstatus.code == 431 || verifyResult.bstatus.code == 450) {
                handleVcodeRequired(false);
            } else {
                // On success, verifyType and checkWay become 2 for ext 112 and 1 otherwise. The
                // password token is then added to both requestBundle and request before routing.
                if (verifyResult.bstatus.code == 0) {
                    // 设置登陆类型
                    if (((Integer) param.ext).intValue() == 112) {
                        request.checkWay = 2;
                        requestBundle.putInt("verifyType", 2);
                    } else {
                        request.checkWay = 1;
                        requestBundle.putInt("verifyType", 1);
                    }

                    requestBundle.putString("simple_pwd_verified_token", verifyResult.data.pwdToken);
                    request.pwdToken = verifyResult.data.pwdToken;
                    if (request.checkPasswordFrom == 1) {  // 校验密码后是进入输入新手机号
                        getView().checkLocalVcode();
                        request.modifyPhoneFrom = 1;
                        request.pwdToken = verifyResult.data.pwdToken;
                        // Request code 6 identifies the new-phone screen's result; the
                        // set-password branch below uses 7.
                        startActivityForResult(UCModifyPhoneEnterNewPhoneActivity.class, requestBundle, 6);
                    } else if (request.checkPasswordFrom == 2) { // 输入密码后进入设置密码
                        getView().checkLocalVcode();
                        request.setPasswordFrom = 9;
                        request.phone = UCUtils.getInstance().getPhone();
                        request.prenum = UCUtils.getInstance().getPreNum();
                        startActivityForResult(SetPasswordActivity.class, requestBundle, 7);
                    } else {
                        setResultAndFinish(requestBundle);
                    }
                } else {
                    getView().showErrorDialog(R.string.atom_uc_notice, verifyResult.bstatus.des);
                }
            }
        }
    }

    /**
     * Returns the simple-password log tag only when platForm is non-empty; otherwise it returns an
     * empty string.
     */
    private String getSimplePwdLogTag(LoginVerifyRequest request) {
        if (!TextUtils.isEmpty(request.platForm)) {
            return getString(R.string.atom_uc_log_sim_pwd);
        }
        return "";
    }

    /**
     * Writes a login-failure event carrying the code and description string; it is skipped when
     * request is null.
     */
    private void logLoginFailure(String param) {
        if (request == null) {
            return;
        }

        new UELog(QApplication.getContext()).log(
                "",
                LoginCardUtils.buildCardEntranceClick(request.plugin,
                        LoginCardUtils.getLoginTitle(request),
                        getSimplePwdLogTag(request),
                        getString(R.string.atom_uc_log_login_failed),
                        param,
                        request.source,
                        request.origin));
    }
}
