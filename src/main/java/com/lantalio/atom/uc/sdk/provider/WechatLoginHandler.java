/*
 * Signs a user in with WeChat through the app's share activity and a local broadcast. The
 * constructor replaces any earlier static receiver with a new one, and doStart opens the share
 * activity. The receiver takes the returned code, stores it and calls complete(), after which
 * buildParam and doFinish send the authorize request. onMsgSearchComplete handles that answer and
 * the later SMS verify answer. When verifyRequest.unionIdType is set, the union id from the server
 * is carried along and returned with the result.
 */
package com.lantalio.atom.uc.sdk.provider;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.SdkAuthorizeParam;
import com.lantalio.atom.uc.model.res.SdkAuthorizeResult;
import com.lantalio.atom.uc.sdk.AbstractSdkLogin;
import com.lantalio.atom.uc.sdk.SdkParam;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atom.uc.verify.LoginVerifyPresenter2;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.ShareUtils;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.log.UELog;

public final class WechatLoginHandler extends AbstractSdkLogin {

    /**
     * Set only by the receiver, and only with a non-empty code; buildParam copies it into the
     * authorize request.
     */
    private String authCode;
    /**
     * Holds uinfo.pwdType from the latest authorize answer with status 0.
     */
    private String pwdType;

    /** The receiver of the sign-in that waits for WeChat's answer; one at a time. */
    private static BroadcastReceiver wxReceiver;

    public WechatLoginHandler(LoginVerifyPresenter2 p, LoginVerifyRequest r, SdkParam param) {
        super(p, r, param);
        if (wxReceiver != null) { // an earlier sign-in that got no answer: only this one hears the next
            // The receiver was registered with LocalBroadcastManager, so it is removed there;
            // clearing the field lets the block below build a new one.
            LocalBroadcastManager.getInstance(QApplication.getContext()).unregisterReceiver(wxReceiver);
            wxReceiver = null;
        }
        // After the block above, the field is always null here, so each new handler registers its
        // own receiver.
        if (wxReceiver == null) {
            // The anonymous receiver captures this handler, so it acts on this handler's activity,
            // verifyRequest and authCode.
            wxReceiver = new BroadcastReceiver() {

                @Override
                public final void onReceive(Context context, Intent intent) {
                    // Intents with any other action are ignored and leave the receiver registered.
                    if (intent.getAction().equals("com.vallalia.share.wxauth2.response")) {
                        String code = intent.getStringExtra("share.wx.response.code");
                        // one answer ends the wait, an empty code (cancelled or refused) too
                        LocalBroadcastManager.getInstance(QApplication.getContext()).unregisterReceiver(this);
                        // Clearing the static field as well means the next constructor finds no
                        // pending receiver to remove.
                        wxReceiver = null;

                        // A non-empty code continues the sign-in; an empty one ends it with a
                        // toast.
                        if ( !TextUtils.isEmpty(code)) {
                            new QAVLog(activity).log("WxAction", "wechat$$$pay_get_token_success");
                            // The code is stored before complete() is called; buildParam is what
                            // reads authCode.
                            authCode = code;
                            complete();
                            if (verifyRequest != null) {
                                new UELog(QApplication.getContext()).log("", LoginCardUtils
                                        .buildCardEntranceClick(verifyRequest.plugin,
                                                QApplication.getContext().getString(R.string.atom_uc_log_third_login_wechat),
                                                QApplication.getContext().getString(R.string.atom_uc_log_wechat_authorized),
                                                QApplication.getContext().getString(R.string.atom_uc_log_success), null, verifyRequest.source, verifyRequest.origin));
                            }
                        } else {
                            new QAVLog(activity).log("WxAction", "wechat$$$pay_get_token_failed");
                            activity.showToast(QApplication.getContext().getString(R.string.atom_uc_third_auth_failed));
                            // Only when unionIdType is "wechat$$$pay" is the screen closed, and
                            // then it returns RESULT_OK with an empty unionId rather than a
                            // cancel.
                            if(!TextUtils.isEmpty(verifyRequest.unionIdType) && verifyRequest.unionIdType.equals("wechat$$$pay")) {
                                Bundle wxUnionBundle = new Bundle();
                                wxUnionBundle.putString("unionId","");
                                activity.qBackForResult(Activity.RESULT_OK, wxUnionBundle);
                            }
                            if (verifyRequest != null) {
                                new UELog(QApplication.getContext()).log("", LoginCardUtils
                                        .buildCardEntranceClick(verifyRequest.plugin,
                                                QApplication.getContext().getString(R.string.atom_uc_log_third_login_wechat),
                                                QApplication.getContext().getString(R.string.atom_uc_log_wechat_authorized),
                                                QApplication.getContext().getString(R.string.atom_uc_log_failed), null, verifyRequest.source, verifyRequest.origin));
                            }
                        }
                    }
                }
            };
            // The filter holds the single action the receiver checks, and the registration reaches
            // only broadcasts sent inside this process.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.vallalia.share.wxauth2.response");
            LocalBroadcastManager.getInstance(QApplication.getContext()).registerReceiver(wxReceiver, intentFilter);
        }
    }

    @Override
    protected final void doStart() {
        try {
            // The share activity is told through BUNDLE_KEY_SHARETYPE to open with the
            // "web_wxAuth2" share type.
            Bundle bundle = new Bundle();
            bundle.putString(ShareUtils.BUNDLE_KEY_SHARETYPE, "web_wxAuth2");
            ShareUtils.startShareActivity(activity, bundle);
        } catch (ClassNotFoundException e) {
            // If the share activity class cannot be found, only the trace is printed; the receiver
            // stays registered until the next handler's constructor removes it.
            e.printStackTrace();
        }
    }

    @Override
    protected final void doFinish() {
        // Sends the authorize request through the inherited loginTask with mTaskCallback.
        loginTask.requestAuthorize(mTaskCallback);
    }

    @Override
    protected final BaseCommonParam buildParam() {
        // The platform string is sent unchanged and is also set on the activity below; deviceName
        // is set only when Build.MODEL is non-empty.
        SdkAuthorizeParam param = new SdkAuthorizeParam();
        param.platform = "wechat$$$pay";
        param.app = "ucenter";
        param.code = authCode;
        param.noEncode = "true";
        param.paramJson = GlobalEnv.getInstance().getUCparamJsonStr();
        param.usersource = verifyRequest.source;
        param.origin = verifyRequest.origin;
        if (!TextUtils.isEmpty(Build.MODEL)) {
            param.deviceName = Build.MODEL;
        }
        // The request is also kept on verifyRequest, so later steps see exactly the parameters
        // that were built.
        verifyRequest.sdkAuthorizeParam = param;
        return param;
    }

    @Override
    public final void onMsgSearchComplete(NetworkParam param) {
        // The base class handles each answer first; the branches below pick by request key.
        super.onMsgSearchComplete(param);
        if (param.key.equals(UCServiceMap.SDK_CHECK_AUTHORIZE)) {
            SdkAuthorizeResult result = (SdkAuthorizeResult) param.result;
            // Recorded before any status branch, so every outcome runs with this platform set on
            // the activity.
            activity.setPlatForm("wechat$$$pay");
            // Status 1: the third-info bundle gets the nickname and head portrait, the thirdKey
            // goes to the request and the activity, and the union login screen opens with showSkip
            // only when data is present.
            if (result.bstatus.code == 1) {
                if (result.data!=null && result.data.thirdInfo != null) {
                    activity.getThirdInfo().putString("nickName", result.data.thirdInfo.nickname);
                    activity.getThirdInfo().putString("headPortrait", result.data.thirdInfo.headPortrait);
                    verifyRequest.thirdInfoKey = result.data.thirdInfo.thirdKey;
                    // The union id is taken only when the caller asked for one through
                    // unionIdType, and it may be null if the server sent none.
                    if(!TextUtils.isEmpty(verifyRequest.unionIdType)) {
                        verifyRequest.unionId = result.data.thirdInfo.unionId;
                    }
                    activity.setThirdInfoKey(result.data.thirdInfo.thirdKey);
                }
                activity.showUnionLogin(result.data != null && result.data.showSkip);
            } else if (result.bstatus.code == 0) {
                if (result.data != null && result.data.uinfo != null) {
                    // At status 0, the union id is copied only when thirdInfo holds a non-empty
                    // one and unionIdType is set; otherwise any earlier value on verifyRequest
                    // stays.
                    if((result.data.thirdInfo != null && !TextUtils.isEmpty(result.data.thirdInfo.unionId)) && (!TextUtils.isEmpty(verifyRequest.unionIdType))) {
                        verifyRequest.unionId = result.data.thirdInfo.unionId;
                    }
                    UCUtils.getInstance().saveCookie(result.toUserResult());
                    // Decoded only to test for emptiness; requestVerifyCodeForUser and
                    // loginWithUser receive the raw uinfo.userid.
                    String userid = CryptoUtils.getInstance().decodeText(result.data.uinfo.userid);
                    extras.putString("jsonData", result.data.uinfo.paramData);
                    prenum = result.data.uinfo.prenum;
                    phone = result.data.uinfo.phone;
                    uuid = result.data.uinfo.uuid;
                    pwdType = result.data.uinfo.pwdType;
                    authorizeResult = result;
                    // With no phone, the flow goes to the user verify-code step; a phone with an
                    // empty decoded id leads to SMS, and anything else logs in directly.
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
            }  else if(result.bstatus.code == 2){
                // Status 2 shows a toast; any other status shows the server text in a notice
                // dialog.
                activity.showToast(param.result.bstatus.des);
            }else {
                activity.qShowAlertMessage(R.string.atom_uc_notice, param.result.bstatus.des);
            }
        } else if (param.key.equals(UCServiceMap.UC_SPWD_CHECK_VCODE)) {
            // A null result means nothing came back, so a network-error notice ends the handling.
            if(param.result==null){
                activity.qShowAlertMessage(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
                return;
            }
            // Codes 450 and 451 request a fresh SMS code rather than reporting failure.
            if (param.result.bstatus.code == 450 || param.result.bstatus.code == 451) {
                requestSmsCode();
            } else if(param.result.bstatus.code == 0){
                // With unionIdType set, the union id joins extras so the caller receives it with
                // RESULT_OK; it may be null.
                if(!TextUtils.isEmpty(verifyRequest.unionIdType)) {
                    extras.putString("unionId",verifyRequest.unionId);
                }
                activity.qBackForResult(Activity.RESULT_OK, extras);
                new UELog(QApplication.getContext()).log("", LoginCardUtils
                        .buildCardEntranceClick(verifyRequest.plugin,
                                QApplication.getContext().getString(R.string.atom_uc_log_third_login_wechat),
                                QApplication.getContext().getString(R.string.atom_uc_log_sim_pwd),
                                QApplication.getContext().getString(R.string.atom_uc_log_login_success), null, verifyRequest.source, verifyRequest.origin));
            } else{
                activity.qShowAlertMessage(R.string.atom_uc_notice, param.result.bstatus.des);
                // The detail string is the code followed directly by the message; for example, 500
                // and "busy" give "500busy".
                new UELog(QApplication.getContext()).log("", LoginCardUtils
                        .buildCardEntranceClick(verifyRequest.plugin,
                                QApplication.getContext().getString(R.string.atom_uc_log_third_login_wechat),
                                QApplication.getContext().getString(R.string.atom_uc_log_sim_pwd),
                                QApplication.getContext().getString(R.string.atom_uc_log_login_failed),
                                "" + param.result.bstatus.code + param.result.bstatus.des, verifyRequest.source, verifyRequest.origin));
            }
        }
    }

}
