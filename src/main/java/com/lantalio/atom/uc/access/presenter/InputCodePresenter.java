/*
 * Runs the verification-code step of login. verifyCode sends the typed code through
 * ApiLoginByVCodeHelper and routes the login result; requestVCode asks for a new code and restarts
 * the countdown. Both register a network listener that keeps the running conductor in asynTask, so
 * cancelRequest can stop it. Token, public key, paramData and vcode live on the shared request and
 * are updated by the callbacks. For vcodeType "14", a login result is followed by a bind-user
 * call. The bind reply in onNetworkTask then finishes the page or opens the complex-password
 * screen, depending on bindPending.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCInputCodeActivity;
import com.lantalio.atom.uc.access.activity.UCSetComplexPwdActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCSdkBindUserResult;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.api.ApiLoginByVCodeHelper;
import com.lantalio.atom.uc.api.iml.ApiNetworkListener;
import com.lantalio.atom.uc.api.iml.LoginListener;
import com.lantalio.atom.uc.api.iml.VCodeListener;
import com.lantalio.atom.uc.api.model.ApiNetworkParam;
import com.lantalio.atom.uc.api.model.ApiVCodeParam;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

/**
 * 验证码Presenter
 */
public final class InputCodePresenter extends UCActivityPresenter<UCInputCodeActivity, UCParentRequest> {

    /**
     * Holds the last network task captured from either helper call. Each new call overwrites it,
     * so only the latest one can be cancelled.
     */
    private AbsConductor asynTask;
    /**
     * Set just before bindUser is sent: true after a plain success and false when a complex
     * password is still needed. It is read when the bind reply arrives.
     */
    private boolean bindPending; // 绑定用户后是否直接结束页面

    /**
     * 验证验证码
     */
    public void verifyCode(String code) {
        if (!isActivityAlive()) {
            return;
        }

        // Loading stays up until a callback cancels it. On the bind path it stays through bindUser
        // and is closed in onNetworkTask.
        activity.showLoading(null);
        // The listener on the shared helper instance is replaced on each call, so asynTask follows
        // the newest request.
        ApiLoginByVCodeHelper.getInstance().setNetworkListener(new ApiNetworkListener() {
            @Override
            public void onApiNetStart(ApiNetworkParam param) {
                if (param != null) {
                    asynTask = param.absConductor;
                }
            }
        });

        UCUtils ucUtils = UCUtils.getInstance();
        // Cookies from UCUtils are copied onto request here; they are not copied into
        // ApiVCodeParam below.
        request.scookie = ucUtils.getUuid();
        request.qcookie = ucUtils.getQcookie();
        request.vcookie = ucUtils.getVcookie();
        request.tcookie = ucUtils.getTcookie();

        ApiVCodeParam param = new ApiVCodeParam();
        param.prenum = request.prenum;
        param.mobile = request.phone;
        param.publicKey = request.publicKey;
        param.token = request.token;
        param.uuid = request.uuid;
        param.inputCode = code;
        param.vcodeType = request.vcodeType;
        param.userSource = request.source;
        param.origin = request.origin;
        param.callWay = request.callWay;
        param.plugin = request.plugin;
        // True only when backType is close or disable. Any other back type keeps the
        // complex-password step.
        param.skipComplexPwd = request.backType == UCParentRequest.BACK_TYPE_CLOSE
                || request.backType == UCParentRequest.BACK_TYPE_DISABLE;
        param.isUCInvoke = true;
        ApiLoginByVCodeHelper.getInstance().verifyVCode(activity, param, new LoginListener() {
            @Override
            public void onLoginSuccess(int code, String userInfo) {
                if (!isActivityAlive()) {
                    return;
                }

                // SUCCESS finishes the page and SET_COMPLEX_PWD opens the complex-password screen.
                // For vcodeType "14", both codes first bind the user and leave that choice to
                // bindPending.
                if (UCInterConstants.Code.SUCCESS == code) {
                    if (request.vcodeType.equals("14")) {
                        bindPending = true;
                        bindUser();
                    } else {
                        activity.cancelLoading();
                        showToast(activity.getString(R.string.atom_uc_ac_login_success));
                        finishWithResult(null);
                    }
                    // The success log is written on both the bind and non-bind paths, before any
                    // bind reply arrives.
                    logLoginResult(userInfo);
                } else if (UCInterConstants.Code.SET_COMPLEX_PWD == code) {
                    if (request.vcodeType.equals("14")) {
                        bindPending = false;
                        bindUser();
                    } else {
                        activity.cancelLoading();
                        startActivityWithBundle(UCSetComplexPwdActivity.class, bundle);
                    }
                    logLoginResult(userInfo);
                } else {
                    // Any other code clears the input without a toast or log entry.
                    activity.cancelLoading();
                    activity.clearInput();
                }
            }

            @Override
            public void onLoginFailed(int code, String message, String isRegister) {
                if (!isActivityAlive()) {
                    return;
                }

                activity.cancelLoading();
                showToast(message);
                activity.clearInput();
                // The failure detail is "code.message"; for example, code = 5 and message = "err"
                // give "5.err".
                UCQAVLogUtil.logResponse(request.plugin, UCQAVLogUtil.getLoginWayName(request),
                        getLoginSource(request), AccountHelper.getLoginFailedMessage(isRegister),
                        code + "." + message, request.source, request.origin);
            }

            @Override
            public void onUpdateParamData(String pData) {
                if (!isActivityAlive()) {
                    return;
                }

                // The value is only stored on request for later calls; nothing is sent here.
                request.paramData = pData;
            }

            @Override
            public void onUpdateVcode(String vcode) {
                if (!isActivityAlive()) {
                    return;
                }

                request.vcode = vcode;
            }

            @Override
            public void onLoginComplete() {
                // 不处理
            }

            @Override
            public void onLoginToNext(int nextRequest) {
                if (!isActivityAlive()) {
                    return;
                }

                // Repeats the success and complex-password outcomes without the bind step or any
                // logging.
                activity.cancelLoading();
                if (nextRequest == UCInterConstants.Code.SUCCESS) {
                    finishWithResult(null);
                } else if (nextRequest == UCInterConstants.Code.SET_COMPLEX_PWD) {
                    startActivityWithBundle(UCSetComplexPwdActivity.class, bundle);
                } else {
                    activity.clearInput();
                }
            }
        });
    }

    /**
     * 重新获取验证码
     */
    public void requestVCode() {
        if (!isActivityAlive()) {
            return;
        }

        activity.showLoading(null);
        ApiLoginByVCodeHelper.getInstance().setNetworkListener(new ApiNetworkListener() {
            @Override
            public void onApiNetStart(ApiNetworkParam param) {
                if (param != null) {
                    asynTask = param.absConductor;
                }
            }
        });

        ApiVCodeParam param = new ApiVCodeParam();
        param.prenum = request.prenum;
        param.mobile = request.phone;
        param.vcodeType = request.vcodeType;
        param.uuid = request.uuid;
        param.userSource = request.source;
        param.origin = request.origin;
        param.callWay = request.callWay;
        param.plugin = request.plugin;
        param.isUCInvoke = true;
        ApiLoginByVCodeHelper.getInstance().getVCode(activity, param, new VCodeListener() {
            @Override
            public void onGetVCodeSuccess(String token, String publicKey) {
                if (!isActivityAlive()) {
                    return;
                }

                // The new token and key replace the old ones, so the next verifyCode sends the
                // pair for the latest code.
                request.token = token;
                request.publicKey = publicKey;

                // 重新发送验证码成功之后才开始验证码的倒数
                activity.startCountDown();
                activity.refreshSentHint();
            }

            @Override
            public void onGetVCodeFailed(int code, String message) {
                if (!isActivityAlive()) {
                    return;
                }

                // Code -2 is handed to AccountHelper.openComNameNote; every other failure toasts
                // the message.
                if (code == -2) {
                    AccountHelper.openComNameNote(activity);
                } else {
                    showToast(message);
                }

                // Runs for every failure, so the hint switches back to its will-send text.
                activity.refreshWillSendHint();
            }

            @Override
            public void onGetVCodeComplete() {
                if (!isActivityAlive()) {
                    return;
                }

                // Loading is closed only here, in the complete callback, not in the success or
                // failure ones.
                activity.cancelLoading();
            }
        });
    }

    private void bindUser() {
        if (!isActivityAlive()) {
            return;
        }

        // Sends the whole request, with the cookies that verifyCode copied in, under the bind-user
        // key.
        UCCellDispatcher.request(this, activity.getTaskCallback(), request, UCCommonServiceMap.UC_SDK_BIND_USER);
    }

    @Override
    public void onNetworkTask(NetworkParam param) {
        if (!isActivityAlive()) {
            return;
        }

        if (UCCommonServiceMap.UC_SDK_BIND_USER.equals(param.key)) {
            UCSdkBindUserResult result = (UCSdkBindUserResult) param.result;
            activity.cancelLoading();
            // unionId is kept only when the code is SUCCESS and data is present. The page moves on
            // even when binding fails.
            if (UCInterConstants.Code.SUCCESS == result.bstatus.code && result.data != null) {
                request.unionId = result.data.unionId;
            }

            // The next step ignores the bind outcome and depends only on bindPending.
            if (bindPending) {
                finishWithResult(null);
            } else {
                startActivityWithBundle(UCSetComplexPwdActivity.class, bundle);
            }
        }
    }

    private void logLoginResult(String userInfo) {
        UCQAVLogUtil.logResponse(request.plugin, UCQAVLogUtil.getLoginWayName(request),
                getLoginSource(request), AccountHelper.getLoginSuccessMessage(userInfo),
                "", request.source, request.origin);
    }

    /**
     * Uses platformLoginSource when it is set, otherwise the phone-code log string from the
     * application context. Being static, it needs no live activity.
     */
    private static String getLoginSource(UCParentRequest request) {
        if (CommonUtils.isNotEmpty(request.platformLoginSource)) {
            return request.platformLoginSource;
        }

        return QApplication.getContext().getString(R.string.atom_uc_ac_log_phone_code);
    }

    /**
     * Does nothing until one of the helper calls has started a task and set asynTask.
     */
    public void cancelRequest() {
        if (asynTask != null) {
            asynTask.cancel(true);
        }
    }

}
