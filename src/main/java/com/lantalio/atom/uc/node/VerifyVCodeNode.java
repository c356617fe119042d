/*
 * Asks the server for a verification code and, when the reply arrives, decides which screen or
 * action comes next. requestVCode picks one of two services from the request, and
 * onMsgSearchComplete later branches on the service key that answered. The shared request object
 * carries the outgoing parameters and also the state handed forward, because the handler writes
 * the token, public key, code and several flags into it. For the code-send service the outcome
 * then depends on the success code, isVCodeEfficient, vcodeFrom and getVCodeType, and most paths
 * end in startActivityForResult with the request in a bundle.
 */
package com.lantalio.atom.uc.node;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.act.SetPasswordActivity;
import com.lantalio.atom.uc.act.UCVerifyActivity;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterActivity;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.model.net.BaseNode;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.param.request.VerifyVCodeRequest;
import com.lantalio.atom.uc.model.res.GetVcodeResult;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.utils.UCFastLoginHelper;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.atom.uc.verify.LoginVerifyPresenter;
import com.lantalio.atom.uc.verify.UCVerifyPresenter;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.util.UCUtils;

/**
 * 获取验证码
 */
public final class VerifyVCodeNode extends BaseNode<VerifyVCodeRequest, BasePresenter> {

    public VerifyVCodeNode(BasePresenter presenter, BaseRequest request) {
        super(presenter, request);
    }

    /**
     * Only the first supplied callback is used and any further ones are ignored; with none, a
     * callback built around this node is used, so the reply comes back to onMsgSearchComplete
     * here.
     */
    public final void requestVCode(PatchTaskCallback... patchTaskCallbacks) {
        PatchTaskCallback patchTaskCallback = new PatchTaskCallback(this);
        if (patchTaskCallbacks.length > 0) {
            patchTaskCallback = patchTaskCallbacks[0];
        }
        // A modifyPhoneFrom of 2 selects the modify-or-add-phone service, and any other value
        // selects the code-send service; the handler below branches on these same two keys.
        if (request.modifyPhoneFrom == 2) {
            CellDispatcher.request(presenter, patchTaskCallback, request,
                    UCServiceMap.UC_MODIFY_OR_ADD_PHONE);
        } else {
            CellDispatcher.request(presenter, patchTaskCallback, request,
                    UCServiceMap.UC_SPWD_GET_VCODE);
        }
    }

    @Override
    public final void onMsgSearchComplete(NetworkParam networkParam) {
        // The base handling runs before any of the branching here.
        super.onMsgSearchComplete(networkParam);

        // Every startActivityForResult below passes this bundle, which holds the request under
        // "uc_key_request".
        Bundle bundle = new Bundle();
        bundle.putSerializable("uc_key_request", request);
        if (networkParam.key == UCServiceMap.UC_SPWD_GET_VCODE) {
            // The tagged progress dialog is closed only for the code-send key, and only if the
            // view is one of these two base types; any other view gets no close call.
            if (presenter.getView() instanceof UCBasePresenterFragment) {
                ((UCBasePresenterFragment) presenter.getView()).dismissProgressDialog("MERGED_DIALOG_TAG");
            } else if (presenter.getView() instanceof UCBasePresenterActivity) {
                ((UCBasePresenterActivity) presenter.getView())
                        .onCloseProgress("MERGED_DIALOG_TAG");
            }
            if (networkParam.result.bstatus.code == 0) {// 发送验证码成功
                GetVcodeResult result = (GetVcodeResult) networkParam.result;
                if (result == null) {
                    presenter.showTipDialog(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
                    return;
                }
                // If the signature over the token and the returned public key does not verify with
                // the account server's key that the app holds, handling stops here and the token and
                // key are never copied into the request.
                if (!CryptoUtils.verifySignature(
                        result.data.sign,
                        result.data.token,
                        result.data.publicKey)) {
                    // After the warning dialog, the request type and the unverified result are
                    // sent on and handling returns, so no screen is started.
                    presenter.showSecureDangerDialog();
                    presenter.sendUnsafePKeyRequest(request.getVCodeType, result);
                    return;
                }
                // Origins 11 and 12 get no success toast; they are also the only branches that
                // read the returned code directly.
                if (request.vcodeFrom != 11 &&
                        request.vcodeFrom != 12) {
                    presenter.showToastRes(R.string.atom_uc_vcode_send_success);
                }
                // The new token and key replace the old ones, and vcode is cleared so the next
                // screen starts without a code; only the vcodeFrom 11 branch fills it again.
                request.publicKey = result.data.publicKey;
                request.token = result.data.token;
                request.vcode = "";
                // Only a LoginVerifyRequest has tokenUseType, so plain requests skip this.
                if (request instanceof LoginVerifyRequest) {
                    ((LoginVerifyRequest) request).tokenUseType = 1;
                }
                // When isVCodeEfficient is false, the else branch below ignores vcodeFrom except
                // to restore it, and always opens the verify screen with request code 0.
                if (request.isVCodeEfficient) {
                    if (request.vcodeFrom == 0) {
                        // equals is called on getVCodeType itself, so it must not be null here; a
                        // type other than "2" or "1" starts nothing.
                        if (request.getVCodeType.equals("2")) {
                            presenter.startActivityForResult(UCVerifyActivity.class, bundle, 18);
                        } else if (request.getVCodeType.equals("1")) {
                            request.setPasswordFrom = 0;
                            presenter.startActivityForResult(UCVerifyActivity.class, bundle, 17);
                        }
                    } else if (request.vcodeFrom == 1) {
                        ((UCVerifyPresenter) presenter).closeActivity();
                        // A vcodeFromBak of -1 leaves vcodeFrom unchanged; any other value is
                        // copied back over it.
                        if (request.vcodeFromBak != -1) {
                            request.vcodeFrom = request.vcodeFromBak;
                        }
                    } else if (request.vcodeFrom == 2) {
                        // setPasswordFrom 1 gives type "8", and every other value gives "5".
                        if (request.setPasswordFrom == 1) {
                            request.getVCodeType = "8";
                        } else {
                            request.getVCodeType = "5";
                        }
                        String newPrenum = request.getPrenum();
                        String newPhone = request.getPhone();
                        // Both prefix and phone must be non-empty; if so, the cached user info is
                        // updated with the new number and saved through a new UserResult wrapper,
                        // and the international phone is stored even when no user info was cached.
                        if (!TextUtils.isEmpty(newPrenum) && !TextUtils.isEmpty(newPhone)) {
                            UserInfo userInfo = UCUtils.getInstance().getUserInfo();
                            if (userInfo != null && userInfo.phoneObj != null) {
                                userInfo.phoneObj.value = newPhone;
                                userInfo.prenum = newPrenum;
                                userInfo.phone = newPhone;
                                UserResult.UserData data = new UserResult.UserData();
                                data.setUinfo(userInfo);

                                UserResult result1 = new UserResult();
                                result1.data = data;
                                UCUtils.getInstance().saveCookie(result1);
                            }
                            UCHelper.saveInternationalPhone(request.getPrenum(), request.getPhone());
                        }
                        // The verify screen opens with code 19 whether or not the phone fields
                        // were empty.
                        presenter.startActivityForResult(UCVerifyActivity.class, bundle, 19);
                    } else if (request.vcodeFrom == 3) {
                        request.setPasswordFrom = 7;
                        request.getVCodeType = "7";
                        presenter.startActivityForResult(UCVerifyActivity.class, bundle, 20);
                    } else if (request.vcodeFrom == 4) {
                        request.setPasswordFrom = 2;
                        presenter.startActivityForResult(UCVerifyActivity.class, bundle, 20);
                    } else if (request.vcodeFrom == 5) {
                        // confirmFrom 0 gives setPasswordFrom 3 and type "7", 1 gives
                        // setPasswordFrom 1 and type "7", and any other value sets type "2" while
                        // keeping setPasswordFrom.
                        if (request.confirmFrom == 0) {
                            request.setPasswordFrom = 3;
                            request.getVCodeType = "7";
                        } else if (request.confirmFrom == 1) {
                            request.setPasswordFrom = 1;
                            request.getVCodeType = "7";
                        } else {
                            request.getVCodeType = "2";
                        }
                        presenter.startActivityForResult(UCVerifyActivity.class, bundle, 20);
                    } else if (request.vcodeFrom == 6) {
                        request.showSpwdAsPlugin = true;
                        presenter.startActivityForResult(UCVerifyActivity.class, bundle, 20);
                    } else if (request.vcodeFrom == 7) {
                        if (request.getVCodeType.equals("1")) {
                            request.setPasswordFrom = 0;
                        } else if (request.getVCodeType.equals("7")) {
                            request.showSpwdAsPlugin = true;
                        }
                        // This cast requires the presenter in this branch to be a
                        // LoginVerifyPresenter. showLinks is only ever turned off here, never on.
                        LoginVerifyPresenter loginVerifyPresenter = (LoginVerifyPresenter) presenter;
                        if (loginVerifyPresenter.isViewAttached() && loginVerifyPresenter.getView().shouldHideLinks()) {
                            request.showLinks = false;
                        }
                        request.onlyForLoginUser = true;
                        presenter.startActivityForResult(UCVerifyActivity.class, bundle, 20);
                    } else if (request.vcodeFrom == 8) {
                        // The constant comes first, so a null getVCodeType just skips the flag.
                        if ("7".equals(request.getVCodeType)) {
                            request.showSpwdAsPlugin = true;
                        }
                        // onlyForLoginUser picks request code 20 and otherwise 18.
                        if (request.onlyForLoginUser) {
                            presenter.startActivityForResult(UCVerifyActivity.class, bundle, 20);
                        } else {
                            presenter.startActivityForResult(UCVerifyActivity.class, bundle, 18);
                        }
                    } else if (request.vcodeFrom == 9) {
                        // Type "10" marks the request login-user-only and uses code 18; any other
                        // type uses 17.
                        if (request.getVCodeType.equals("10")) {
                            request.onlyForLoginUser = true;
                            presenter.startActivityForResult(UCVerifyActivity.class, bundle, 18);
                        } else {
                            presenter.startActivityForResult(UCVerifyActivity.class, bundle, 17);
                        }
                    } else if (request.vcodeFrom == 11) {
                        if (request.getVCodeType.equals("11")) {
                            // A null returned code becomes "", and this origin opens
                            // SetPasswordActivity with code 21 rather than the verify screen;
                            // other types do nothing.
                            request.vcode = result.data.vcode != null ? result.data.vcode : "";
                            request.setPasswordFrom = 12;
                            presenter.startActivityForResult(SetPasswordActivity.class, bundle, 21);
                        }
                    } else if (request.vcodeFrom == 12) {
                        if (request.getVCodeType.equals("12")) {
                            CryptoUtils.getInstance();
                            // The returned code is stored against request.userId before the screen
                            // finishes with a result.
                            CryptoUtils.saveCredentials(request.userId, result.data.vcode);
                            if (request instanceof LoginVerifyRequest) {
                                // A LoginVerifyRequest with a non-empty unionIdType returns its
                                // unionId in the result bundle; every other case finishes with a
                                // null bundle.
                                if (!TextUtils.isEmpty(((LoginVerifyRequest) request).unionIdType)) {
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString("unionId", ((LoginVerifyRequest) request).unionId);
                                    presenter.setResultAndFinish(bundle1);
                                    return;
                                }
                                presenter.setResultAndFinish(null);
                            } else {
                                presenter.setResultAndFinish(null);
                            }
                        }
                    }
                } else {
                    // Here vcodeFrom is restored only for origin 1, and whatever it was,
                    // setPasswordFrom becomes 3 and the type becomes "7".
                    if (request.vcodeFrom == 1 &&
                            request.vcodeFromBak != -1) {
                        request.vcodeFrom = request.vcodeFromBak;
                    }
                    request.setPasswordFrom = 3;
                    request.getVCodeType = "7";
                    presenter.startActivityForResult(UCVerifyActivity.class, bundle, 0);
                }
            } else {// 发送验证码失败
                // Restoring first also means any later check sees the restored origin, not 1.
                if (request.vcodeFrom == 1 &&
                        request.vcodeFromBak != -1) {
                    request.vcodeFrom = request.vcodeFromBak;
                }
                // If there is an input field, the server message is shown on it; otherwise a 420
                // with removePhone set shows a toast and finishes, and anything else shows an
                // error tip.
                if (presenter.getEditText() != null) {
                    presenter.showFieldError(presenter.getEditText(), R.string.atom_uc_notice, networkParam.result.bstatus.des);
                } else {
                    if (networkParam.result.bstatus.code == 420 && (request instanceof LoginVerifyRequest && ((LoginVerifyRequest) request).removePhone)) {
                        presenter.showToast(networkParam.result.bstatus.des);
                        presenter.setResultAndFinish(null);
                    } else
                        presenter.showErrorTip(R.string.atom_uc_notice, networkParam.result.bstatus.des);
                }
            }
        } else if (networkParam.key == UCServiceMap.UC_MODIFY_OR_ADD_PHONE) {
            // On success, origin 1 closes the verify screen and restores vcodeFrom, origin 2
            // reopens verification with type "5" and code 19, and any other origin does nothing.
            if (networkParam.result.bstatus.code == 0) {
                if (request.vcodeFrom == 1) {
                    ((UCVerifyPresenter) presenter).closeActivity();
                    if (request.vcodeFromBak != -1) {
                        request.vcodeFrom = request.vcodeFromBak;
                    }
                } else if (request.vcodeFrom == 2) {
                    request.getVCodeType = "5";
                    presenter.startActivityForResult(UCVerifyActivity.class, bundle, 19);
                }
            } else {
                if (request.vcodeFrom == 1 &&
                        request.vcodeFromBak != -1) {
                    request.vcodeFrom = request.vcodeFromBak;
                }
                // vcodeFrom has already been restored, so a request that came in with vcodeFrom 1
                // and vcodeFromBak 2 reaches this check as 2; a 600 then logs out, shows a toast
                // and starts fast login. presenter.getContext must be an Activity for the cast.
                if (networkParam.result.bstatus.code == 600 &&
                        (request.vcodeFrom == 2)) {
                    UCHelper.logout();
                    presenter.showToastRes(R.string.atom_uc_login_lose_efficacy);
                    new UCFastLoginHelper.Builder(
                            (Activity) presenter.getContext(),
                            1,
                            true).build().sendFastLogin();
                } else {
                    // Every other failure shows the server description, on the input field if
                    // there is one and otherwise as an error tip.
                    if (presenter.getEditText() != null) {
                        presenter.showFieldError(presenter.getEditText(), R.string.atom_uc_notice, networkParam.result.bstatus.des);
                    } else {
                        presenter.showErrorTip(R.string.atom_uc_notice, networkParam.result.bstatus.des);
                    }
                }
            }
        }
    }
}
