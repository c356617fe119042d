/*
 * Handles replies for the registration screen. handleNetworkResult branches on networkParam.key,
 * handling the verification-code reply only while request.isVCodeEfficient holds, and also
 * handling picture-captcha downloads started by loadPicVerify. On a successful code reply it
 * checks the signature on the returned token before opening UCVerifyActivity. Other status codes
 * raise dialogs, turn on the picture captcha or mark a field error. loadPicVerify tags its
 * conductor with the captcha key, and when that reply arrives the image is shown and
 * parseSetCookie stores the Set-Cookie header value on the request.
 */
package com.lantalio.atom.uc.verify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.act.RegisterActivity;
import com.lantalio.atom.uc.act.UCVerifyActivity;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.res.GetVcodeResult;
import com.lantalio.atom.uc.net.UCNetCrossConductor;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.Ticket;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.log.UELog;

import java.util.Map;

public final class RegisterPresenter extends UCSecurityPresenter<RegisterActivity, LoginVerifyRequest> {
    @Override
    public final void handleNetworkResult(NetworkParam networkParam) {
        // Replies that arrive after the view has detached are dropped, because many branches below
        // use getView().
        if (!isViewAttached()) {
            return;
        }
        // Both conditions must hold. A code reply that arrives while isVCodeEfficient is false
        // falls through to the captcha-key check below.
        if (networkParam.key == UCServiceMap.UC_SPWD_GET_VCODE && request.isVCodeEfficient) {
            if (networkParam.result.bstatus.code == 0) {
                GetVcodeResult response = (GetVcodeResult) networkParam.result;
                // The sign is checked against the token using the returned public key. On failure
                // the security dialog is shown, the key is reported along with the activity name,
                // and the flow stops before the success toast.
                final boolean isPass = CryptoUtils.verifySignature(response.data.sign, response.data.token, response.data.publicKey);
                if (!isPass) {
                    showSecureDangerDialog();
                    sendUnsafePKeyRequest(getView().getLocalClassName(), response);
                    return;
                }

                showToast(getStringById(R.string.atom_uc_vcode_send_success));

                // Both branches open the verify screen with request code 1. Only the non-bind-card
                // path first copies the public key and token onto the request and sets
                // setPasswordFrom to 0.
                if (request.isUCBindCard) {
                    startActivityForResult(UCVerifyActivity.class, requestBundle, 1);
                } else {
                    request.publicKey = response.data.publicKey;
                    request.token = response.data.token;
                    request.setPasswordFrom = 0;
                    startActivityForResult(UCVerifyActivity.class, requestBundle, 1);
                }
            } else if (networkParam.result.bstatus.code == 421) {
                new AlertDialog.Builder(getView()).setTitle(R.string.atom_uc_notice)
                        .setMessage(networkParam.result.bstatus.des)
                        .setNegativeButton(R.string.atom_uc_re_register,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        //重新发送
                                        request.getVCodeType = "4";
                                        // getVCodeType is changed before sendVCodeRequest is
                                        // called, so the resend sees the new value on the shared
                                        // request.
                                        sendVCodeRequest(new PatchTaskCallback[]{getView().getTaskCallback()});

                                        UELog uelog = new UELog(QApplication.getContext());
                                        uelog.log("", LoginCardUtils.buildCardEntranceShow(request.plugin, getStringById(R.string.atom_uc_log_register_phone_again), request.source, request.origin));
                                    }
                                })
                        .setPositiveButton(R.string.atom_uc_login, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivityForResult(UCFastLoginActivity.class, requestBundle, 1);
                            }
                        })
                        .show();
            } else if (networkParam.result.bstatus.code == 427) { // 注册时手机号已经存在
                new AlertDialog.Builder(getView()).setTitle(R.string.atom_uc_notice)
                        .setMessage(networkParam.result.bstatus.des)
                        .setNegativeButton(R.string.atom_uc_sure, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new QAVLog(getView()).log("RegisterActivity", "already_registered_ensurebtn_pressed");
                                // When the picture captcha is in use, a new image is fetched and
                                // the captcha input is cleared and focused before the dialog
                                // closes.
                                if (request.isUsePicVerify()) {
                                    loadPicVerify(request.picVerifyUrl);
                                    getView().picVerifyInputView.getInputEditText().setText("");
                                    getView().picVerifyInputView.getInputEditText().requestFocus();
                                }
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.atom_uc_login, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new QAVLog(getView()).log("RegisterActivity", "already_registered_loginbtn_pressed");

                                dialog.dismiss();
                                startActivityForResult(UCFastLoginActivity.class, requestBundle, 1);

                            }
                        })
                        .show();
            } else if (networkParam.result.bstatus.code == 428) {
                GetVcodeResult response = (GetVcodeResult) networkParam.result;
                // Status 428 turns on the picture captcha only when the reply carries a non-empty
                // captchaUrl. In that case the captcha row is shown, the button state is
                // refreshed, and the URL is stored and loaded. The description toast is shown
                // either way when the description is non-empty.
                if (response.data != null && !TextUtils.isEmpty(response.data.captchaUrl)) {
                    getView().setPicVerifyShowSatus(View.VISIBLE);
                    getView().refreshBtnStatus();

                    request.setUsePicVerify(true);
                    request.setPicVerifyUrl(response.data.captchaUrl);
                    loadPicVerify(response.data.captchaUrl);
                }
                if (!TextUtils.isEmpty(networkParam.result.bstatus.des)) {
                    showToast(networkParam.result.bstatus.des);
                }
            } else if (networkParam.result.bstatus.code == 431
                    || networkParam.result.bstatus.code == 420) {
                GetVcodeResult response = (GetVcodeResult) networkParam.result;
                if (response.data != null && !TextUtils.isEmpty(response.data.captchaUrl)) {
                    // For 431 and 420 the stored URL is replaced only when a new one arrives;
                    // otherwise the old picVerifyUrl is the one reloaded.
                    request.picVerifyUrl = response.data.captchaUrl; // 获取当前的验证码地址
                }

                // The reload happens only when the captcha is in use, but the field error below is
                // always shown on the captcha input for these two codes.
                if (request.isUsePicVerify()) { // 图形验证码使用，重新加载，改变cookie
                    loadPicVerify(request.picVerifyUrl);
                    getView().picVerifyInputView.getInputEditText().setText("");
                    getView().picVerifyInputView.getInputEditText().requestFocus();
                }
                // 图形验证码显示错误信息
                showFieldError(getView().picVerifyInputView.getInputEditText(), R.string.atom_uc_notice, networkParam.result.bstatus.des);
            } else {
                // Any other status code is shown as an error on the field returned by getEditText,
                // using the server's description.
                showFieldError(getEditText(), R.string.atom_uc_notice, networkParam.result.bstatus.des);
            }
        } else if (networkParam.key == UCServiceMap.UC_GET_PIC_VERIFY_CODE) {
            UCNetCrossConductor patchTaskConductor = (UCNetCrossConductor) networkParam.conductor;
            // The captcha reply is read from the conductor's own networkParam. Without a raw body
            // nothing is decoded, and neither the image nor the cookie changes.
            if (patchTaskConductor.networkParam == null || patchTaskConductor.networkParam.originBody == null) {
                return;
            }
            final Bitmap pic = UCHelper.decodeBitmap(patchTaskConductor.networkParam.originBody);
            // The cookie is stored even when decoding fails, so a null bitmap keeps the old image
            // but records the new cookie.
            request.setPicVerifyCookie(parseSetCookie(patchTaskConductor.getRespHeader()));
            if (pic != null) {
                getView().picVerifyImageView.setImageBitmap(pic);
            }
        }
    }

    /**
     * Header names are compared in lower case, so "Set-Cookie" and "SET-COOKIE" both match. The
     * value of the first match in key-set order is returned cast to String. A null or empty map,
     * or a map with no match, returns null.
     */
    private static String parseSetCookie(Map<String, Object> header) {
        if (header == null || header.size() == 0) {
            return null;
        }

        for (String key : header.keySet()) {
            if ("set-cookie".equals(key.toLowerCase())) {
                return (String) header.get(key);
            }
        }

        return null;
    }

    /**
     * A null or empty URL starts no request.
     */
    public final void loadPicVerify(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        UCNetCrossConductor conductor = new UCNetCrossConductor.Builder().setUrl(url).create(getView().getTaskCallback());
        // The key is set before the task is added, so its reply takes the captcha branch of
        // handleNetworkResult instead of the code branch.
        conductor.networkParam.key = UCServiceMap.UC_GET_PIC_VERIFY_CODE;
        // The task is added with the view as its owner and is marked cancelable.
        ChiefGuard.getInstance().addTask(getView(), conductor, Ticket.RequestFeature.CANCELABLE);
    }
}
