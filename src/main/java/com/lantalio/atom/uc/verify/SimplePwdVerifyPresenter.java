/*
 * Checks a simple payment password in two network steps. First it fetches a token and a public
 * key, then it sends the encrypted code-plus-password for verification. `startVerify` sets up the
 * request and asks for the key. `handleResult` checks the key's signature, encrypts the input and
 * sends the verify call; when that response comes back, it acts on the status code. On success it
 * stores the password token in `requestBundle` and returns it to the caller. Other codes restart
 * the flow, ask for a verification code, report that fingerprint payment is no longer valid, or
 * reset the input. The `verifyType` field carries the chosen check way from the key response to
 * the verify response.
 */
package com.lantalio.atom.uc.verify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.fingerprint.support.FingerprintHelper;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.res.GetVcodeResult;
import com.lantalio.atom.uc.model.res.SpwdVerifySpwdResult;
import com.lantalio.atom.uc.pay.frg.NoLoadingPwdInputFragment;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

public final class SimplePwdVerifyPresenter extends VcodePresenter<NoLoadingPwdInputFragment, LoginVerifyRequest> {
    /**
     * Set when the key response arrives: 6 when no vcode was entered, 1 otherwise. It is written
     * again to `checkWay` and `requestBundle` once verification succeeds.
     */
    private int verifyType;

    public final void startVerify() {
        request.pkeyExt = 111;

        startServiceMaps(UCServiceMap.UC_SPWD_GET_PKEY, UCServiceMap.UC_SPWD_VERIFY_SPWD);
        requestPKey();
    }

    @Override
    public final void handleResult(NetworkParam param) {
        if (param != null) {
            if (UCServiceMap.UC_SPWD_GET_PKEY.equals(param.key)) {
                if (param.result.bstatus.code == 0) {
                    final GetVcodeResult result = (GetVcodeResult) param.result;
                    // The token is checked against its signature with the returned public key. If
                    // the check fails, no verify request is sent. A dialog that cannot be
                    // cancelled then leaves two choices, and both end the activity; the positive
                    // one also calls customer service first.
                    boolean isVerifySign = CryptoUtils.verifySignature(result.data.sign, result.data.token, result.data.publicKey);
                    if (!isVerifySign) {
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
                        return;
                    }

                    // Token and key are kept on the request because the encryption step below and
                    // the verify call both read them from there.
                    request.token = result.data.token;
                    request.publicKey = result.data.publicKey;
                    if (isViewAttached()) {

                        // An empty vcode is set to "" so that the concatenation below never
                        // includes the text "null". For example, with no vcode and `origPwd`
                        // "123456", the encrypted input is "123456" with `checkWay` 6. With vcode
                        // "8421", the input is "8421123456" with `checkWay` 1.
                        if (TextUtils.isEmpty(request.vcode)) {
                            request.vcode = "";
                            verifyType = 6;
                        } else {
                            verifyType = 1;
                        }
                        CryptoUtils.EncryptResult encryResult = CryptoUtils.encryptVCodeInput(request.publicKey, request.vcode + request.origPwd);
                        // If encryption fails, the app shows a toast and closes the screen without
                        // sending the verify request.
                        if (encryResult == null) {
                            showToast3(getString(R.string.atom_uc_encry_failed_tip));

                            getView().getActivity().finish();
                            return;
                        }
                        request.uuid = UCUtils.getInstance().getUuid();
                        request.checkWay = verifyType;
                        request.encryRandom = encryResult.getRandom();
                        request.encryPwd = encryResult.getVcode();

                        CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_VERIFY_SPWD);
                    }
                } else {
                    showErrorTip2(R.string.atom_uc_notice, param.result.bstatus.des);
                }
            } else if (UCServiceMap.UC_SPWD_VERIFY_SPWD.equals(param.key)) {
                SpwdVerifySpwdResult result = (SpwdVerifySpwdResult) param.result;
                // A missing result object is reported as a network error.
                if (result == null) {
                    showErrorTip2(R.string.atom_uc_notice, getString(R.string.atom_uc_net_network_error));
                } else if (result.bstatus.code == 530) {
                    FingerprintHelper.isFingerprintEnabled(UCUtils.getInstance().getUserid());
                    showToast3("指纹支付失效，请用密码支付");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fingerprintInvalidate", true);
                    setResultAndFinish(bundle);
                } else if (result.bstatus.code == 520) {
                    startServiceMaps(UCServiceMap.UC_SPWD_GET_PKEY, UCServiceMap.UC_SPWD_VERIFY_SPWD);
                    startVerify();
                } else if (result.bstatus.code == 410) {
                    getView().showErrorDialog(result.bstatus.des);
                } else if (result.bstatus.code == 451) {
                    requestVcode(true);
                } else if (result.bstatus.code == 431 || result.bstatus.code == 450) {
                    requestVcode(false);
                } else if (result.bstatus.code == 0) {
                    request.checkWay = verifyType;
                    requestBundle.putInt("verifyType", verifyType);
                    requestBundle.putString("simple_pwd_verified_token", result.data.pwdToken);
                    request.pwdToken = result.data.pwdToken;
                    getView().payingButton.setBtnText("验证成功");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            setResultAndFinish(requestBundle);
                        }
                    }, 200);
                } else {
                    // Any other code shows the server message and resets the button text and
                    // loading state. It also clears the password view, so the user can type the
                    // password again.
                    showErrorTip2(R.string.atom_uc_notice, result.bstatus.des);
                    getView().payingButton.setBtnText("立即支付");
                    getView().payingButton.hideLoading();
                    getView().passwordView.clearAll();
                }
            }
        }
    }

    /**
     * `vcodeFrom` is set to 8 on every path. A `checkpwdType` of 1 starts fast login in the view.
     * A type of 2 sends a code request through `sendRequest`, with `getVCodeType` "10" for SMS and
     * "7" otherwise, and adds the uuid only for SMS when `onlyForLoginUser` is set. Any other type
     * closes the activity.
     */
    private void requestVcode(boolean isSms) {
        request.vcodeFrom = 8;
        if (request.checkpwdType == 1) {
            getView().startFastLogin();
        } else if (request.checkpwdType == 2) {
            request.getVCodeType = "7";
            if (isSms) {
                request.getVCodeType = "10";
            }
            if (isSms && request.onlyForLoginUser) {
                request.uuid = UCUtils.getInstance().getUuid();
            }
            sendRequest();
        } else {
            getView().getActivity().finish();
        }

    }
}
