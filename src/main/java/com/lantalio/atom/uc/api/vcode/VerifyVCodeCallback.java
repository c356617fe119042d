/*
 * Turns the lifecycle callbacks of a verification-code check task into LoginListener calls on the
 * main thread. A result body is decoded as UTF-8 JSON, and once its shape passes validation the
 * request's vcodeType picks a path. The login path stores the user's cookie, phone and credentials
 * before reporting success or failure; the next-step path may refresh the stored code and move on.
 * Start, end, cancel and error record a status byte on the task, and start also notifies an
 * optional network listener. Every outcome reported is followed by onLoginComplete.
 */
package com.lantalio.atom.uc.api.vcode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.api.iml.ApiNetworkListener;
import com.lantalio.atom.uc.api.iml.LoginListener;
import com.lantalio.atom.uc.api.model.ApiNetworkParam;
import com.lantalio.atom.uc.api.model.ApiVerifyVCodeParam;
import com.lantalio.atom.uc.api.model.ApiVerifyVCodeResult;
import com.lantalio.atom.uc.api.task.VerifyVCodeTask;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.log.QLog;

/**
 * 验证码校验请求 Callback
 */
public final class VerifyVCodeCallback implements TaskCallback {

    private Activity activity;
    /**
     * Bound to the main looper, so posted listener calls always run on the UI thread.
     */
    private Handler handler;
    private VerifyVCodeTask statusReporter;
    /**
     * Supplies vcodeType for routing, and isUCInvoke, userSource and origin for logging.
     * handleVerifyResult reads vcodeType without a null check, so this must be non-null whenever a
     * parsed reply arrives.
     */
    private ApiVerifyVCodeParam verifyParam;
    private LoginListener loginListener;
    /**
     * Optional and set after construction; it must be set before the task starts for onMsgStart to
     * reach it.
     */
    private ApiNetworkListener networkListener;


    public VerifyVCodeCallback(Activity activity, VerifyVCodeTask verifyVCodeTask, ApiVerifyVCodeParam apiVCodeParam, LoginListener listener) {
        this.activity = activity;
        statusReporter = verifyVCodeTask;
        loginListener = listener;
        verifyParam = apiVCodeParam;
        handler = new Handler(Looper.getMainLooper());

    }

    public final void setNetworkListener(ApiNetworkListener apiNetworkListener) {
        this.networkListener = apiNetworkListener;
    }

    /**
     * Request, cache-hit and progress callbacks are ignored.
     */
    @Override
    public final void onMsgRequest(AbsConductor absConductor, boolean isUiThread) {

    }

    @Override
    public final void onMsgResult(AbsConductor absConductor, boolean isUiThread) {
        // Without a login listener the reply is dropped undecoded, and each callback returns early
        // once the activity is destroyed.
        if (ViewUtils2.isActivityDestroyed(activity) || loginListener == null) {
            return;
        }
        // 解析数据
        byte[] data = (byte[]) absConductor.getResult();
        String contentStr = null;
        try {
            if (null != data) {
                contentStr = new String(data, "UTF-8");
            }
            QLog.v("Vcode", "key = p_ucVerifyVcodeV2\n" + contentStr, new Object[0]);

        } catch (Exception e) {
            QLog.e(e);
        }
        ApiVerifyVCodeResult vcodeResult = JsonUtils2.fromJson(contentStr, ApiVerifyVCodeResult.class);
        if (vcodeResult == null) {
            // An unparseable reply fails with -1 and an empty isRegister on the main thread,
            // then completes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loginListener.onLoginFailed(-1, QApplication.getContext().getString(R.string.atom_uc_ac_invalid_param), "");
                    loginListener.onLoginComplete();
                }
            });
            return;
        }

        // A parsed reply is handled inline on the UI thread and posted otherwise, so listener
        // calls and stored-state updates happen on the main thread.
        if (isUiThread) {
            handleVerifyResult(vcodeResult);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleVerifyResult(vcodeResult);
                }
            });
        }
    }

    private void handleVerifyResult(ApiVerifyVCodeResult vcodeResult) {
        if (loginListener == null) {
            return;
        }
        // A reply without status, or a 200 or 211 reply without data, counts as invalid (-1); an
        // error reply without data keeps the server's code and message.
        if (vcodeResult == null || vcodeResult.bstatus == null || (vcodeResult.data == null
                && (200 == vcodeResult.bstatus.code || 211 == vcodeResult.bstatus.code))) {
            loginListener.onLoginFailed(-1, QApplication.getContext().getString(R.string.atom_uc_ac_invalid_param), "");
            loginListener.onLoginComplete();
            return;
        }
        // Only these three vcodeType strings take the login path; any other value, including null,
        // goes to handleNextStep.
        if ("12".equals(verifyParam.vcodeType) || "13".equals(verifyParam.vcodeType) || "14".equals(verifyParam.vcodeType)) {
            handleLoginResult(vcodeResult);
        } else {
            handleNextStep(vcodeResult);
        }
        // Completion follows either path, including failures reported inside them.
        loginListener.onLoginComplete();
    }

    /**
     * Success needs status 200 or 211 and a user object; data itself is non-null for those codes
     * because of the earlier check. For example, code 200 with data but no user falls to the
     * failure branch and reports onLoginFailed(200, des, isRegister). Code 500 with no data
     * reports an empty isRegister.
     */
    private void handleLoginResult(ApiVerifyVCodeResult vcodeResult) {
        if ((200 == vcodeResult.bstatus.code || 211 == vcodeResult.bstatus.code)
                && vcodeResult.data.user != null) {
            // User data is stored, and the listener's param data and vcode are updated, before
            // onLoginSuccess, so success is announced only after that state is in place.
            saveUserInfo(vcodeResult.data.user, vcodeResult.data);
            // The status code is passed on, so the listener can tell 200 from 211.
            loginListener.onLoginSuccess(vcodeResult.bstatus.code, vcodeResult.data.isRegister);
            // 输出登录/注册成功日志
            logVCodeAction(vcodeResult.data.isRegister);
        } else {
            String isRegister = vcodeResult.data == null ? "" : vcodeResult.data.isRegister;
            loginListener.onLoginFailed(vcodeResult.bstatus.code, vcodeResult.bstatus.des, isRegister);
            // 输出登录/注册失败日志
            logLoginFailure(vcodeResult.bstatus.code, vcodeResult.bstatus.des, isRegister);
        }
    }

    /**
     * Status 200 advances directly. Status 211 first stores and forwards the returned vcode, then
     * advances with code 211. Any other status fails, and unlike the login path no failure log is
     * written. For 211, data is non-null because of the earlier check, but saveVCode still skips
     * storage when data.user is null, while onUpdateVcode is called regardless.
     */
    private void handleNextStep(ApiVerifyVCodeResult vcodeResult) {
        if (vcodeResult.bstatus.code == 200) {
            loginListener.onLoginToNext(vcodeResult.bstatus.code);
        } else if (vcodeResult.bstatus.code == 211) {
            saveVCode(vcodeResult.data);
            loginListener.onUpdateVcode(vcodeResult.data.vcode);
            loginListener.onLoginToNext(vcodeResult.bstatus.code);
        } else {
            loginListener.onLoginFailed(vcodeResult.bstatus.code, vcodeResult.bstatus.des,
                    vcodeResult.data == null ? "" : vcodeResult.data.isRegister);
        }
    }

    /**
     * Wraps the UserInfo in a UserResult because that is the shape saveCookie takes. The cookie
     * and international phone are saved first, then the credentials, and only then does the
     * listener get the new param data and vcode.
     */
    private void saveUserInfo(UserInfo userInfo, ApiVerifyVCodeResult.UserData data) {
        UserResult.UserData userData = new UserResult.UserData();
        userData.setUinfo(userInfo);
        UserResult userResult = new UserResult();
        userResult.data = userData;

        UCUtils.getInstance().saveCookie(userResult);
        UCHelper.saveInternationalPhone(userInfo.prenum, userInfo.phone);

        saveVCode(data);
        loginListener.onUpdateParamData(userInfo.paramData);
        loginListener.onUpdateVcode(data.vcode);
    }

    /**
     * Stores the returned vcode against the user's id. It does nothing without data or a user, and
     * a failed save is only logged, so the login still proceeds as successful.
     */
    private static void saveVCode(ApiVerifyVCodeResult.UserData data) {
        if (data == null || data.user == null) {
            return;
        }
        CryptoUtils cryptoUtils = CryptoUtils.getInstance();
        boolean ret = cryptoUtils.saveCredentials(data.user.userid, data.vcode);
        if (!ret) {
            QLog.e("login", "save vcode failure.");
        }
    }


    /**
     * Same flow as the fetch callback's error handler, except that the listener always gets an
     * empty isRegister and no request log is written.
     */
    @Override
    public final void onMsgError(AbsConductor absConductor, boolean isUiThread) {
        if (ViewUtils2.isActivityDestroyed(activity)) {
            return;
        }
        // 标记请求出错
        if (statusReporter != null) {
            statusReporter.setStatus((byte) 3);
        }
        // 解析服务器返回内容
        byte[] data = (byte[]) absConductor.getResult();
        String json = null;
        if (null != data) {
            try {
                json = new String(data, "UTF-8");
            } catch (Exception e) {
                QLog.e(e);
            }
        }
        // If the error body parses with bstatus, its code and des replace the default -3 and
        // generic message.
        BaseResult baseResult = JsonUtils2.fromJson(json, BaseResult.class);
        // 默认错误码
        int errorCode = -3;
        // 错误信息
        String errorMsg = QApplication.getContext().getString(R.string.atom_uc_ac_pull_to_refresh_refresh_failed);
        if (baseResult != null && baseResult.bstatus != null) {
            errorCode = baseResult.bstatus.code;
            errorMsg = baseResult.bstatus.des;
        }

        if (isUiThread) {
            if (loginListener != null) {
                loginListener.onLoginFailed(errorCode, errorMsg, "");
                loginListener.onLoginComplete();
            }
        } else {
            final int code = errorCode;
            final String msg = errorMsg;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loginListener != null) {
                        loginListener.onLoginFailed(code, msg, "");
                        loginListener.onLoginComplete();
                    }
                }
            });
        }
    }

    /**
     * Status 1 is recorded on the calling thread; only the network listener call moves to the main
     * thread when needed.
     */
    @Override
    public final void onMsgStart(AbsConductor absConductor, boolean isUiThread) {
        if (ViewUtils2.isActivityDestroyed(activity)) {
            return;
        }

        final ApiNetworkParam networkParam = new ApiNetworkParam();
        networkParam.absConductor = absConductor;
        if (statusReporter != null) {
            // 标记请求开始
            statusReporter.setStatus((byte) 1);
        }
        if (isUiThread) {
            if (networkListener != null) {
                networkListener.onApiNetStart(networkParam);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (networkListener != null) {
                        networkListener.onApiNetStart(networkParam);
                    }
                }
            });
        }
    }

    /**
     * Records status 2 only; outcomes are reported by result, error and cancel.
     */
    @Override
    public final void onMsgEnd(AbsConductor absConductor, boolean isUiThread) {
        if (ViewUtils2.isActivityDestroyed(activity)) {
            return;
        }
        if (statusReporter != null) {
            // 标记请求结束
            statusReporter.setStatus((byte) 2);
        }
    }

    @Override
    public final void onMsgCacheHit(AbsConductor absConductor, boolean isUiThread) {

    }

    /**
     * Mirrors onMsgError with status 0 and a default code of -4.
     */
    @Override
    public final void onMsgCancel(AbsConductor absConductor, boolean isUiThread) {
        if (ViewUtils2.isActivityDestroyed(activity)) {
            return;
        }
        // 标记请求取消
        if (statusReporter != null) {
            statusReporter.setStatus((byte) 0);
        }
        // 解析服务器返回内容
        byte[] data = (byte[]) absConductor.getResult();
        String json = null;
        if (null != data) {
            try {
                json = new String(data, "UTF-8");
            } catch (Exception e) {
                QLog.e(e);
            }
        }
        BaseResult baseResult = JsonUtils2.fromJson(json, BaseResult.class);
        // 默认错误码
        int errorCode = -4;
        // 错误信息
        String errorMsg = QApplication.getContext().getString(R.string.atom_uc_ac_pull_to_refresh_refresh_failed);
        if (baseResult != null && baseResult.bstatus != null) {
            errorCode = baseResult.bstatus.code;
            errorMsg = baseResult.bstatus.des;
        }

        if (isUiThread) {
            if (loginListener != null) {
                loginListener.onLoginFailed(errorCode, errorMsg, "");
                loginListener.onLoginComplete();
            }
        } else {
            final int code = errorCode;
            final String msg = errorMsg;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loginListener != null) {
                        loginListener.onLoginFailed(code, msg, "");
                        loginListener.onLoginComplete();
                    }
                }
            });
        }
    }

    @Override
    public final void onMsgProgress(AbsConductor absConductor, boolean isUiThread) {

    }

    /**
     * 输出登录错误日志
     *
     * @param code       错误码
     * @param des        错误信息
     * @param isRegister 是否注册
     */
    private void logLoginFailure(int code, String des, String isRegister) {
        // Logging is skipped when verifyParam is missing or the request is flagged isUCInvoke.
        // This is the reverse of the fetch callback, which logs only for isUCInvoke requests.
        if (verifyParam == null || verifyParam.isUCInvoke) {
            return;
        }
        String msgType = AccountHelper.getLoginFailedMessage(isRegister);
        // The detail joins code and description with a dot; for example, 500 and "busy" give
        // "500.busy".
        UCQAVLogUtil.logVcodeResponse(msgType, code + "." + des, verifyParam.userSource, verifyParam.origin);
    }

    /**
     * 输出登录成功日志
     */
    private void logVCodeAction(String isRegister) {
        if (verifyParam == null || verifyParam.isUCInvoke) {
            return;
        }
        String msgType = AccountHelper.getLoginSuccessMessage(isRegister);
        // Success is logged with an empty detail string, and the message type depends on
        // isRegister.
        UCQAVLogUtil.logVcodeResponse(msgType, "", verifyParam.userSource, verifyParam.origin);
    }

}
