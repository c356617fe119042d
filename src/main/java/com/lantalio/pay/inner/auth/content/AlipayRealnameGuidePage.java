/*
 * Shows a page that asks the user to verify their identity through Alipay before continuing. The
 * image, tip text and button label come from the verification info held by the host fragment's
 * RealnamePresenter. Confirming sends the Alipay-auth scheme for a result back to the fragment.
 * The right-hand title text skips the step and behaves like back navigation. Both clickable views
 * share this class's onClick.
 */
package com.lantalio.pay.inner.auth.content;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.auth.fragment.AuthGuideFragment;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.realname.RealnamePresenter;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;

public class AlipayRealnameGuidePage extends BasePage implements View.OnClickListener {

    private SimpleDraweeView mUserVerifyImage;
    private TextView mUserVerifyTip;
    private TextView mUserVerifyPayType;
    private Button mConfirmVerifyBtn;
    private RealnamePresenter mPresenter;

    public AlipayRealnameGuidePage(QBasePayFragment fragmentRef) {
        super(fragmentRef);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.pub_pay_userinfo_auth_frame, null);
    }

    @Override
    protected void onPageCreated(View contentView) {
        // The host fragment must be an AuthGuideFragment or this cast throws. The presenter has to
        // be fetched first because setData reads its result.
        mPresenter = ((AuthGuideFragment) getFragment()).getRealnamePresenter();
        initTitleLayout();
        // Views are looked up here before setData writes into them, so this order must hold.
        initView();
        setData();
        LogEngineAuth.log("alipayRealNameGuidePageShowed");
    }

    private void initView() {
        mUserVerifyImage = (SimpleDraweeView) findViewById(R.id.pub_pay_user_verify_image);
        mUserVerifyTip = (TextView) findViewById(R.id.pub_pay_user_verify_tip);
        mUserVerifyPayType = (TextView) findViewById(R.id.pub_pay_user_verify_paytype);
        mUserVerifyPayType.setText("使用支付宝实名认证");
        mUserVerifyPayType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pub_pay_alipay, 0, 0, 0);
        mUserVerifyPayType.setCompoundDrawablePadding(BitmapHelper.dip2px(5));

        mConfirmVerifyBtn = (Button) findViewById(R.id.pub_pay_user_verify_confirm);
        // The confirm button and the skip text both report to this page's onClick, which tells
        // them apart by view.
        mConfirmVerifyBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }

    private void initTitleLayout() {
        // The left title view is hidden, so skipping goes only through the right text.
        mLeftView.setVisibility(View.GONE);
        mTitleText.setText("账户安全升级");
        mRightText.setText("暂不认证");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setOnClickListener(new SynchronousOnClickListener(this));
    }

    private void setData() {
        // The result, its data and frontTip must all be non-null, or page creation fails here.
        UserVerifyInfoResult.FrontTip frontTip = mPresenter.getUserVerifyInfoResult().data.frontTip;

        mUserVerifyImage.setImageURI(frontTip.imageUrl);
        mUserVerifyTip.setText(frontTip.strongConfirmTip);
        // If confirmButton is null or empty, the button keeps the label from the layout.
        if (!TextUtils.isEmpty(frontTip.confirmButton)) {
            mConfirmVerifyBtn.setText(frontTip.confirmButton);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by equality, and a click from any other view does nothing.
        if (v.equals(mConfirmVerifyBtn)) {
            LogEngineAuth.log("alipayRealNameGuideConfirmClicked");
            // The scheme result is delivered to the host fragment under request code 13, so its
            // result handling must use the same code.
            SchemeDispatcher.sendSchemeForResult(getFragment(), StartComponent.SCHEME_FOR_ALIPAY_AUTH,
                                                 13);
        } else if (v.equals(mRightText)) {
            LogEngineAuth.log("alipayRealNameGuideSkipClicked");
            // Skipping goes through the base page's back handling instead of finishing the flow
            // directly.
            super.onBackPressed();
        }
    }

}
