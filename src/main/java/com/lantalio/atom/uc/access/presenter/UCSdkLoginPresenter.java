/*
 * A base presenter for SDK login, holding a callback for Huawei sign-in results. requestAuthorize
 * copies the session cookies from UCUtils onto the request and dispatches the authorize check.
 * handleAuthorizeResult branches on the returned status code. Success saves the login and
 * finishes, the bind codes open UCBindPhoneActivity, and the complex-password code saves the login
 * and opens UCSetComplexPwdActivity. Anything else shows the server message and logs a failure.
 */
package com.lantalio.atom.uc.access.presenter;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.lantalio.atom.uc.access.activity.UCBindPhoneActivity;
import com.lantalio.atom.uc.access.activity.UCSetComplexPwdActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCSdkAuthorizeResult;
import com.lantalio.atom.uc.access.third.impl.UCHuaWeiAction;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.log.QLog;

public abstract class UCSdkLoginPresenter<V extends UCParentActivity, R extends UCParentRequest> extends
        UCActivityPresenter<V, R> {
    /**
     * Null until setLoginCallback runs; notifyHuaweiLogin does nothing while it is unset.
     */
    private UCHuaWeiAction.HuaWeiLoginCallback loginCallback;

    public final void setLoginCallback(UCHuaWeiAction.HuaWeiLoginCallback callback) {
        this.loginCallback = callback;
    }

    public final void notifyHuaweiLogin(final AuthHuaweiId authHuaweiId) {
        if (loginCallback != null) {
            loginCallback.result(authHuaweiId);
        }
    }

    /**
     * Does nothing when the activity is gone. Only the first callback is used, so at least one
     * must be passed or indexing it throws.
     */
    public final void requestAuthorize(PatchTaskCallback... callback) {
        if (isActivityAlive()) {
            activity.getTaskCallback();
            PatchTaskCallback callbackData = callback[0];
            UCUtils ucUtils = UCUtils.getInstance();
            // All four cookie values are read from UCUtils at call time, so the request carries
            // the current session.
            request.scookie = ucUtils.getUuid();
            request.qcookie = ucUtils.getQcookie();
            request.vcookie = ucUtils.getVcookie();
            request.tcookie = ucUtils.getTcookie();
            UCCellDispatcher.request(this, callbackData, request, UCCommonServiceMap.UC_SDK_CHECK_AUTHORIZE);
        }

    }

    public final void handleAuthorizeResult(UCSdkAuthorizeResult result) {
        // Codes are checked in order. Success and complex-password also need loginInfo, while the
        // two bind codes need only data. Any code whose required fields are null falls through to
        // the failure branch.
        if (UCInterConstants.Code.SUCCESS == result.bstatus.code && result.data != null
                && result.data.loginInfo != null) {
            // Credentials are saved before the page finishes, so they exist for whoever reads them
            // next.
            saveLoginInfo(result.data.loginInfo, result.data.vcode);
            showToastResId(com.lantalio.atom.uc.R.string.atom_uc_ac_log_login_success);
            applyUnionId(result);
            //结束当前页面
            finishWithResult(null);
            logLoginSuccess();
        } else if (UCInterConstants.Code.TO_BIND_PHONE == result.bstatus.code && result.data != null) {
            if (result.data.loginInfo != null) {
                // Without loginInfo the request keeps whatever uuid it already had.
                request.uuid = result.data.loginInfo.uuid;
            }
            request.vcodeType = result.data.vcodeType;
            applyUnionId(result);
            // Becomes an empty string when no thirdInfo is returned; the other bind branch leaves
            // thirdInfoKey untouched.
            request.thirdInfoKey = result.data.thirdInfo != null ? result.data.thirdInfo.thirdKey : "";
            //绑定手机号
            startActivityWithBundle(UCBindPhoneActivity.class, bundle);
        } else if (UCInterConstants.Code.BIND_QUNAR_UNBIND_PHONE == result.bstatus.code && result.data != null) {
            if (result.data.loginInfo != null) {
                request.uuid = result.data.loginInfo.uuid;
            }
            request.vcodeType = result.data.vcodeType;
            applyUnionId(result);
            //绑定手机号
            startActivityWithBundle(UCBindPhoneActivity.class, bundle);
        } else if (UCInterConstants.Code.SET_COMPLEX_PWD == result.bstatus.code && result.data != null
                && result.data.loginInfo != null) {
            saveLoginInfo(result.data.loginInfo, result.data.vcode);
            // The phone and prefix are copied for the password page; this path counts as a
            // logged-in success before the password is set.
            request.phone = result.data.loginInfo.phone;
            request.prenum = result.data.loginInfo.prenum;
            applyUnionId(result);
            // 设置复杂密码
            startActivityWithBundle(UCSetComplexPwdActivity.class, bundle);
            logLoginSuccess();
        } else {
            showToast(result.bstatus.des);
            // The failure detail is the code and description joined by a dot, so code 5 with
            // description "x" logs "5.x".
            UCQAVLogUtil
                    .logResponse(request.plugin, UCQAVLogUtil.getLoginWayName(request), request.platformLoginSource,
                            QApplication.getContext().getString(com.lantalio.atom.uc.R.string
                            .atom_uc_ac_log_login_failed), result.bstatus.code + "." + result.bstatus.des, request
                            .source, request.origin);
        }
    }

    private void logLoginSuccess() {
        UCQAVLogUtil
                .logResponse(request.plugin, UCQAVLogUtil.getLoginWayName(request), request.platformLoginSource,
                        QApplication.getContext().getString(com.lantalio.atom.uc.R.string
                        .atom_uc_ac_log_login_success), "", request.source, request.origin);
    }

    private void applyUnionId(UCSdkAuthorizeResult result) {
        // unionId is copied only when thirdInfo exists and the request already names a
        // unionIdType.
        if (result.data.thirdInfo != null && CommonUtils.isNotEmpty(request.unionIdType)) {
            request.unionId = result.data.thirdInfo.unionId;
        }
    }

    /**
     * Wraps the user info in a UserResult so UCUtils can store its cookies. It then records vcode
     * and paramData on the request and saves the credentials under the user id read back from
     * userData.
     */
    private void saveLoginInfo(UserInfo loginInfo, String vcode) {
        UserResult.UserData userData = new UserResult.UserData();
        userData.setUinfo(loginInfo);
        UserResult userResult = new UserResult();
        userResult.data = userData;
        UCUtils.getInstance().saveCookie(userResult);
        request.vcode = vcode;
        request.paramData = loginInfo.paramData;
        CryptoUtils instance = CryptoUtils.getInstance();
        boolean success = instance.saveCredentials(userData.getUser().userid, vcode);
        // A failed credential save is only logged; the login flow continues.
        if (!success) {
            QLog.e("login", "save vcode failure.");
        }
    }
}
