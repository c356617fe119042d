/*
 * Builds and sends the request for a verification code. requestVCode must be called first: it
 * copies the caller's ApiVCodeParam into an ApiGetVCodeParam, fills the shared fields, and logs a
 * click for calls from outside UC. run then turns that param into JSON on a new thread. It queues
 * a HotdogConductor for the p_ucGetVcodeV2 key at the head of ChiefGuard, and GetVCodeCallback
 * handles the reply for the listener.
 */
package com.lantalio.atom.uc.api.task;

import android.app.Activity;
import android.content.Intent;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.api.common.CommonParams;
import com.lantalio.atom.uc.api.iml.ApiNetworkListener;
import com.lantalio.atom.uc.api.iml.VCodeListener;
import com.lantalio.atom.uc.api.model.ApiGetVCodeParam;
import com.lantalio.atom.uc.api.model.ApiVCodeParam;
import com.lantalio.atom.uc.api.vcode.GetVCodeCallback;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.lib.sh.Task;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.Ticket;
import com.lantalio.tools.log.QLog;

/**
 * 获取验证码
 *
 */
public final class GetVCodeTask extends Task {

    private ApiGetVCodeParam getVCodeParam;
    private Activity activity;
    private VCodeListener vcodeListener;
    private ApiNetworkListener networkListener;

    public final void requestVCode(Activity activity, ApiVCodeParam param, VCodeListener listener) {
        this.activity = activity;
        this.vcodeListener = listener;

        /** 构建请求对象 */
        getVCodeParam = new ApiGetVCodeParam();
        getVCodeParam.prenum = param.prenum;
        getVCodeParam.mobile = param.mobile;
        getVCodeParam.vcodeType = param.vcodeType;
        getVCodeParam.uuid = param.uuid;
        getVCodeParam.isUCInvoke = param.isUCInvoke;

        CommonParams.fillCommonParams(getVCodeParam, param.userSource, param.origin, param.callWay, param.plugin);
        // Only external callers log the click, so calls flagged isUCInvoke are not counted.
        if (!param.isUCInvoke) {
            UCQAVLogUtil.logVcodeClick("", "", param.userSource, param.origin);
        }
    }

    public final void setNetworkListener(ApiNetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    @Override
    public final void run(Intent params) {
        if (!necessary()) return;

        // Both fields stay null until requestVCode has been called, so before that run does
        // nothing.
        if (getVCodeParam == null || vcodeListener == null) return;
        final GetVCodeCallback callback = new GetVCodeCallback(activity, this, vcodeListener, getVCodeParam);
        callback.setNetworkListener(networkListener);
        // Serialization and queuing happen off the calling thread, so the failure callback below
        // runs on this new thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String param = null;
                try {
                    param = JsonUtils.toJsonString(getVCodeParam);
                } catch (Throwable e) {
                    QLog.e(e);
                }
                // A serialization failure is reported as code -1 with the invalid-param message,
                // and no request is sent.
                if (param == null) {
                    vcodeListener.onGetVCodeFailed(-1, QApplication.getContext().getString(R.string.atom_uc_ac_invalid_param));
                    return;
                }
                QLog.i("Vcode", "url is " + CommonParams.hotDogUrl + "\nkey is p_ucGetVcodeV2\n" + "b param is \n" + param, new Object[0]);
                HotdogConductor conductor = new HotdogConductor(callback);
                conductor.setParams(CommonParams.hotDogUrl, "p_ucGetVcodeV2", param);
                ChiefGuard chiefGuard = ChiefGuard.getInstance();
                // The ticket asks ChiefGuard to insert this task at the head of its queue rather
                // than the tail.
                Ticket ticket = new Ticket(Ticket.RequestFeature.ADD_INSERT2HEAD);
                chiefGuard.addTask(QApplication.getContext(), conductor, ticket, 20 * 1000L);
            }
        }).start();
    }

}
