/*
 * Ties a presenter to a fragment page and runs the verification-code flow on top of BasePresenter.
 * requestVcodeCheck first fetches a public key and a token and checks the server signature over
 * them. It then stores both on the shared request and only after that sends the code check.
 * requestPKey and sendUnsafePKeyRequest each send a single step through CellDispatcher with the
 * view's task callback. The Activity, Context and strings are all reached through the fragment.
 * The show, start and finish methods do nothing once the view is detached.
 */
package com.lantalio.atom.uc.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.frg.UCBaseFragment;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.req.PKeyUnsafeParam;
import com.lantalio.atom.uc.model.res.GetVcodeResult;
import com.lantalio.atom.uc.node.VerifyVCodeNode;
import com.lantalio.atom.uc.verify.PasswordVerifyPresenter;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.tools.log.QLog;

/**
 * 与UCBasePresenterFragment建立关联的Presenter
 */
public abstract class VcodePresenter<V extends UCBasePresenterFragment, Q extends BaseRequest> extends BasePresenter<V, Q> {

    @Nullable
    @Override public final Context getContext() {
        // Null whenever no view is attached, since getActivity is.
        return getActivity();
    }

    public final void sendRequest(PatchTaskCallback... callbacks) {
        // The node is given whatever request setRequest last stored.
        new VerifyVCodeNode(this, request).requestVCode(callbacks);
    }

    /**
     * Callbacks from the last requestVcodeCheck call; the key-answer handler reads them later to
     * choose the callback for the code check.
     */
    PatchTaskCallback[] callbacks;

    public final void requestVcodeCheck(PatchTaskCallback... callbacks) {
        QLog.d("vcode------", "requestForCheckVCode");
        this.callbacks = callbacks;
        if (isViewAttached()) {
            // The key request is started with its own listener rather than the view's task
            // callback, so its answer is handled here and not in the page's result hook.
            Request.startRequest(new PatchTaskCallback(new NetworkListener() {
                @Override public void onNetStart(NetworkParam param) {
                    if (getActivity() == null || param == null) {
                        return;
                    }

                    // Progress is dismissed only for requests flagged as blocking.
                    if (param.block) {
                        getView().dismissNetProgress(param);
                    }
                }

                @Override public void onNetEnd(final NetworkParam param) {
                    if (getActivity() == null || param == null) {
                        return;
                    }

                    if (param.block) {
                        getView().dismissNetProgress(param);
                    }
                }

                @Override public void onCacheHit(NetworkParam param) {
                }

                @Override public void onNetError(NetworkParam param) {
                    if (getActivity() == null || param == null) {
                        return;
                    }
                    // Only the password-verify presenter reacts to a network error: it shows a
                    // toast and closes the page, while other subclasses leave the page open.
                    if (VcodePresenter.this instanceof PasswordVerifyPresenter) {
                        showToast3("网络异常");
                        getView().getActivity().finish();
                    }
                }

                @Override public void onMsgSearchComplete(NetworkParam param) {
                    if (getActivity() == null || param == null) {
                        return;
                    }
                    // Only the key answer is acted on; any other key reaching this listener is
                    // ignored.
                    if (param.key == UCServiceMap.UC_SPWD_GET_PKEY) {
                        final GetVcodeResult result = (GetVcodeResult) param.result;
                        if (result.bstatus.code == 0) {
                            // When the signature does not verify against the token and public key,
                            // neither is used. A non-cancelable dialog appears and both of its
                            // buttons close the page; the positive one calls customer service
                            // first.
                            if (!CryptoUtils.verifySignature(result.data.sign, result.data.token, result.data.publicKey)) {
                                new AlertDialog.Builder(getActivity()).setTitle(R.string.atom_uc_notice).setMessage(getString(R.string.atom_uc_secure_dangous_tip)).setPositiveButton(R.string.atom_uc_contact_customer_service, new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getView().callCustomerService();
                                        getView().getActivity().finish();
                                    }
                                }).setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getView().getActivity().finish();
                                    }
                                }).setCancelable(false).show();
                                return;
                            }
                            // A verified token and public key are saved on the shared request, so
                            // the following code check carries them.
                            request.checkVcodeToken = result.data.token;
                            request.checkVcodePKey = result.data.publicKey;
                            QLog.d("vcode------", "doCheckVcodeRequest");
                            if (isViewAttached()) {
                                PatchTaskCallback callback = getView().getTaskCallback();
                                // Uses the first callback given to requestVcodeCheck, or the
                                // view's task callback when none were given. For example,
                                // requestVcodeCheck() with no arguments falls back to the
                                // fragment's callback.
                                CellDispatcher.request(VcodePresenter.this, VcodePresenter.this.callbacks.length > 0 ? VcodePresenter.this.callbacks[0] : callback, request, UCServiceMap.UC_SPWD_CHECK_VCODE);
                            }
                        } else {
                            if (getView() != null) {
                                // A nonzero status shows the server's description under the notice
                                // title.
                                getView().showMessageDialogById(R.string.atom_uc_notice, param.result.bstatus.des);
                            }
                        }
                    }
                }

                @Override public void onNetCancel(NetworkParam param) {
                    if (getActivity() == null || param == null) {
                        return;
                    }
                    if (param.block) {
                        getView().dismissNetProgress(param);
                    }
                }
            }), null, UCServiceMap.UC_SPWD_GET_PKEY);
        }
    }

    public final void requestPKey() {
        if (isViewAttached()) {
            // Unlike requestVcodeCheck, the answer goes to the view's task callback, so the page's
            // own result handling deals with the key.
            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_GET_PKEY);
        }
    }

    @Override public final void showSecureDangerDialog() {
        if (isViewAttached()) {
            // Same non-cancelable dialog as the failed-signature path: either button closes the
            // page, and the positive one calls customer service first.
            new AlertDialog.Builder(getActivity()).setTitle(R.string.atom_uc_notice).setMessage(getString(R.string.atom_uc_secure_dangous_tip)).setPositiveButton(R.string.atom_uc_contact_customer_service, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getView().callCustomerService();
                    getView().getActivity().finish();
                }
            }).setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getView().getActivity().finish();
                }
            }).setCancelable(false).show();
        }
    }

    @Override
    public final void sendUnsafePKeyRequest(String type, GetVcodeResult result) {
        if (isViewAttached() && result != null && result.data != null) {
            PKeyUnsafeParam param = new PKeyUnsafeParam();
            // Appends "_" and the given type to whatever type a new PKeyUnsafeParam starts with.
            param.type += "_" + type;
            // Reports the received token, signature and public key together as one query-style
            // string.
            param.content = "token=" + result.data.token + "&sign=" + result.data.sign + "&publicKey=" + result.data.publicKey;
            QLog.d("pkeytest", "send request for unsafe pkey and token");
            // Stored on the shared request, so CellDispatcher sends it with the unsafe-token
            // service.
            request.pKeyUnsafeParam = param;
            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_TOKEN_UNSAFE);
        }
    }

    public final void retryRequest(NetworkParam baseParam, PatchTaskCallback... callbacks) {
        if (isViewAttached()) {
            // The failed call's parameters are attached to the request, and only the first
            // callback passed is used for the retry.
            request.baseParam = baseParam;
            getView();
            CellDispatcher.retryRequest(this, callbacks[0], request);
        }
    }

    @Nullable
    public final Activity getActivity() {
        // Null once the view is detached or collected, which also makes getContext and getString
        // return null.
        return isViewAttached() ? getView().getActivity() : null;
    }

    @Nullable
    public final String getString(@StringRes int id) {
        return isViewAttached() ? getActivity().getString(id) : null;
    }

    @Nullable
    @Override public final EditText getEditText() {
        // Always null for these presenters, since the method is final here.
        return null;
    }

    public final void startServiceMaps(IServiceMap... serviceMaps) {
        if (isViewAttached()) {
            getView().addMergeServiceMap(serviceMaps);
        }
    }

    @Override public final void showErrorTip2(int target, String des) {
        if (isViewAttached()) {
            // target serves as the string resource for the dialog title, as with the notice string
            // in the key-answer path.
            getView().showMessageDialogById(target, des);
        }
    }

    @Override public final void showTipDialog(int msgId, int btnTitleId) {
        if (isViewAttached()) {
            UCBaseFragment fragment = getView();
            fragment.showMessageDialog(fragment.getString(msgId), fragment.getString(btnTitleId));
        }
    }

    public final void showDialog(String title, String message) {
        if (isViewAttached()) {
            getView().showMessageDialog(title, message);
        }
    }

    @Override public final void showFieldError(final EditText editText, int target, String des) {
        // The EditText is not used; a field error appears as the same dialog as showErrorTip2.
        showErrorTip2(target, des);
    }

    @Override
    public final void startActivityForResult(Class<? extends Activity> claxx, Bundle data, int requestCode) {
        if (isViewAttached()) {
            getView().openActivityForResult(claxx, data, requestCode);
        }
    }

    @Override
    public final void setResultAndFinish(Bundle data) {
        if (isViewAttached()) {
            // Finishes with result code -1, which is Activity.RESULT_OK, and hands the bundle
            // back.
            getView().finishWithResult(-1, data);
        }
    }

    @Override public final void showToast(String message) {
        // showToast and showErrorTip only forward, to showToast3 and showErrorTip2.
        showToast3(message);
    }

    @Override public final void showErrorTip(int target, String des) {
        showErrorTip2(target, des);
    }

    @Override public final void showToast3(String message) {
        if (isViewAttached()) {
            getView().showToast(message);
        }
    }

    @Override
    public final void showToastRes(int string) {
        if (isViewAttached()) {
            UCBaseFragment fragment = getView();
            // Resolves the resource through the fragment, then shows it as a plain text toast.
            fragment.showToast(fragment.getString(string));
        }
    }

}
