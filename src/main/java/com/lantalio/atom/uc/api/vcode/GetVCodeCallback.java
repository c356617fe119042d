/*
 * Turns the lifecycle callbacks of a verification-code fetch task into VCodeListener calls on the
 * main thread. Start, end, cancel and error each record a status byte on the task, and start also
 * hands the conductor to an optional network listener. A result body is decoded as UTF-8 JSON, and
 * a 200 reply's token and public key are reported only after their signature checks out. Every
 * failure or success reported to the listener is followed by onGetVCodeComplete. Each callback
 * returns at once if the activity is already destroyed.
 */
package com.lantalio.atom.uc.api.vcode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.api.iml.ApiNetworkListener;
import com.lantalio.atom.uc.api.iml.VCodeListener;
import com.lantalio.atom.uc.api.model.ApiGetVCodeParam;
import com.lantalio.atom.uc.api.model.ApiGetVCodeResult;
import com.lantalio.atom.uc.api.model.ApiNetworkParam;
import com.lantalio.atom.uc.api.task.GetVCodeTask;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.log.QLog;

/**
 * 获取验证码请求Callback
 */
public final class GetVCodeCallback implements TaskCallback {

    private Activity activity;
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread whichever thread
     * the task calls back on.
     */
    private Handler handler;
    /**
     * Optional; when null, the status updates in start, end, cancel and error are skipped.
     */
    private GetVCodeTask statusReporter;
    private VCodeListener vcodeListener;
    /**
     * Read for isUCInvoke, which gates request logging in error and cancel, and for the plugin,
     * userSource and origin written into that log.
     */
    private ApiGetVCodeParam param;
    /**
     * Optional and set after construction; onMsgStart reads it, so it must be set before the task
     * starts to hear about the start.
     */
    private ApiNetworkListener networkListener;


    public GetVCodeCallback(Activity activity, GetVCodeTask getVCodeTask, VCodeListener listener, ApiGetVCodeParam apiGetVCodeParam) {
        this.activity = activity;
        statusReporter = getVCodeTask;
        vcodeListener = listener;
        param = apiGetVCodeParam;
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
        // Without a listener the reply is dropped before it is decoded or logged.
        if (ViewUtils2.isActivityDestroyed(activity) || vcodeListener == null) {
            return;
        }
        // 解析数据
        byte[] data = (byte[]) absConductor.getResult();
        String contentStr = null;
        try {
            if (null != data) {
                contentStr = new String(data, "UTF-8");
            }
            // When the body is null, the log line shows the text null.
            QLog.v("Vcode", "key = p_ucGetVcodeV2\n" + contentStr, new Object[0]);

        } catch (Exception e) {
            QLog.e(e);
        }
        ApiGetVCodeResult vcodeResult = JsonUtils2.fromJson(contentStr, ApiGetVCodeResult.class);
        // A reply that does not parse is reported as -1 on the UI thread, followed by completion.
        if (vcodeResult == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleVCodeResult(null);
                }
            });
            return;
        }

        // A parsed reply is handled directly when already on the UI thread and posted otherwise;
        // the unparsed case above is posted in both cases.
        if (isUiThread) {
            handleVCodeResult(vcodeResult);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleVCodeResult(vcodeResult);
                }
            });
        }
    }

    /**
     * Checks run in order: invalid shape, then status 200 with a signature check, then any other
     * status. For example, bstatus.code 200 with a valid signature gives onGetVCodeSuccess(token,
     * publicKey), while code 500 with des "busy" gives onGetVCodeFailed(500, "busy"). Each path
     * ends with onGetVCodeComplete.
     */
    private void handleVCodeResult(ApiGetVCodeResult vcodeResult) {
        if (vcodeListener == null) {
            return;
        }
        // Also checked here because this method is reached through a posted Runnable as well. A
        // reply without status, or a 200 reply without data, counts as invalid (-1).
        if (vcodeResult == null || vcodeResult.bstatus == null || (vcodeResult.bstatus.code == 200 && vcodeResult.data == null)) {
            vcodeListener.onGetVCodeFailed(-1, QApplication.getContext().getString(R.string.atom_uc_ac_invalid_param));
            vcodeListener.onGetVCodeComplete();
            return;
        }

        // data is known to be non-null here, because the check above rejects a 200 reply without
        // it.
        if (vcodeResult.bstatus.code == 200) {
            ApiGetVCodeResult.ResultData resultData = vcodeResult.data;
            // The sign field is checked against the token and public key; a mismatch is reported
            // as -2 with a security warning instead of success.
            boolean isSignatureOK = CryptoUtils.verifySignature(resultData.sign, resultData.token, resultData.publicKey);
            if (isSignatureOK) {
                vcodeListener.onGetVCodeSuccess(resultData.token, resultData.publicKey);
            } else {
                vcodeListener.onGetVCodeFailed(-2, QApplication.getContext().getString(R.string.atom_uc_secure_dangous_tip));
            }
        } else {
            // Any non-200 status passes the server's code and description through unchanged,
            // whether or not data is present.
            vcodeListener.onGetVCodeFailed(vcodeResult.bstatus.code, vcodeResult.bstatus.des);
        }
        vcodeListener.onGetVCodeComplete();
    }

    /**
     * Unlike onMsgResult, this still runs with a null listener, so the status and optional log are
     * recorded; only the listener calls are skipped.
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
        // An error body may still carry a status. If it parses with bstatus, its code and des
        // replace the defaults below; otherwise the listener sees -3 with a generic failure
        // message.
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
            // Request logging happens only for requests flagged isUCInvoke, and before the
            // listener is told.
            if (param != null && param.isUCInvoke) {
                showRequestError(errorCode, QApplication.getContext().getString(R.string.atom_uc_ac_log_send_request_error));
            }
            if (vcodeListener != null) {
                vcodeListener.onGetVCodeFailed(errorCode, errorMsg);
                vcodeListener.onGetVCodeComplete();
            }
        } else {
            // Copied into final locals so the posted Runnable can capture them.
            final int code = errorCode;
            final String msg = errorMsg;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (param != null && param.isUCInvoke) {
                        showRequestError(code, QApplication.getContext().getString(R.string.atom_uc_ac_log_send_request_error));
                    }
                    if (vcodeListener != null) {
                        vcodeListener.onGetVCodeFailed(code, msg);
                        vcodeListener.onGetVCodeComplete();
                    }
                }
            });
        }
    }

    /**
     * Status 1 is recorded on the calling thread before the network listener is notified, and that
     * notification may be deferred to the main thread.
     */
    @Override
    public final void onMsgStart(AbsConductor absConductor, boolean isUiThread) {
        if (ViewUtils2.isActivityDestroyed(activity)) {
            return;
        }
        if (statusReporter != null) {
            // 标记请求开始
            statusReporter.setStatus((byte) 1);
        }
        // Wraps the conductor so the network listener receives the running request.
        final ApiNetworkParam networkParam = new ApiNetworkParam();
        networkParam.absConductor = absConductor;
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
     * Only the task status changes here; the listener hears nothing, since result, error and
     * cancel report outcomes themselves.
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
     * Mirrors onMsgError with status 0, a default code of -4 and the cancel wording in the request
     * log.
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
            if (param != null && param.isUCInvoke) {
                showRequestError(errorCode, QApplication.getContext().getString(R.string.atom_uc_ac_log_send_request_cancel));
            }
            if (vcodeListener != null) {
                vcodeListener.onGetVCodeFailed(errorCode, errorMsg);
                vcodeListener.onGetVCodeComplete();
            }
        } else {
            final int code = errorCode;
            final String msg = errorMsg;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (param != null && param.isUCInvoke) {
                        showRequestError(code, QApplication.getContext().getString(R.string.atom_uc_ac_log_send_request_cancel));
                    }
                    if (vcodeListener != null) {
                        vcodeListener.onGetVCodeFailed(code, msg);
                        vcodeListener.onGetVCodeComplete();
                    }
                }
            });
        }
    }

    @Override
    public final void onMsgProgress(AbsConductor absConductor, boolean isUiThread) {

    }

    /**
     * 输出请求错误日志
     *
     * @param errorCode 错误码
     * @param type      日志描述
     */
    private void showRequestError(int errorCode, String type) {
        // param is dereferenced without a check, so callers only call this after testing param for
        // null. The detail joins code and type with a dot; for example, -3 and text T give "-3.T".
        UCQAVLogUtil.logRequest(param.plugin, QApplication.getContext().getString(R.string.atom_uc_ac_log_login_by_code), QApplication.getContext().getString(R.string.atom_uc_ac_log_phone_code), QApplication.getContext().getString(R.string.atom_uc_ac_log_send_request_fail), errorCode + "." + type, param.userSource, param.origin);
    }
}
