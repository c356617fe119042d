/*
 * Verifies an SMS code the user typed by encrypting it, packing it with the phone and session
 * data, and sending it as a network request. verifyVCode must be called first: it keeps the
 * activity and listener and fills verifyVCodeParam. If encryption fails, it reports the error and
 * leaves that parameter null. run then checks these fields and builds a VerifyVCodeCallback around
 * them. On a new thread it serializes the parameter to JSON and queues the request, whose response
 * goes to the callback.
 */
package com.lantalio.atom.uc.api.task;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.api.common.CommonParams;
import com.lantalio.atom.uc.api.iml.ApiNetworkListener;
import com.lantalio.atom.uc.api.iml.LoginListener;
import com.lantalio.atom.uc.api.model.ApiVCodeParam;
import com.lantalio.atom.uc.api.model.ApiVerifyVCodeParam;
import com.lantalio.atom.uc.api.vcode.VerifyVCodeCallback;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.lib.sh.Task;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.Ticket;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

/**
 * 验证短信验证码
 *
 */
public final class VerifyVCodeTask extends Task {

    /**
     * Built by verifyVCode; null before that call or after encryption fails, which makes run do
     * nothing.
     */
    private ApiVerifyVCodeParam verifyVCodeParam;
    private Activity activity;
    private LoginListener loginListener;
    /**
     * Optional; handed to the callback in run and may still be null at that point.
     */
    private ApiNetworkListener networkListener;

    public final void verifyVCode(Activity activity, ApiVCodeParam param, LoginListener listener) {
        this.loginListener = listener;
        this.activity = activity;
        verifyVCodeParam = new ApiVerifyVCodeParam();
        // Encrypts the typed code with param.publicKey; null means all three attempts inside
        // CryptoUtils failed.
        CryptoUtils.EncryptResult result = CryptoUtils.encryptVCodeInput(param.publicKey, param.inputCode);

        if (null == result) {
            ToastCompat.showToast(Toast.makeText(QApplication.getContext(),
                    QApplication.getContext().getString(R.string.atom_uc_encry_failed_tip), Toast.LENGTH_LONG));
            // This failure is reported at once on the caller's thread, with code -1 and an empty
            // isRegister value.
            listener.onLoginFailed(-1, QApplication.getContext().getString(R.string.atom_uc_encry_failed_tip), "");
            verifyVCodeParam = null;
            return;
        }
        verifyVCodeParam.skipComplexPwd = param.skipComplexPwd;
        verifyVCodeParam.mobile = param.mobile;
        verifyVCodeParam.prenum = param.prenum;
        // random and vcode hold the two encrypted strings, so the plain typed code never goes into
        // the request object.
        verifyVCodeParam.random = result.getRandom();
        verifyVCodeParam.token = param.token;
        verifyVCodeParam.uuid = param.uuid;
        verifyVCodeParam.vcode = result.getVcode();
        verifyVCodeParam.vcodeType = param.vcodeType;
        verifyVCodeParam.isUCInvoke = param.isUCInvoke;

        CommonParams.fillCommonParams(verifyVCodeParam, param.userSource, param.origin, param.callWay, param.plugin);
    }

    public final void setNetworkListener(ApiNetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    @Override
    public final void run(Intent params) {
        // Both guards return silently, so run does nothing unless verifyVCode succeeded first.
        if (!necessary()) return;

        if (verifyVCodeParam == null || loginListener == null) return;
        final VerifyVCodeCallback callback = new VerifyVCodeCallback(activity, this, verifyVCodeParam, loginListener);
        callback.setNetworkListener(networkListener);
        // Serialization and queuing run off the calling thread, so the failure below calls
        // onLoginFailed from this background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String param = null;
                try {
                    param = JsonUtils.toJsonString(verifyVCodeParam);
                } catch (Throwable e) {
                    QLog.e(e);
                }
                if (param == null) {
                    loginListener.onLoginFailed(-1, QApplication.getContext().getString(R.string.atom_uc_ac_invalid_param), "");
                    return;
                }
                // 参数含token与加密后的验证码，不写入日志
                QLog.i("Vcode", "url is " + CommonParams.hotDogUrl + "\nkey is p_ucVerifyVcodeV2", new Object[0]);
                HotdogConductor conductor = new HotdogConductor(callback);
                conductor.setParams(CommonParams.hotDogUrl, "p_ucVerifyVcodeV2", param);
                ChiefGuard chiefGuard = ChiefGuard.getInstance();
                Ticket ticket = new Ticket(Ticket.RequestFeature.ADD_INSERT2HEAD);
                // The request goes to the shared ChiefGuard with 20 * 1000L = 20000 as the last
                // argument; the callback built above, not this thread, receives the response.
                chiefGuard.addTask(QApplication.getContext(), conductor, ticket, 20 * 1000L);
            }
        }).start();

    }

}
