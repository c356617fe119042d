/*
 * Phone verification-code login goes through one shared instance that checks the caller's
 * parameters and then starts a network task, either to request a code with its public key or to
 * verify a code the user typed. Each call builds a fresh GetVCodeTask or VerifyVCodeTask, hands it
 * the activity, parameters and result listener, attaches the network listener last stored on the
 * shared instance, and runs it. Invalid input is reported to the listener with code -1 before any
 * task exists. A null listener turns the call into a silent no-op.
 */
package com.lantalio.atom.uc.api;

import android.app.Activity;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.api.iml.ApiNetworkListener;
import com.lantalio.atom.uc.api.iml.LoginListener;
import com.lantalio.atom.uc.api.iml.VCodeListener;
import com.lantalio.atom.uc.api.model.ApiVCodeParam;
import com.lantalio.atom.uc.api.task.GetVCodeTask;
import com.lantalio.atom.uc.api.task.VerifyVCodeTask;
import com.lantalio.core.basectx.application.QApplication;

/**
 * 验证码登录 Helper
 */
public class ApiLoginByVCodeHelper {

    /**
     * Created lazily on first getInstance; every caller afterwards shares this object and its
     * network listener.
     */
    private static ApiLoginByVCodeHelper mInstance = null;
    /**
     * Read at call time by getVCode and verifyVCode, so it must be set before a request starts to
     * apply to it; it stays in effect for all later requests until replaced.
     */
    private ApiNetworkListener mApiNetworkListener;

    private ApiLoginByVCodeHelper() {
    }

    /**
     * 获取实例
     */
    public static ApiLoginByVCodeHelper getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (ApiLoginByVCodeHelper.class) {
                if (mInstance == null) {
                    mInstance = new ApiLoginByVCodeHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null argument is accepted and simply leaves later tasks without a network listener.
     */
    public void setNetworkListener(ApiNetworkListener apiNetworkListener) {
        mApiNetworkListener = apiNetworkListener;
    }

    /**
     * 根据国际区号及手机号获取验证码及公钥信息
     */
    public void getVCode(Activity activity, ApiVCodeParam apiVCodeParam, VCodeListener listener) {
        // 请求结果监听器
        if (listener == null) {
            // Without a listener there is nowhere to report either failure or result, so nothing
            // is started.
            return;
        }

        // 参数非法性检查
        if (activity == null || apiVCodeParam == null
                || CommonUtils.isEmpty(apiVCodeParam.prenum)
                || CommonUtils.isEmpty(apiVCodeParam.mobile)
                || CommonUtils.isEmpty(apiVCodeParam.userSource)
                || CommonUtils.isEmpty(apiVCodeParam.origin)) {
            // Reported synchronously on the caller's thread, and onGetVCodeComplete is not called
            // on this path.
            listener.onGetVCodeFailed(-1, QApplication.getContext().getString(R.string.atom_uc_ac_invalid_param));
            return;
        }

        // A new task per request, so concurrent requests do not share task state.
        GetVCodeTask getVCodeTask = new GetVCodeTask();
        getVCodeTask.requestVCode(activity, apiVCodeParam, listener);
        getVCodeTask.setNetworkListener(mApiNetworkListener);
        getVCodeTask.run(null);
    }

    /**
     * 验证验证码
     */
    public void verifyVCode(Activity activity, ApiVCodeParam apiVCodeParam, LoginListener listener) {
        // 请求结果监听器
        if (listener == null) {
            // Same rule as getVCode: no listener, no request and no callback.
            return;
        }

        // 参数非法性检查
        if (activity == null || apiVCodeParam == null
                || CommonUtils.isEmpty(apiVCodeParam.prenum)
                || CommonUtils.isEmpty(apiVCodeParam.mobile)
                || CommonUtils.isEmpty(apiVCodeParam.publicKey)
                || CommonUtils.isEmpty(apiVCodeParam.token)
                || CommonUtils.isEmpty(apiVCodeParam.inputCode)
                || CommonUtils.isEmpty(apiVCodeParam.userSource)
                || CommonUtils.isEmpty(apiVCodeParam.origin)) {
            // Verification needs publicKey and token, the values returned by a successful
            // getVCode, plus the typed inputCode; the third argument is an empty string because no
            // register flag is known yet.
            listener.onLoginFailed(-1, QApplication.getContext().getString(R.string.atom_uc_ac_invalid_param), "");
            return;
        }

        // Built, wired and run in the same order as the get-code task above.
        VerifyVCodeTask verifyVCodeTask = new VerifyVCodeTask();
        verifyVCodeTask.verifyVCode(activity, apiVCodeParam, listener);
        verifyVCodeTask.setNetworkListener(mApiNetworkListener);
        verifyVCodeTask.run(null);
    }
}
