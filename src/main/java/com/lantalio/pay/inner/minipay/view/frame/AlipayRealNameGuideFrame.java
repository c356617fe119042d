/*
 * Shows a page after payment that asks the user to verify their real name through an external
 * authorization scheme, or to skip it. When the frame is created, initView wires the title bar and
 * widgets, then setData fills the image, tip and button label from the verify result held by
 * mPaySuccessGuideLogic. The skip text in the title bar and the back key both return control to
 * the business side through backToBiz. The confirm button dispatches the auth scheme, and every
 * path logs its own event through LogEngine.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;

/**
 * 支付宝实名认证引导页面
 *
 */
public class AlipayRealNameGuideFrame extends BaseFrame implements View.OnClickListener {

    private SimpleDraweeView mUserVerifyImage;
    private TextView mUserVerifyTitle;
    private TextView mUserVerifyTip;
    private TextView mUserVerifyPayType;
    private Button mConfirmVerifyBtn;
    
    
    public AlipayRealNameGuideFrame(GlobalContext globalContext) {
        super(globalContext);
    }
    
    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_userinfo_auth_frame, null);
    }
    
    @Override
    protected void onFrameCreated(View contentView, Bundle savedInstanceState) {
        // initView assigns the view fields, so it must run before setData, which writes into them.
        initView();
        setData();
        LogEngine.getInstance(getGlobalContext()).log("alipayRealNameGuidePageShowed");
    }
    
    private void setData(){
        // Reads the tip straight from the stored verify result, so that result, its data and its
        // frontTip must already be loaded when this frame is shown.
        UserVerifyInfoResult.FrontTip frontTip = getLogicManager().mPaySuccessGuideLogic.getUserVerifyInfoResult().data.frontTip;
        mUserVerifyImage.setImageURI(frontTip.imageUrl);
        mUserVerifyTip.setText(frontTip.strongConfirmTip);
        // The button keeps its layout label unless the server sends one; an empty or null
        // confirmButton leaves the default text in place.
        if (!TextUtils.isEmpty(frontTip.confirmButton))
        {
            mConfirmVerifyBtn.setText(frontTip.confirmButton);
        }
    }
    
    private void initView() {
        setTitle("账户安全升级");
        setLeftBar(FlexFrame.LeftBar.NONE);
        setRightSkipView(0);
        getRightTitleTv().setText("暂不认证");
        // The skip text and the confirm button share this frame's onClick through a
        // SynchronousOnClickListener wrapper, and onClick tells them apart by the view instance.
        getRightTitleTv().setOnClickListener(new SynchronousOnClickListener(this));
        
        mUserVerifyImage = (SimpleDraweeView) findViewById(R.id.pub_pay_user_verify_image);
        mUserVerifyTitle = (TextView) findViewById(R.id.pub_pay_user_verify_title);
        mUserVerifyTip = (TextView) findViewById(R.id.pub_pay_user_verify_tip);
        mUserVerifyPayType = (TextView) findViewById(R.id.pub_pay_user_verify_paytype);
        // The payment-method label and its leading icon are fixed here rather than taken from
        // server data; the icon gets 5 dp of padding, converted to pixels by BitmapHelper.dip2px.
        mUserVerifyPayType.setText("使用支付宝实名认证");
        mUserVerifyPayType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pub_pay_alipay, 0, 0, 0);
        mUserVerifyPayType.setCompoundDrawablePadding(BitmapHelper.dip2px(5));
        mConfirmVerifyBtn = (Button) findViewById(R.id.pub_pay_user_verify_confirm);
        mConfirmVerifyBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }
    
    @Override
    public void onClick(View v) {
        // Compares against the view that getRightTitleTv returns now, which is the same view that
        // got the listener in initView.
        if (v.equals(getRightTitleTv())) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
            LogEngine.getInstance(getGlobalContext()).log("alipayRealNameGuideSkipClicked");
        }

        else if (v.equals(mConfirmVerifyBtn)) {
            // sendSchemeForResult is given the local fragment, the auth scheme constant and the
            // value 13 as it stands.
            SchemeDispatcher.sendSchemeForResult(getGlobalContext().getLocalFragment(), StartComponent.SCHEME_FOR_ALIPAY_AUTH, 13);
            LogEngine.getInstance(getGlobalContext()).log("alipayRealNameGuideConfirmClicked");
        }
    }
    
    @Override
    protected void onBackPressed() {
        // Back does not call super here; it logs and then leaves through backToBiz, the same way
        // the skip text does.
        LogEngine.getInstance(getGlobalContext()).log("alipayRealNameGuideBackPressed");
        getLogicManager().mPaySuccessGuideLogic.backToBiz();
    }
}
