/*
 * Relays a verification page's actions to its UCBaseActivity view and drives the verification-code
 * requests, all built on the inherited request object. sendVCodeRequest and its aliases hand
 * request to a new VerifyVCodeNode. requestPKey first fetches a token and public key and checks
 * their signature. It then writes both onto request and only then sends the code check; a failed
 * check warns the user and closes the page. Relay methods such as showToast and setResultAndFinish
 * ask isViewAttached first and do nothing, or return null, once the page is detached.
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

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.param.request.GetVCodeRequest;
import com.lantalio.atom.uc.model.req.PKeyUnsafeParam;
import com.lantalio.atom.uc.model.res.GetVcodeResult;
import com.lantalio.atom.uc.node.VerifyVCodeNode;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.tools.log.QLog;

/**
 * The type parameter R hides the generated resource class R, which is why resource ids below are
 * written as com.lantalio.atom.uc.R.
 */
public abstract class UCSecurityPresenter<V extends UCBaseActivity, R extends BaseRequest> extends BasePresenter<V, R> {
    
    /* package */ PatchTaskCallback[] pendingCallbacks;

    /**
     * A new node is built on each call around the current request, so whatever request holds at
     * that moment is what gets sent; the callbacks, possibly none, go to it unchanged.
     */
    public void sendVCodeRequest(PatchTaskCallback... taskCallback) {
        VerifyVCodeNode node = new VerifyVCodeNode(this, request);
        node.requestVCode(taskCallback);
    }

    /** Fills in what the code request needs, then sends it; pages that need more override it. */
    public void prepareRequest() {
        sendVCodeRequest();
    }

    /** The same as sendVCodeRequest, under the name the login and register pages call. */
    public final void requestVCode(PatchTaskCallback... taskCallback) {
        sendVCodeRequest(taskCallback);
    }

    /**
     * When request is already a GetVCodeRequest, its phone, region code and type are set in place.
     * Otherwise a new GetVCodeRequest receives request's fields through ObjectCopier and replaces
     * request, so later calls see the new object. A copy failure is ignored, leaving the fields
     * set here plus any copied before the failure. The code is then sent with no callbacks.
     */
    @SuppressWarnings("unchecked")
    public final void updatePhoneAndRequestVCode(String phoneTxt, String regionCode) {
        if (request instanceof GetVCodeRequest) {
             ((GetVCodeRequest) request).phone = phoneTxt;
             ((GetVCodeRequest) request).prenum = regionCode;
             ((GetVCodeRequest) request).getVCodeType = "7";
        }
        else{
            GetVCodeRequest tmp = new GetVCodeRequest();
            try{
                ObjectCopier.copyFields(request,tmp);
            }catch (IllegalAccessException e){}
            tmp.phone = phoneTxt;
            tmp.prenum = regionCode;
            tmp.getVCodeType = "7";
            request = (R) tmp;
        }
        sendVCodeRequest();
    }

    public final void requestPKey(PatchTaskCallback... taskCallback) {
        // The callbacks are stored even when no view is attached; requestPKey() with no arguments
        // stores an empty array.
        pendingCallbacks = taskCallback;
        if (!isViewAttached()) {
            return;
        }
        // Fetches the key with no parameters as a blocking, cancelable request whose events reach
        // the listener below rather than the view's task callback.
        Request.startRequest(new PatchTaskCallback(new NetworkListener() {

            @Override
            public void onNetEnd(NetworkParam param) {
                if (getView() == null || param == null) {
                    return;
                }
                // Only blocking requests showed a progress indicator, so only they close one.
                if (param.block) {
                    getView().onCloseProgress(param);
                }
            }

            @Override
            public void onNetStart(NetworkParam param) {
                if (getView() == null || param == null) {
                    return;
                }
                if (param.block) {
                    getView().onCloseProgress(param);
                }
            }

            @Override
            public void onMsgSearchComplete(NetworkParam param) {
                if (getView() == null || param == null) {
                    return;
                }
                // Only the key response is handled; any other key reaching this listener is
                // ignored.
                if (param.key == UCServiceMap.UC_SPWD_GET_PKEY) {
                    GetVcodeResult result = (GetVcodeResult) param.result;
                    // Code 0 is success; any other code shows the server's description in a notice
                    // dialog.
                    if (result.bstatus.code == 0) {
                        // The sign is checked against token and publicKey. If it fails, the dialog
                        // cannot be cancelled and both its buttons finish the page, the contact
                        // button after offering the call.
                        boolean res = CryptoUtils.verifySignature(result.data.sign,
                                result.data.token, result.data.publicKey);
                        if (!res) {
                            new AlertDialog.Builder(getView()).setTitle(com.lantalio.atom.uc.R.string.atom_uc_notice)
                              .setMessage(UCSecurityPresenter.this.getStringById(com.lantalio.atom.uc.R.string.atom_uc_secure_dangous_tip))
                              .setPositiveButton(com.lantalio.atom.uc.R.string.atom_uc_contact_customer_service, new DialogInterface.OnClickListener() {
                                 @Override
                                 public final void onClick(DialogInterface dialog, int which) {
                                     dialog.dismiss();
                                     getView().doCall();
                                     getView().finish();
                                 }
                              }).setNegativeButton(com.lantalio.atom.uc.R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                                 @Override
                                 public final void onClick(DialogInterface dialog, int which) { 
                                     dialog.dismiss();
                                     getView().finish();
                                 }
                              }).setCancelable(false).show();
                        } else {
                            // Token and key go onto request before the check is sent, so the check
                            // request carries them.
                            request.checkVcodeToken = result.data.token;
                            request.checkVcodePKey = result.data.publicKey;
                            if (!isViewAttached()) {
                                return;
                            }
                            PatchTaskCallback callback = getView().getTaskCallback();
                            // Only the first stored callback is used: requestPKey(a, b) uses a,
                            // while requestPKey() leaves an empty array and the view's task
                            // callback receives the check result.
                            CellDispatcher.request(UCSecurityPresenter.this,
                                    pendingCallbacks.length > 0 ? pendingCallbacks[0] : callback, 
                                    request, UCServiceMap.UC_SPWD_CHECK_VCODE);
                        }
                    } else if(getView() != null) {
                        getView().qShowAlertMessage(com.lantalio.atom.uc.R.string.atom_uc_notice, param.result.bstatus.des);
                    }
                }
            }
            
            @Override
            public void onNetCancel(NetworkParam param) {
                if (getView() == null || param == null) {
                    return;
                }
                if (param.block) {
                    getView().onCloseProgress(param);
                }
            }

            // Cache hits and errors are not acted on.
            @Override
            public void onCacheHit(NetworkParam param) {
            }

            @Override
            public void onNetError(NetworkParam param) {
            }
            
        }), null, UCServiceMap.UC_SPWD_GET_PKEY, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    /**
     * Unlike requestPKey, the key response goes to the view's task callback, so no signature check
     * or follow-up check request happens here.
     */
    public final void sendPKeyRequest() {
        if(!isViewAttached()){
            return;
        }
        CellDispatcher.request(this,getView().getTaskCallback(),request,UCServiceMap.UC_SPWD_GET_PKEY);
    }

    /**
     * Finishes with RESULT_OK and a null bundle through setResultAndFinish.
     */
    public final void finishWithoutData() {
        if (!isViewAttached()) {
            return;
        }
        setResultAndFinish(null);
    }

    public final void backToHome() {
        if (!isViewAttached()) {
            return;
        }
        getView().qBackToHome(null);
    }

    @Override
    public final void showSecureDangerDialog() {
        if (!isViewAttached()) {
            return;
        }
        getView().showSecurityWarningDialog();
    }

    @Override
    public final void sendUnsafePKeyRequest(String rspUrl, GetVcodeResult result) {
        // Skipped when there is no view or the result carries no data.
        if(!isViewAttached() || result == null || result.data == null){
            return;
        }
        PKeyUnsafeParam param = new PKeyUnsafeParam();
        // The page's response url is appended, after an underscore, to the type PKeyUnsafeParam
        // starts with.
        param.type = (param.type + "_" + rspUrl);
        // Example: token T, sign S and key P give token=T&sign=S&publicKey=P.
        param.content = "token=" + result.data.token + "&sign=" + result.data.sign + "&publicKey=" + result.data.publicKey;
        QLog.d("devtest", "send request for unsafe pkey and token", new Object[0]);
        // The param is stored on request, so it stays set for any later request sent with the same
        // object.
        request.pKeyUnsafeParam = param;
        CellDispatcher.request(this, getView().getTaskCallback(), request , UCServiceMap.UC_TOKEN_UNSAFE);
    }

    @Override
    @Nullable
    public final V getContext(){
        // Has no attached check of its own and returns null when there is no view.
        return getView();
    }

    @Nullable
    public final String getStringById(@StringRes int resId){
        if(!isViewAttached()){
            return null;
        }
        // Null when detached, so callers must handle null.
        return ((Context)getView()).getString(resId);
    }

    public final void addMergeServiceMap(IServiceMap... mergeServiceMap) {
        // Merge maps passed while detached are dropped.
        if(isViewAttached()){
            getView().addMergeServiceMap(mergeServiceMap);
        }
    }
    
    @Override
    public final void startActivityForResult(Class<? extends Activity> destClass, Bundle data,int requestCode){
        if(!isViewAttached()){
            return;
        }
        getView().qStartActivityForResult(destClass, data, requestCode);
    }
    
    /**
     * Always reports RESULT_OK; data may be null, as finishWithoutData passes.
     */
    @Override
    public final void setResultAndFinish(Bundle data){
        if(!isViewAttached()){
            return;
        }
        getView().qBackForResult(Activity.RESULT_OK,data);
    }

    public final void showAlertMessage(String message, String detailDesc) {
        if(!isViewAttached()){
            return;
        }
        getView().qShowAlertMessage(message, detailDesc);
    }

    @Override
    public final void showErrorTip(@StringRes int resId, String message) {
        if(!isViewAttached()){
            return;
        }
        getView().qShowAlertMessage(resId,message);
    }

    /** The same as showTipDialog, under the name the password presenters call. */
    public final void showErrorTip(@StringRes int title, @StringRes int resId) {
        showTipDialog(title, resId);
    }

    @Override
    public final void showTipDialog(@StringRes int title, @StringRes int resId) {
        if(!isViewAttached()){
            return;
        }
        getView().qShowAlertMessage(title,resId);
    }

    @Override
    public final void showFieldError(EditText editText,@StringRes int title, String message) {
        if(!isViewAttached()){
            return;
        }
        getView().qShowAlertMessage(editText,title,message);
    }

    @Override
    public final void showToastRes(@StringRes int resId) {
        if (!isViewAttached()) {
            return;
        }
        // The string is resolved here; showToast then checks attachment again before reaching the
        // view.
        showToast(((Context) getView()).getString(resId));
    }

    /**
     * Alias of showToast.
     */
    @Override
    public final void showToast3(String message) {
        showToast(message);
    }

    /**
     * Alias that passes target on as the title's string resource id.
     */
    @Override
    public final void showErrorTip2(int target, String des) {
        showErrorTip(target, des);
    }

    @Override
    public final void showToast(String content) {
        if(!isViewAttached()){
            return;
        }
        getView().showToast(content);
    }

    /**
     * 获取键盘调起时需要自动弹出的输入框.
     * 
     * @return 输入框
     */
    @Override
    @Nullable
    public final EditText getEditText() {
        // Null when detached, or when the view keeps UCBaseActivity's getOpenInputEdit, which
        // returns null.
        if (isViewAttached()) {
            return getView().getOpenInputEdit();
        }
        return null;
    }
    
}
