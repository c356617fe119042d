/*
 * Opens a web page for setting the payment password and receives its result as a local broadcast
 * with action ACTION_PAY_PWD_SET. startPwdSetHyView stores the listener, registers the receiver
 * and opens the page; the receiver passes the status, pwdToken and msg extras on to that listener,
 * and onCashierDestroy unregisters it. The class also reads the password-set guide from the
 * pay-success guide and can send a request to that guide's disturb URL.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.data.param.PwdSetGuideDisturbParam;
import com.lantalio.pay.inner.data.response.core.PaySuccessGuide;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.listener.PwdSetReceiveListener;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

/**
 * <p/>
 * 设置支付密码逻辑
 *
 */
public class PwdSetLogic extends BaseLogic {

    public static final String ACTION_PAY_PWD_SET = "action_pay_pwd_set";

    public static final String FROM_GUIDE_LOAN = "from_guide_loan";
    public static final String FROM_GUIDE_PWD_SET = "from_guide_pwd_set";
    private String mPwdSetFrom;

    /**
     * Null until the first registerReceiver; non-null means registration has been done.
     */
    private PwdSetReceiver mPwdSetReceiver;
    private PwdSetReceiveListener mPwdSetReceiveListener;

    public void registerReceiver() {
        // The null check keeps repeated calls from registering a second receiver.
        if(mPwdSetReceiver == null) {
            mPwdSetReceiver = new PwdSetReceiver();
            // Registered against the application context, not the cashier activity.
            LocalBroadcastManager.getInstance(QApplication.getContext()).registerReceiver(mPwdSetReceiver,
                    new IntentFilter(ACTION_PAY_PWD_SET));
        }
    }

    public void unRegisterReceiver() {
        if(mPwdSetReceiver != null) {
            LocalBroadcastManager.getInstance(QApplication.getContext()).unregisterReceiver(mPwdSetReceiver);
        }
    }

    @Override
    public void onCashierDestroy() {
        // Unregisters before the base class runs its own destroy steps.
        unRegisterReceiver();
        super.onCashierDestroy();
    }

    public void startPwdSetHyView(String url, PwdSetReceiveListener listener) {
        // An empty url stores no listener, registers nothing and opens no page.
        if(TextUtils.isEmpty(url)) {
            return;
        }

        // Stored before registering and opening the page, so any later broadcast reaches it; a
        // later call replaces an earlier listener.
        this.mPwdSetReceiveListener = listener;
        registerReceiver();
        StartComponent.gotoHytiveWebView(getGlobalContext().getCashierActivity(), url);
    }

    @Override
    public void onCashierCreate() {
        
    }

    /**
     * Null when there is no pay-success guide, or when it has no password-set guide.
     */
    public PaySuccessGuide.PayPwdSetGuide getPayPwdSetGuide() {
        PaySuccessGuide paySuccessGuide = getLogicManager().mPaySuccessGuideLogic.getPaySuccessGuide();
        if (paySuccessGuide != null) {
            return paySuccessGuide.payPwdSetGuide;
        }
        return null;
    }

    public void doRequestForDisturbPwdSetGuide() {
        PaySuccessGuide paySuccessGuide = getLogicManager().mPaySuccessGuideLogic.getPaySuccessGuide();
        if (paySuccessGuide != null) {
            // Sends only when both the guide and its disturbUrl are present; otherwise nothing
            // happens.
            if (paySuccessGuide.payPwdSetGuide != null && !TextUtils.isEmpty(paySuccessGuide.payPwdSetGuide.disturbUrl)) {
                PwdSetGuideDisturbParam param = new PwdSetGuideDisturbParam();
                param.token = paySuccessGuide.token;
                param.userId = UCUtils.getInstance().getUserid();
                // Carries the guide's token and the current user id, and is posted to disturbUrl
                // with the result going to the task callback.
                NetworkParam netParam = Request.getRequest(param, PayServiceMap.PWD_SET_GUIDE_DISTURB);
                netParam.dataBuilder = PayDataBuilder.createDataBuilder(netParam, paySuccessGuide.payPwdSetGuide.disturbUrl, true);
                Request.startRequest(getTaskCallback(), netParam);
            }
        }
    }

    public void backBiz() {
        getLogicManager().mPaySuccessGuideLogic.backToBiz();
    }

    public class PwdSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mStatus = intent.getStringExtra("status");
            String pwdToken = intent.getStringExtra("pwdToken");
            String msg = intent.getStringExtra("msg");
            // Broadcasts arriving with no listener are dropped; absent extras reach the listener
            // as null.
            if (mPwdSetReceiveListener != null) {
                mPwdSetReceiveListener.onPwdSetReceive(mStatus, pwdToken, msg);
            }
        }
    }
}
