/*
 * Shows the WeChat real-name guide after a payment and handles its choices. onFrameCreated first
 * finds the views and sets the fixed texts (initView), then fills the picture, tip and button text
 * from the after-pay logic's UserVerifyInfoResult (setData). Skip and back both hand the result to
 * the business through that logic, while confirm asks it to send the real-name confirmation.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;

/**
 * 微信实名认证引导页面: after a WeChat payment the user may confirm their real name with the
 * identity WeChat holds; the server certifies it (certifyUrl) with no form to fill.
 */
public class WechatRealNameGuideFrame extends BaseFrame implements View.OnClickListener {

    private SimpleDraweeView mUserVerifyImage;
    private TextView mUserVerifyTip;
    private TextView mUserVerifyPayType;
    private Button mConfirmVerifyBtn;

    public WechatRealNameGuideFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_userinfo_auth_frame, null);
    }

    @Override
    protected void onFrameCreated(View contentView, Bundle savedInstanceState) {
        // initView must run before setData, because setData writes into the view fields that
        // initView assigns and would meet null fields otherwise.
        initView();
        setData();
        LogEngine.getInstance(getGlobalContext()).log("wechatRealNameGuidePageShowed");
    }

    private void setData() {
        // Shown only for a result whose WeChat page info is valid, so frontTip is there.
        UserVerifyInfoResult.FrontTip frontTip = getLogicManager().mPaySuccessGuideLogic.getUserVerifyInfoResult().data.frontTip;
        mUserVerifyImage.setImageURI(frontTip.imageUrl);
        mUserVerifyTip.setText(frontTip.strongConfirmTip);
        // An empty or missing confirmButton text leaves the button with the text its layout gives
        // it.
        if (!TextUtils.isEmpty(frontTip.confirmButton)) {
            mConfirmVerifyBtn.setText(frontTip.confirmButton);
        }
    }

    private void initView() {
        setTitle("账户安全升级");
        // With no left bar, the frame is left only through the skip text, the confirm button or
        // the system back press.
        setLeftBar(FlexFrame.LeftBar.NONE);
        // 0 is View.VISIBLE, so the title's right text is shown; the next line gives it the skip
        // wording.
        setRightSkipView(0);
        getRightTitleTv().setText("暂不认证");
        // Both listeners wrap this frame, so onClick receives taps from the skip text and from the
        // confirm button alike.
        getRightTitleTv().setOnClickListener(new SynchronousOnClickListener(this));

        mUserVerifyImage = (SimpleDraweeView) findViewById(R.id.pub_pay_user_verify_image);
        mUserVerifyTip = (TextView) findViewById(R.id.pub_pay_user_verify_tip);
        mUserVerifyPayType = (TextView) findViewById(R.id.pub_pay_user_verify_paytype);
        mUserVerifyPayType.setText("使用微信实名认证");
        mUserVerifyPayType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pub_pay_wechat, 0, 0, 0);
        mUserVerifyPayType.setCompoundDrawablePadding(BitmapHelper.dip2px(5));
        mConfirmVerifyBtn = (Button) findViewById(R.id.pub_pay_user_verify_confirm);
        mConfirmVerifyBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // The tapped view is matched against the title's right view and the confirm button; a tap
        // on any other view does nothing.
        if (v.equals(getRightTitleTv())) {
            LogEngine.getInstance(getGlobalContext()).log("wechatRealNameGuideSkipClicked");
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
        } else if (v.equals(mConfirmVerifyBtn)) {
            LogEngine.getInstance(getGlobalContext()).log("wechatRealNameGuideConfirmClicked");
            // No identity is picked: the server takes the one WeChat holds.
            getLogicManager().mPaySuccessGuideLogic.doRequestForConfirmRealNameVerify(null);
        }
    }

    @Override
    protected void onBackPressed() {
        // Back acts like skip.
        LogEngine.getInstance(getGlobalContext()).log("wechatRealNameGuideBackPressed");
        getLogicManager().mPaySuccessGuideLogic.backToBiz();
    }
}
