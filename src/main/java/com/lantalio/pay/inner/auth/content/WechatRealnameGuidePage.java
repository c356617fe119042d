/*
 * Fills the WeChat real-name guide from the presenter's frontTip: an image, the strong tip and, if
 * given, the confirm button's text, under a fixed title and a WeChat pay-type line. Confirm asks
 * the presenter to verify with no picked identity, and the title's right text skips by leaving the
 * flow. The order in onPageCreated matters, because the presenter and the views must exist before
 * setData reads and writes them.
 */
package com.lantalio.pay.inner.auth.content;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.auth.fragment.AuthGuideFragment;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.realname.RealnamePresenter;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;

/**
 * The real-name guide of the auth flow for WeChat: the user confirms their real name with the
 * identity WeChat holds, or skips.
 */
public class WechatRealnameGuidePage extends BasePage implements View.OnClickListener {

    private SimpleDraweeView mUserVerifyImage;
    private TextView mUserVerifyTip;
    private TextView mUserVerifyPayType;
    private Button mConfirmVerifyBtn;
    private RealnamePresenter mPresenter;

    public WechatRealnameGuidePage(QBasePayFragment fragmentRef) {
        super(fragmentRef);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.pub_pay_userinfo_auth_frame, null);
    }

    @Override
    protected void onPageCreated(View contentView) {
        // The fragment must be an AuthGuideFragment. setData reads this presenter, so it is
        // fetched first.
        mPresenter = ((AuthGuideFragment) getFragment()).getRealnamePresenter();
        initTitleLayout();
        initView();
        setData();
        LogEngineAuth.log("wechatRealNameGuidePageShowed");
    }

    private void initView() {
        mUserVerifyImage = (SimpleDraweeView) findViewById(R.id.pub_pay_user_verify_image);
        mUserVerifyTip = (TextView) findViewById(R.id.pub_pay_user_verify_tip);
        mUserVerifyPayType = (TextView) findViewById(R.id.pub_pay_user_verify_paytype);
        mUserVerifyPayType.setText("使用微信实名认证");
        mUserVerifyPayType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pub_pay_wechat, 0, 0, 0);
        // The icon sits left of the text, 5dp apart, with the dp value converted to pixels.
        mUserVerifyPayType.setCompoundDrawablePadding(BitmapHelper.dip2px(5));
        mConfirmVerifyBtn = (Button) findViewById(R.id.pub_pay_user_verify_confirm);
        mConfirmVerifyBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }

    private void initTitleLayout() {
        // With the back mark hidden, the right text is the page's way to skip.
        mLeftView.setVisibility(View.GONE);
        mTitleText.setText("账户安全升级");
        mRightText.setText("暂不认证");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setOnClickListener(new SynchronousOnClickListener(this));
    }

    private void setData() {
        // The presenter must already hold a result with data and frontTip, and none of them is
        // checked here.
        UserVerifyInfoResult.FrontTip frontTip = mPresenter.getUserVerifyInfoResult().data.frontTip;
        mUserVerifyImage.setImageURI(frontTip.imageUrl);
        // Set even when empty, unlike the button text below, which keeps the layout's text when
        // confirmButton is empty.
        mUserVerifyTip.setText(frontTip.strongConfirmTip);
        if (!TextUtils.isEmpty(frontTip.confirmButton)) {
            mConfirmVerifyBtn.setText(frontTip.confirmButton);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mConfirmVerifyBtn)) {
            LogEngineAuth.log("wechatRealNameGuideConfirmClicked");
            // No identity is picked: the server takes the one WeChat holds.
            mPresenter.doConfirmRealNameVerify(null);
        } else if (v.equals(mRightText)) {
            LogEngineAuth.log("wechatRealNameGuideSkipClicked");
            // Calls BasePage's onBackPressed, which hands the back press to the fragment.
            super.onBackPressed();
        }
    }
}
