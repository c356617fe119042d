/*
 * Screen that invites the user to set a payment password. On creation it fills an image, headline,
 * description and action-button label from the guide held by the password-set logic, or from
 * built-in defaults when that guide is missing, and sends a request through the same logic.
 * Pressing the action button opens the page at the guide's callUrl and passes this frame as the
 * listener. onPwdSetReceive then shows a toast for the returned status and hands control back
 * through backBiz. Skip and back return through the pay-success guide logic instead, onDestroy
 * unregisters the receiver, and each user step is logged through LogEngine.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PaySuccessGuide;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.PwdSetReceiveListener;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.ToastKit;

public class PwdSetGuideFrame extends BaseFrame implements
        View.OnClickListener, PwdSetReceiveListener {

    private SimpleDraweeView mSafeImg;
    private TextView mTipTitleView;
    private TextView mTipContentView;

    public PwdSetGuideFrame(GlobalContext context) {
        super(context);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_pwd_set_guide_frame, null);
    }

    @Override
    protected void onFrameCreated(View view, Bundle savedInstanceState) {
        initViews();
        initData();
        // Runs after initData, so the texts on screen come from the guide the logic already holds;
        // nothing here reads this request's outcome.
        getLogicManager().mPwdSetLogic.doRequestForDisturbPwdSetGuide();
        // UE
        LogEngine.getInstance(getGlobalContext()).log("PayPwdSetGuide_Show");
    }

    private void initViews() {
        setTitle("设置支付密码");
        setLeftBar(FlexFrame.LeftBar.INVISIBLE);
        setRightSkipView(0);
        // The right title view acts as the skip control; onClick compares against this same view
        // to route a skip back to the business side.
        getRightTitleTv().setOnClickListener(new SynchronousOnClickListener(this));
        findViewById();
    }

    private void findViewById() {
        mSafeImg = (SimpleDraweeView) findViewById(R.id.pub_pay_pwd_set_frame_safe_img);
        mTipTitleView = (TextView) findViewById(R.id.pub_pay_pwd_set_frame_tip_title);
        mTipContentView = (TextView) findViewById(R.id.pub_pay_pwd_set_frame_tip_content);
    }

    private void initData() {
        PaySuccessGuide.PayPwdSetGuide mPayPwdSetGuide = getLogicManager().mPwdSetLogic.getPayPwdSetGuide();
        // Both the guide and its display data must be non-null, otherwise every view gets the
        // built-in image and texts, so server values and defaults are never mixed on one screen.
        if (mPayPwdSetGuide != null && mPayPwdSetGuide.payPwdDisplayData != null) {
            mSafeImg.setImageURI(mPayPwdSetGuide.payPwdDisplayData.paypwdLogo);
            mTipTitleView.setText(mPayPwdSetGuide.payPwdDisplayData.paypwdHeadLine);
            mTipContentView.setText(mPayPwdSetGuide.payPwdDisplayData.paypwdDesp);
            getActionButton().setText(mPayPwdSetGuide.payPwdDisplayData.confirmBtn);
        } else {
            mSafeImg.setImageResource(R.drawable.pub_pay_pwd_set_password);
            mTipTitleView.setText("您尚未设置支付密码");
            mTipContentView.setText("为了保障您的支付安全,请设置支付密码");
            getActionButton().setText("立即设置");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the right title view is handled; any other view reaching this listener does
        // nothing.
        if(v.equals(getRightTitleTv())){
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
            //UE
            LogEngine.getInstance(getGlobalContext()).log("PayPwdSetGuide_Skip");
        }
    }
    @Override
    protected void onActionExecute() {
        // UE
        LogEngine.getInstance(getGlobalContext()).log("PayPwdSetGuide_Click");

        PaySuccessGuide.PayPwdSetGuide mPayPwdSetGuide = getLogicManager().mPwdSetLogic.getPayPwdSetGuide();
        // With no guide the click is still logged, but no page opens and the frame stays as it is.
        if (mPayPwdSetGuide != null) {
            // This frame is passed as the PwdSetReceiveListener, so the outcome of the opened page
            // arrives in onPwdSetReceive.
            getLogicManager().mPwdSetLogic.startPwdSetHyView(mPayPwdSetGuide.callUrl, this);
        }
    }

    @Override
    public void onPwdSetReceive(String status, String token, String message) {
        // Status "1" counts as success only with a non-empty token. Status "1" with an empty or
        // null token, and any status other than "1" or "2" (null included), are reported as
        // failure; for example status "3" shows the failure toast and logs PayPwdSetGuide_Fail.
        if("1".equals(status)){
            if(!TextUtils.isEmpty(token)){
                ToastKit.showMsg(message, "支付密码设置成功");
                // UE
                LogEngine.getInstance(getGlobalContext()).log("PayPwdSetGuide_Success");
            }else{
                ToastKit.showMsg(message, "支付密码设置失败");
                // UE
                LogEngine.getInstance(getGlobalContext()).log("PayPwdSetGuide_Fail");
            }
        }else if("2".equals(status)){
            ToastKit.showMsg(message, "取消设置支付密码");
            // UE
            LogEngine.getInstance(getGlobalContext()).log("PayPwdSetGuide_Cancel");
        }else{
            ToastKit.showMsg(message, "支付密码设置失败");
            // UE
            LogEngine.getInstance(getGlobalContext()).log("PayPwdSetGuide_Fail");
        }
        // Runs after every branch, so each result ends the guide by handing control back.
        getLogicManager().mPwdSetLogic.backBiz();
    }

    @Override
    protected void onBackPressed() {
        // UE
        LogEngine.getInstance(getGlobalContext()).log("PayPwdSetGuide_BackPressed");
        // Back is logged under its own event but routed like skip, through the pay-success guide
        // logic's backToBiz rather than the password-set logic's backBiz.
        getLogicManager().mPaySuccessGuideLogic.backToBiz();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the password-set logic after the base teardown, pairing with the
        // listener handed over in onActionExecute.
        getLogicManager().mPwdSetLogic.unRegisterReceiver();
    }

    @Override
    protected boolean showActionButton() {
        // Keeps the action button on screen; initData sets its label and onActionExecute handles
        // the press.
        return true;
    }

}
