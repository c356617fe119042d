/*
 * Signs a user in through Alipay in three network steps. doStart asks the server for an Alipay
 * request string. onMsgSearchComplete hands that string to the Alipay helper, which answers
 * through onAlipayLoginCallBack with an auth code. buildParam places the code in the authorize
 * request that doFinish sends. The authorize answer then opens the union login screen, logs in
 * directly, or starts an SMS or verify-code step whose result returns under UC_SPWD_CHECK_VCODE,
 * and the inherited fields such as activity, extras, phone and verifyRequest carry state between
 * these callbacks.
 */
package com.lantalio.atom.uc.sdk.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.AliPayInfoParam;
import com.lantalio.atom.uc.model.req.SdkAuthorizeParam;
import com.lantalio.atom.uc.model.res.AliPayLoginInfoResult;
import com.lantalio.atom.uc.model.res.SdkAuthorizeResult;
import com.lantalio.atom.uc.sdk.AbstractSdkLogin;
import com.lantalio.atom.uc.sdk.SdkParam;
import com.lantalio.atom.uc.sdk.UCAlipaySdkUtils;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atom.uc.verify.LoginVerifyPresenter2;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.log.UELog;

public final class AlipayLoginHandler extends AbstractSdkLogin implements UCAlipaySdkUtils.AlipayLoginCallBack {

    /**
     * Built in the constructor with this handler passed as its callback, so its authorize call
     * answers through onAlipayLoginCallBack.
     */
    private UCAlipaySdkUtils alipayUtils;
    /**
     * Set only by onAlipayLoginCallBack, and only with a non-empty code; until then buildParam
     * copies null into the request.
     */
    private String authCode;
    /**
     * Holds uinfo.pwdType from the latest authorize answer with status 0.
     */
    private String pwdType;

    public AlipayLoginHandler(LoginVerifyPresenter2 p, LoginVerifyRequest r, SdkParam param) {
        super(p, r, param);
        // Passing this registers the handler for the auth-code callback, and r goes along as the
        // verify request.
        alipayUtils = new UCAlipaySdkUtils(activity, this, r);
    }

    @Override
    protected final void doStart() {
        if (alipayUtils != null) {
            // The request carries only the platform name; its answer is handled in
            // onMsgSearchComplete under ALIPAY_AUTH_CONTENT.
            AliPayInfoParam pram = new AliPayInfoParam();
            pram.platform = "alipay";
            Request.startRequest(mTaskCallback, pram, UCServiceMap.ALIPAY_AUTH_CONTENT,
                    RequestFeature.BLOCK,
                    RequestFeature.CANCELABLE);
        }
    }

    @Override
    protected final void doFinish() {
        // Sends the authorize request through the inherited loginTask, with mTaskCallback given
        // for the answer.
        loginTask.requestAuthorize(mTaskCallback);
    }

    @Override
    protected final BaseCommonParam buildParam() {
        // Fills the authorize request from authCode and the verify request; when Build.MODEL is
        // empty, deviceName keeps its default.
        SdkAuthorizeParam param = new SdkAuthorizeParam();
        param.platform = "alipay";
        param.app = "ucenter";
        param.code = authCode;
        param.noEncode = "true";
        param.paramJson = GlobalEnv.getInstance().getUCparamJsonStr();
        param.usersource = verifyRequest.source;
        param.origin = verifyRequest.origin;
        if (!TextUtils.isEmpty(Build.MODEL)) {
            param.deviceName = Build.MODEL;
        }
        // The same object is also kept on verifyRequest, so any later step that reads
        // sdkAuthorizeParam sees exactly what was built here.
        verifyRequest.sdkAuthorizeParam = param;
        return param;
    }

    @Override
    public final void onMsgSearchComplete(NetworkParam param) {
        // The base class sees every answer first, and the branches below then act on the request
        // key.
        super.onMsgSearchComplete(param);
        if (param.key == UCServiceMap.ALIPAY_AUTH_CONTENT) {
            AliPayLoginInfoResult result = (AliPayLoginInfoResult) param.result;
            // A missing result or status does nothing, so the flow stops here without any message.
            if (result != null && result.bstatus != null) {
                if (result.bstatus.code == 0) {
                    if (result.data != null && !TextUtils.isEmpty(result.data.requestParam)) {
                        // Only status 0 with a non-empty requestParam starts the Alipay authorize
                        // step; status 0 without requestParam also stops silently.
                        alipayUtils.authorize(result.data.requestParam);
                    }
                } else {
                    activity.showToast(result.bstatus.des);
                }
            }

        }   else if (param.key == UCServiceMap.SDK_CHECK_AUTHORIZE) {
            SdkAuthorizeResult result = (SdkAuthorizeResult) param.result;
            // The platform is recorded before any branch, so each status code below runs with
            // "alipay" set on the activity.
            activity.setPlatForm("alipay");
            // Status 1: the nickname and head portrait go into the activity's third-info bundle,
            // and the thirdKey goes onto both the request and the activity, before the union login
            // screen opens; missing data passes false for showSkip.
            if (result.bstatus.code == 1) {
                if (result.data!=null && result.data.thirdInfo != null) {
                    activity.getThirdInfo().putString("nickName", result.data.thirdInfo.nickname);
                    activity.getThirdInfo().putString("headPortrait", result.data.thirdInfo.headPortrait);
                    verifyRequest.thirdInfoKey = result.data.thirdInfo.thirdKey;
                    activity.setThirdInfoKey(result.data.thirdInfo.thirdKey);
                }
                activity.showUnionLogin(result.data != null && result.data.showSkip);
            } else if (result.bstatus.code == 0) {
                if (result.data != null && result.data.uinfo != null) {
                    UCUtils.getInstance().saveCookie(result.toUserResult());
                    // The decoded id is only tested for emptiness; requestVerifyCodeForUser and
                    // loginWithUser receive the undecoded uinfo.userid.
                    String userid = CryptoUtils.getInstance().decodeText(result.data.uinfo.userid);
                    extras.putString("jsonData", result.data.uinfo.paramData);
                    prenum = result.data.uinfo.prenum;
                    phone = result.data.uinfo.phone;
                    uuid = result.data.uinfo.uuid;
                    pwdType = result.data.uinfo.pwdType;
                    authorizeResult = result;
                    // With no phone, the flow goes to the user verify-code step; with a phone, an
                    // empty decoded id leads to the SMS step, and anything else logs in directly.
                    if (TextUtils.isEmpty(phone)) {
                        requestVerifyCodeForUser(result.data.uinfo.userid);
                    } else {
                        if (TextUtils.isEmpty(userid)) {
                            // For example, pwdType "2" or "3" gives "simple_pwd_type", while "1"
                            // or null gives "old_pwd_type".
                            if ("2".equals(result.data.uinfo.pwdType) || "3".equals(result.data.uinfo.pwdType)) {
                                verifyRequest.pwdType = "simple_pwd_type";
                            } else {
                                verifyRequest.pwdType = "old_pwd_type";
                            }
                            requestSmsCode();
                        } else {
                            loginWithUser(result.data.uinfo.userid);
                        }
                    }
                }
            } else if(result.bstatus.code == 2){
                // Status 2 shows the server message as a toast; any other status shows it in a
                // notice dialog.
                activity.showToast(param.result.bstatus.des);
            } else {
                activity.qShowAlertMessage(R.string.atom_uc_notice, param.result.bstatus.des);
            }
        } else if (param.key.equals(UCServiceMap.UC_SPWD_CHECK_VCODE)) {
            // A null result means no answer arrived, so a network-error notice is shown and
            // nothing else runs.
            if(param.result==null){
                activity.qShowAlertMessage(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
                return;
            }
            // Codes 450 and 451 both request a fresh SMS code instead of reporting failure.
            if (param.result.bstatus.code == 450 || param.result.bstatus.code == 451) {
                requestSmsCode();
            } else if(param.result.bstatus.code == 0){
                // Success returns RESULT_OK with extras, which already hold jsonData from the
                // authorize step.
                activity.qBackForResult(Activity.RESULT_OK, extras);
                new UELog(QApplication.getContext()).log("", LoginCardUtils
                        .buildCardEntranceClick(verifyRequest.plugin,
                                QApplication.getContext().getString(R.string.atom_uc_log_third_login_alipay),
                                QApplication.getContext().getString(R.string.atom_uc_log_sim_pwd),
                                QApplication.getContext().getString(R.string.atom_uc_log_login_success), null, verifyRequest.source, verifyRequest.origin));
            } else{
                activity.qShowAlertMessage(R.string.atom_uc_notice, param.result.bstatus.des);
                // The failure log detail joins code and message with no separator; for example,
                // 500 and "busy" give "500busy".
                new UELog(QApplication.getContext()).log("", LoginCardUtils
                        .buildCardEntranceClick(verifyRequest.plugin,
                                QApplication.getContext().getString(R.string.atom_uc_log_third_login_alipay),
                                QApplication.getContext().getString(R.string.atom_uc_log_sim_pwd),
                                QApplication.getContext().getString(R.string.atom_uc_log_login_failed),
                                "" + param.result.bstatus.code + param.result.bstatus.des, verifyRequest.source, verifyRequest.origin));
            }
        }
    }

    @Override
    public final void onNetError(final NetworkParam param) {
        if (this.activity != null) {
            // When an activity is present, a non-cancelable dialog offers retry or quit; errCode
            // -2 picks the network-error text, and any other code picks the service-error text.
            new AlertDialog.Builder(this.activity)
                    .setTitle(R.string.atom_uc_notice)
                    .setMessage(param.errCode == -2 ? R.string.atom_uc_net_network_error : R.string.atom_uc_net_service_error)
                    .setCancelable(false)
                    .setPositiveButton(R.string.atom_uc_retry, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Retry re-sends the same NetworkParam, but through the activity's
                            // task callback rather than mTaskCallback.
                            Request.startRequest(activity.getTaskCallback(), param);
                        }
                    })
                    .setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Cancel finishes the activity, which ends the whole sign-in.
                            activity.finish();

                        }
                    })
                    .show();
        } else {
            // Without an activity, the base class handles the error.
            super.onNetError(param);
        }
    }

    @Override
    public final void onAlipayLoginCallBack(String authCode) {
        // An empty code is ignored, so complete() is never called for it and the flow just waits.
        if (!TextUtils.isEmpty(authCode)) {
            // The code is stored before complete() is called; buildParam is what copies authCode
            // into the authorize request.
            this.authCode = authCode;
            complete();
        }
    }

}
